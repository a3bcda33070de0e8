package com.engiweb.profilemanager.backend.business;

import java.util.Map;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.interfaces.ITargetDirect;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's targets: the target table, a target's value being its name.
 */
public class TargetEJB implements ITargetDirect {

	@Override
	public BeanList<TargetBean> find(TargetBean filter, Paging paging, DAO dao) throws BackendException {
		BeanList<TargetBean> targets = new BeanList<TargetBean>();
		for (Map<String, Object> row : new CoreTables(dao).select("select id, name, connector from target",
				CoreTables.where("id", filter.getId(), "name", filter.getValue(), "connector", filter.getConnector()), paging)) {
			TargetBean target = new TargetBean();
			target.setId(CoreTables.id(row.get("id")));
			target.setValue((String) row.get("name"));
			target.setConnector((String) row.get("connector"));
			targets.add(target);
		}
		return targets;
	}
}
