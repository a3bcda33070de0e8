package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's entitlements.
 */
public interface IEntitlementDirect {

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, Paging paging, DAO dao) throws BackendException;

	EntitlementBean insertEntitlement(EntitlementBean bean, DAO dao) throws BackendException;

	void updateEntitlement(EntitlementBean bean, DAO dao) throws BackendException;

	void unPublishEntitlement(EntitlementBean bean, DAO dao) throws BackendException;

	void deleteEntitlement(EntitlementBean bean, DAO dao) throws BackendException;
}
