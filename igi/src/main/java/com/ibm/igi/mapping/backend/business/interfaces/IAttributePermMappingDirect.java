/*
 * Declares the operations on attribute permission mappings and their values: create, read with
 * filter and paging, change, delete, activate, and discover values. Every method takes a DAO, so
 * the caller supplies the database access, and failures surface as BackendException.
 */
package com.ibm.igi.mapping.backend.business.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;

/**
 * Direct interface of the attribute permission mapping service.
 */
public interface IAttributePermMappingDirect {

	public AttributePermMappingBean addAttributeMapping(AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException;

	public BeanList<AttributePermMappingBean> getAttributeMapping(AttributePermMappingBean bean, Paging paging, DAO dao) throws BackendException;

	public AttributePermMappingBean modifyAttributeMapping(AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException;

	public void deleteAttributeMapping(AttributePermMappingBean attrMappingBean, DAO dao) throws BackendException;

	/**
	 * Values are read within the given mapping; the value filter and paging narrow the result
	 * further.
	 */
	public BeanList<AttributePermValueBean> getAttributeMappingValues(AttributePermMappingBean attrMappingBean,
			AttributePermValueBean valueFilter, Paging paging, DAO dao) throws BackendException;

	public BeanList<AttributePermValueBean> addAttributeMappingValues(AttributePermMappingBean attrMappingBean,
			BeanList<AttributePermValueBean> attrBeanValues, DAO dao) throws BackendException;

	/**
	 * The argument order differs from addAttributeMappingValues: here the value list comes before
	 * the mapping.
	 */
	public void modifyAttributeMappingValues(BeanList<AttributePermValueBean> attrBeanValues, AttributePermMappingBean attrMappingBean,
			DAO dao) throws BackendException;

	public void deleteAttributeMappingValues(BeanList<AttributePermValueBean> attrBeanValues, AttributePermMappingBean attrMappingBean,
			DAO dao) throws BackendException;

	public AttributePermMappingBean activateAttributeMapping(AttributePermMappingBean attributePermMappingBean, DAO dao) throws BackendException;

	/**
	 * Discovery takes the same mapping, filter and paging arguments as getAttributeMappingValues.
	 */
	public BeanList<AttributePermValueBean> discoverAttributeMappingValues(AttributePermMappingBean bean, AttributePermValueBean valueBean,
			Paging paging, DAO dao) throws BackendException;
}
