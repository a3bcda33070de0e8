package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's applications and their functionality types.
 */
public interface IApplicationDirect {

	BeanList<ApplicationBean> find(ApplicationBean filter, AbstractBean extraFilter, Paging paging, DAO dao) throws BackendException;

	BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean filter, Paging paging, DAO dao) throws BackendException;

	FunctionalityTypeBean insertFuntionalityType(FunctionalityTypeBean bean, boolean audit, DAO dao) throws BackendException;
}
