/*
 * Create, read, update and delete operations for attribute permission mappings and for the
 * attribute-to-right values each mapping owns. Every method converts front-end beans with the
 * inherited converter and works through cntSQL.cmdHome. checkID resolves or verifies a record
 * before saveORupdate or delete runs, and findByCriteria handles searches. The value methods first
 * resolve the parent mapping with checkID and then attach it to each value they save or search.
 * Input problems raise MappingException codes: 112xx for insert, 113xx for delete, 114xx for
 * modify and 121xx for value search.
 */
package com.ibm.igi.mapping.backend.attribute.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.ibm.igi.mapping.backend.attribute.bean.AttributePermMapping;
import com.ibm.igi.mapping.backend.attribute.bean.AttributePermValue;
import com.ibm.igi.mapping.backend.attribute.core.AbstractAttributeMappingDAO;
import com.ibm.igi.mapping.common.MappingException;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AttributeMappingDAO extends AbstractAttributeMappingDAO {

	/**
	 * Field COPYRIGHT.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings\n5725-T18\n(C)Copyright Example Holdings 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	/**
	 * 
	 * Constructor.
	 * 
	 * @param logger
	 * 
	 */
	public AttributeMappingDAO(ILogger logger) {

		super(logger);

	}

	/* Attribute Permission Mapping */

	/**
	 * Method find.
	 * 
	 * @param bean
	 *            The bean.
	 * @param paging
	 *            The paging.
	 * @throws BackendException
	 * @return BeanList The bean list.
	 */
	public BeanList<AttributePermMappingBean> find(AttributePermMappingBean bean,
			Paging paging) throws BackendException {
		// A null filter is replaced by an empty bean, so conversion always has an object to work
		// on.
		if (bean == null)
			bean = new AttributePermMappingBean();
		AttributePermMapping findBean = (AttributePermMapping) converter.AB2HB(bean);
		
		// Paging is optional; when it is null, the findByCriteria overload without paging is used.
		if (paging != null)
			return converter.list2BeanList(cntSQL.cmdHome.findByCriteria(
					findBean, paging));
		
		return converter.list2BeanList(cntSQL.cmdHome
				.findByCriteria(findBean));
	}
	
	/**
	 * Method insert.
	 * 
	 * @param bean
	 *            The bean.
	 * @throws MappingException
	 * @throws BackendException
	 * @return bean A logical bean with the inserted id.
	 */
	public AttributePermMappingBean insert(AttributePermMappingBean bean)
			throws MappingException, BackendException {
		// Checks run in this order: a null bean gives 11201, an id already set gives 11202 (insert
		// only takes new records), and a missing name gives 11203.
		if (bean == null)
			throw new MappingException(11201);
		if (bean.getId() != null)
			throw new MappingException(
					11202);
		if (bean.getName() == null)
			throw new MappingException(
					11203);
		
		// The lookup bean carries only name and target, so the check for an existing record
		// matches on that pair and ignores the other fields.
		AttributePermMapping logicalBean = new AttributePermMapping();
		logicalBean.setName( bean.getName());
		logicalBean.setTarget(bean.getTarget());
		logicalBean = cntSQL.cmdHome.checkID(logicalBean, false);
		// A positive id returned by checkID is taken to mean the mapping already exists, and the
		// insert is refused with 11204.
		if (logicalBean.getId() > 0) {
			logger.error("Permission Mapping Already Exists: "+ bean.getName());
			throw new MappingException(11204);
		}
			
		
		// The whole input bean is saved, not the lookup bean, and the persisted result is
		// converted back so the caller receives it.
		return converter.HB2AB(((AttributePermMapping) cntSQL.cmdHome.saveORupdate(converter.AB2HB(bean))));
		
	}
	
	/**
	 * Method delete.
	 * 
	 * @param bean
	 *            The bean.
	 * @throws BackendException
	 */
	public void delete(AttributePermMappingBean bean) throws BackendException {
		if (bean == null)
			throw new MappingException(11301);
		
		// Without an id, the mapping is found by name alone; if no record with a positive id comes
		// back, nothing is deleted and no error is raised.
		if (bean.getId() == null) {
			// Logical delete
			if (bean.getName() == null)
				throw new MappingException(
						11302);
			AttributePermMapping logicalBean = new AttributePermMapping();
			logicalBean.setName(bean.getName());
			
			logicalBean = cntSQL.cmdHome.checkID(logicalBean, false);
			if (logicalBean.getId() > 0)
				cntSQL.cmdHome.delete(logicalBean);
		} else {
			// Physical Delete
			AttributePermMapping physicalBean = (AttributePermMapping) converter
					.AB2HB(bean);
			// The id is copied onto the converted bean before checkID, so the lookup is made by
			// id.
			physicalBean.setId(bean.getId());
			physicalBean = cntSQL.cmdHome
					.checkID(physicalBean, false);
			if (physicalBean.getId() > 0)
				cntSQL.cmdHome.delete(physicalBean);
		}
	}
	
	/**
	 * Method modify.
	 * 
	 * @param bean
	 *            The bean.
	 * @throws BackendException
	 */
	public AttributePermMappingBean modify(AttributePermMappingBean bean) throws BackendException {
		
		if (bean == null)
			throw new MappingException(11401);
		
		// After the null check, a missing id or an id below 1 raises DBMSException 702; for
		// example, an id of 0 is rejected here.
		if ((bean == null) || (bean.getId() == null) || (bean.getId() < 1))
			throw new DBMSException(702);
		
		AttributePermMapping physicalBean = new AttributePermMapping();
		physicalBean.setId(bean.getId());
		// The returned bean is not kept; the call only verifies the id with forUpdate set to true
		// before the real update.
		cntSQL.cmdHome.checkID(physicalBean, true);
				
		AttributePermMapping modifyBean = (AttributePermMapping) converter.AB2HB(bean);
		modifyBean.setId(modifyBean.getId());
		cntSQL.cmdHome.checkID(modifyBean, true);
		
		// The converted input bean is saved, so every field it carries overwrites the stored
		// record.
		return converter.HB2AB((AttributePermMapping) cntSQL.cmdHome.saveORupdate(modifyBean));
		
	}
	
	/* Attribute Permission value handling */
	
	/**
	 * Method findMappingValue.
	 * @param atrPermValueBean The attribute permission value filter.
	 * @param atrPermMapBean The attribute permission mapping.
	 * @param paging The paging.
	 * @throws BackendException
	 * @return BeanList BeanList with all the attribute permission found.
	 */
	public BeanList<AttributePermValueBean>  findMappingValue(AttributePermValueBean atrPermValueBean, AttributePermMappingBean atrPermMapBean, Paging paging) throws BackendException {
		if (atrPermValueBean == null)
			atrPermValueBean = new AttributePermValueBean();
		
		// A mapping with an id is required (12101 when null, 12102 when the id is missing),
		// because the value search is limited to that mapping.
		if (atrPermMapBean == null)
			throw new MappingException(12101);

		if (atrPermMapBean.getId() == null)
			throw new MappingException(12102);
		AttributePermMapping atrPermMap = (AttributePermMapping) converter.AB2HB(atrPermMapBean);
		AttributePermValue atrPermValue = (AttributePermValue) converter.AB2HB(atrPermValueBean);
		atrPermValue.setAttributePermMapping(atrPermMap);
		// Paging is passed as is, even when it is null.
		List<?> res = cntSQL.cmdHome.findByCriteria(atrPermValue, paging);
				
		return converter.list2BeanList(res);
	}
	
	/**
	 * 
	 * @param listAttrPermValueBean  BeanList with all the Attributes Permission Mapping to be inserted 
	 * @throws BackendException
	 */
	public void insertMappingValue(BeanList<AttributePermValueBean> listAttrPermValueBean, AttributePermMappingBean atrPermMapBean) throws BackendException {
		AttributePermMapping atrPermMap =  (AttributePermMapping) converter.AB2HB(atrPermMapBean);
		// The parent mapping is resolved once, with forUpdate true, and then attached to every new
		// value.
		atrPermMap = cntSQL.cmdHome.checkID(atrPermMap, true);
		// Keyed by attribute value, this map tracks the values seen in this call, so the first
		// occurrence wins. For example, the inputs (A,r1), (B,null), (A,r2) save A and B, and the
		// second A is only logged with right r1. Hashtable rejects null keys, so a bean whose
		// attribute value is null throws NullPointerException.
		Map<String, String> mapAttributeValue = new Hashtable<String, String>(listAttrPermValueBean.size());
		for (AttributePermValueBean atrPermValueBean : listAttrPermValueBean) {
			
			String atrValue = atrPermValueBean.getAttributeValue();
			
			String rightName = mapAttributeValue.get(atrValue);
			if(rightName == null){
				// Not found, add it!
				rightName = atrPermValueBean.getRightValue();
				if(rightName== null)
					rightName ="##!!Empty!!##";
				mapAttributeValue.put(atrValue, rightName);
				AttributePermValue tmp =  (AttributePermValue) converter.AB2HB(atrPermValueBean);
				
				Long inactive = tmp.getInactive();
				Long asDefault = tmp.getAsDefault();
				// Missing inactive and asDefault flags default to 0 before saving.
				if (inactive == null)
					tmp.setInactive(new Long(0));
				if (asDefault == null)
					tmp.setAsDefault(new Long(0));
					
				tmp.setAttributePermMapping(atrPermMap);
				// If checkID fails, the exception is logged at debug level and the id is forced to
				// 0, so the value is treated as not yet stored.
				try{
					tmp=  cntSQL.cmdHome.checkID(tmp, true);
				} catch (Exception ex){
					tmp.setId(new Long(0));
					logger.debug("AttributeMappingDAO.insertMappingValue...", ex);
				}
					
				// An id of 0 means no stored record was found, so only new values are saved and
				// existing ones are left unchanged.
				if(tmp.getId() == 0 ){
					
					cntSQL.cmdHome.saveORupdate(tmp);	
						
				}
				// Runs for both new and existing values, detaching tmp from the session before the
				// next item is processed.
				cntSQL.cmdHome.getSession().evict(tmp);
			}else{
				logger.info("Duplicate attribute value found for"
						+ "attribute: " + atrPermMapBean.getName());
				StringBuffer sb = new StringBuffer("\t Attribute Value: [");
				sb.append(atrValue);
				sb.append("] Right value: [");
				sb.append(rightName);
				sb.append("]");
				logger.info(sb.toString());
			}
		}
	}
	/**
	 * 
	 * @param listAttrPermValueBean  BeanList with all the Attributes Permission Mapping to be deleted 
	 * @throws BackendException
	 */
	public void deleteMappingValue(BeanList<AttributePermValueBean> listAttrPermValueBean, AttributePermMappingBean atrPermMapBean) throws BackendException {
		AttributePermMapping atrPermMap =  (AttributePermMapping) converter.AB2HB(atrPermMapBean);
		atrPermMap = cntSQL.cmdHome.checkID(atrPermMap, true);
		
		for (AttributePermValueBean atrPermValueBean : listAttrPermValueBean) {
			AttributePermValue tmp =  (AttributePermValue) converter.AB2HB(atrPermValueBean);
			// Each value is resolved by its own id with forUpdate true and then deleted; a failure
			// in checkID stops the loop part way through.
			tmp.setId(atrPermValueBean.getId());
			tmp=  cntSQL.cmdHome.checkID(tmp, true);
			cntSQL.cmdHome.delete(tmp);
		} 
	}
	
	
	/**
	 * Method modifyMappingValue.
	 * 
	 * @param listAttrPermValueBean
	 *            The AttributePermValue beans to modify
	 * @throws BackendException
	 */
	public void modifyMappingValue(BeanList<AttributePermValueBean> listAttrPermValueBean, AttributePermMappingBean atrPermMapBean) throws BackendException {
		
		AttributePermMapping atrPermMap =  (AttributePermMapping) converter.AB2HB(atrPermMapBean);
		atrPermMap = cntSQL.cmdHome.checkID(atrPermMap, true);
		
		for (AttributePermValueBean atrPermValueBean : listAttrPermValueBean) {
			AttributePermValue tmp =  (AttributePermValue) converter.AB2HB(atrPermValueBean);
			// Each value is re-linked to the resolved parent and keeps its own id, so saveORupdate
			// updates that record under the mapping.
			tmp.setAttributePermMapping(atrPermMap);
			tmp.setId(atrPermValueBean.getId());
			cntSQL.cmdHome.checkID(tmp, true);
			cntSQL.cmdHome.saveORupdate(tmp);
		}  
		
	}

}
