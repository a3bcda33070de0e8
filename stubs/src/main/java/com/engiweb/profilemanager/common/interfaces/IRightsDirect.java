package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's rights of a permission.
 */
public interface IRightsDirect {

	void insertOrUpdateRight(BeanList<ServiceAttributeBean> rights, EntitlementBean entitlement, DAO dao) throws BackendException;
}
