package com.engiweb.profilemanager.backend.business;

import java.util.Map;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI profile manager's entitlements: the entitlement table (an entitlement's name is its
 * internationalized name), its functionality type and its rights.
 */
public class EntitlementEJB implements IEntitlementDirect {

	private static final String FUNCTIONALITY_TYPE = "(select id from functionality_type f where f.name = ? and f.application = e.application)";

	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, Paging paging, DAO dao) throws BackendException {
		BeanList<EntitlementBean> entitlements = new BeanList<EntitlementBean>();
		String name = filter.getNameI18n() != null ? filter.getNameI18n() : filter.getName();
		for (Map<String, Object> row : new CoreTables(dao).select("select e.id, e.name, e.application, e.type, e.attribute_name, "
				+ "e.attribute_based, e.ext_ref, e.published, f.name functionality_type from entitlement e "
				+ "left join functionality_type f on f.id = e.functionality_type",
				CoreTables.where("e.id", filter.getId(), "e.name", name, "e.application", filter.getApplication_id(),
						"e.functionality_type = " + FUNCTIONALITY_TYPE, filter.getFunctionalityType_name(), "e.type", filter.getType(),
						"e.attribute_name", filter.getAttributeName(), "e.attribute_based", filter.getAttributeBased(),
						"e.ext_ref", filter.getExternalRef()), paging)) {
			EntitlementBean entitlement = new EntitlementBean();
			entitlement.setId(CoreTables.id(row.get("id")));
			entitlement.setName((String) row.get("name"));
			entitlement.setNameI18n((String) row.get("name"));
			entitlement.setApplication_id(CoreTables.id(row.get("application")));
			entitlement.setFunctionalityType_name((String) row.get("functionality_type"));
			entitlement.setType((Integer) row.get("type"));
			entitlement.setAttributeName((String) row.get("attribute_name"));
			entitlement.setAttributeBased(CoreTables.id(row.get("attribute_based")));
			entitlement.setExternalRef((String) row.get("ext_ref"));
			entitlement.setPublished((Integer) row.get("published"));
			entitlements.add(entitlement);
		}
		return entitlements;
	}

	@Override
	public EntitlementBean insertEntitlement(EntitlementBean bean, DAO dao) throws BackendException {
		bean.setId(new CoreTables(dao).update("insert into entitlement (name, application, functionality_type, type, attribute_name, "
				+ "attribute_based, ext_ref, published) select ?, ?, (select id from functionality_type where name = ? and application = ?), "
				+ "?, ?, ?, ?, ? returning id", bean.getNameI18n() != null ? bean.getNameI18n() : bean.getName(), bean.getApplication_id(),
				bean.getFunctionalityType_name(), bean.getApplication_id(), bean.getType(), bean.getAttributeName(), bean.getAttributeBased(),
				bean.getExternalRef(), bean.getPublished()));
		return bean;
	}

	@Override
	public void updateEntitlement(EntitlementBean bean, DAO dao) throws BackendException {
		new CoreTables(dao).update("update entitlement set name = ?, ext_ref = ?, published = ? where id = ?",
				bean.getNameI18n() != null ? bean.getNameI18n() : bean.getName(), bean.getExternalRef(), bean.getPublished(), bean.getId());
	}

	@Override
	public void unPublishEntitlement(EntitlementBean bean, DAO dao) throws BackendException {
		new CoreTables(dao).update("update entitlement set published = 0 where id = ?", bean.getId());
	}

	@Override
	public void deleteEntitlement(EntitlementBean bean, DAO dao) throws BackendException {
		CoreTables tables = new CoreTables(dao);
		tables.update("delete from rights where entitlement = ?", bean.getId());
		tables.update("delete from entitlement where id = ?", bean.getId());
	}
}
