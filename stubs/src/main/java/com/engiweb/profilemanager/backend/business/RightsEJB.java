package com.engiweb.profilemanager.backend.business;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IRightsDirect;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's rights: the rights table, one row per right name of a permission.
 */
public class RightsEJB implements IRightsDirect {

	@Override
	public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rights, EntitlementBean entitlement, DAO dao) throws BackendException {
		CoreTables tables = new CoreTables(dao);
		for (ServiceAttributeBean right : rights) {
			if (tables.update("update rights set required = ?, multiple = ?, lookup = ?, value = ? where entitlement = ? and name = ?",
					right.getRequired(), right.getMultiple(), right.getLookup(), right.getValue(), entitlement.getId(), right.getName()) == 0) {
				tables.update("insert into rights (entitlement, name, required, multiple, lookup, value) values (?, ?, ?, ?, ?, ?)",
						entitlement.getId(), right.getName(), right.getRequired(), right.getMultiple(), right.getLookup(), right.getValue());
			}
		}
	}
}
