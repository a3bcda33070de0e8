package com.engiweb.profilemanager.backend.business;

import java.util.Map;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's applications and functionality types: the application and
 * functionality_type tables.
 */
public class ApplicationEJB implements IApplicationDirect {

	@Override
	public BeanList<ApplicationBean> find(ApplicationBean filter, AbstractBean extraFilter, Paging paging, DAO dao) throws BackendException {
		BeanList<ApplicationBean> applications = new BeanList<ApplicationBean>();
		for (Map<String, Object> row : new CoreTables(dao).select("select id, name, target from application",
				CoreTables.where("id", filter.getId(), "name", filter.getName(), "target", filter.getTarget_id()), paging)) {
			ApplicationBean application = new ApplicationBean();
			application.setId(CoreTables.id(row.get("id")));
			application.setName((String) row.get("name"));
			application.setTarget_id(CoreTables.id(row.get("target")));
			applications.add(application);
		}
		return applications;
	}

	@Override
	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean filter, Paging paging, DAO dao) throws BackendException {
		BeanList<FunctionalityTypeBean> types = new BeanList<FunctionalityTypeBean>();
		for (Map<String, Object> row : new CoreTables(dao).select("select id, name, application from functionality_type",
				CoreTables.where("id", filter.getId(), "name", filter.getName(), "application", filter.getApplication_id()), paging)) {
			FunctionalityTypeBean type = new FunctionalityTypeBean();
			type.setId(CoreTables.id(row.get("id")));
			type.setName((String) row.get("name"));
			type.setApplication_id(CoreTables.id(row.get("application")));
			types.add(type);
		}
		return types;
	}

	@Override
	public FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean bean, boolean audit, DAO dao) throws BackendException {
		bean.setId(new CoreTables(dao).update("insert into functionality_type (name, application) values (?, ?) returning id",
				bean.getName(), bean.getApplication_id()));
		return bean;
	}
}
