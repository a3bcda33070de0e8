/*
 * Exposes REST operations over attribute-to-permission mappings and their attribute/right value
 * pairs, turning each request into one or more calls on a mapping service interface obtained from
 * DirectFactory. Every public method first rejects null or empty path parameters and role strings
 * with a DBMSException, then fills a search or input bean from the parameters and hands it to a
 * private helper. Each helper opens its own AttributeMappingDAO for the caller's role through
 * getMappingDAO, makes one service call and closes the connection, while write helpers roll back
 * instead when the call throws. Most operations addressed by target and attribute name first
 * resolve the stored mapping through getPermissionMappingBean, so the lookup and the following
 * write run on separate connections. Results are wrapped in a RestResponse, which is left empty
 * for deletes and value updates.
 */
package com.ibm.igi.mapping.backend.business.rest;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.engiweb.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.igi.mapping.backend.attribute.dao.AttributeMappingDAO;
import com.ibm.igi.mapping.backend.business.interfaces.IAttributePermMappingDirect;
import com.ibm.igi.mapping.common.MappingException;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValuesValueBean;
import com.ibm.igi.mapping.common.frontendbean.ValuesBean;
import com.ibm.interfaces.IAttributePermMappingServices;

import common.direct.DirectFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

/**
 * Dependent scope gives each injection point its own instance, and with it its own service handle
 * from the field initializer below.
 */
@Dependent
@Interceptors(AutoFillParamsFilter.class)
public class AttributePermMappingServices implements IAttributePermMappingServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n5725-T18\n(C)Copyright ExampleSoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with ExampleSoft Ltd.\n\n";

	/**
	 * Service handle resolved once per instance under the "mappingService" key; every private
	 * helper calls through it, passing a DAO that the helper opened itself.
	 */
	private IAttributePermMappingDirect	iAttributePermMappingDirect	=

																		(IAttributePermMappingDirect) DirectFactory.getDirectInterface("mappingService");

	/**
	 * Creates a mapping under the path target. A missing body becomes an empty bean, so only the
	 * target is set before the private overload fills in the default flags.
	 */
	public RestResponse<AttributePermMappingBean> addPermissionMapping(String target,
			AttributePermMappingBean attributePermMapBean, String rolePW, String role) throws BackendException {
		// All string parameters, rolePW included, must be non-empty; every failure raises the same
		// DBMSException code, and the same pattern repeats in each public method.
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		if(attributePermMapBean==null) attributePermMapBean=new AttributePermMappingBean();
		// The path target always replaces any target given in the body.
		attributePermMapBean.setTarget(target);
		AttributePermMappingBean rs = addPermissionMapping(attributePermMapBean, role);
		return new RestResponse(rs);
	}

	/**
	 * Searches mappings, using the body as the filter with the target forced from the path; paging
	 * is passed through unchanged.
	 */
	public RestResponse<BeanList<AttributePermMappingBean>> getPermissionMappings(AttributePermMappingBean permMapBean,
			Paging paging, String target, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		if (permMapBean==null) permMapBean=new AttributePermMappingBean();
		permMapBean.setTarget(target);
		BeanList<AttributePermMappingBean> beanList = getPermissionMappings(permMapBean, paging, role);
		return new RestResponse(beanList);
	}

	/**
	 * Lists attribute/right pairs for every mapping of one permission on a target, optionally
	 * narrowed to the right values given in permValueBean.
	 */
	public RestResponse<BeanList<AttributePermValuesValueBean>> getPermissionRightsValues(ValuesBean permValueBean,
			Paging paging, String target, String permissionName, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		if (permissionName == null || permissionName.equals("")) throw new DBMSException(318);
		AttributePermMappingBean attrPermMapBean = new AttributePermMappingBean();
		attrPermMapBean.setPermissionName(permissionName);
		attrPermMapBean.setTarget(target);
		BeanList<AttributePermValuesValueBean> attrPermValuesValueBeanList = new BeanList<AttributePermValuesValueBean>();
		// The same paging object bounds both the mapping search and each per-mapping value query
		// inside the loop.
		BeanList<AttributePermMappingBean> attrPermMappingBeanList = getPermissionMappings(attrPermMapBean, paging,
				role);
		for (AttributePermMappingBean attrPermMappingBeanIn : attrPermMappingBeanList) {
			AttributePermValueBean attrPermValueBeanIn = new AttributePermValueBean();
			// Values are looked up by the mapping's name, set on a fresh filter bean for each
			// mapping.
			attrPermValueBeanIn.setAttributePermMapping_name(attrPermMappingBeanIn.getName());
			BeanList<AttributePermValueBean> attrPerValueBeanList = getPermissionMappingValues(attrPermMappingBeanIn, attrPermValueBeanIn,
					paging, role);
			// An empty decoded list, meaning no values were sent, turns off the right-value filter
			// below. The list is rebuilt for each mapping from the same input.
			List<String> rightsValue = getDecodedValues(permValueBean.getValues());
			
			// A single-valued mapping with no stored values still yields one row, with empty
			// attribute and right values, so the mapping shows up. A multi-valued mapping with no
			// values yields no row.
			if(attrPermMappingBeanIn.getSingleValue()==1 && attrPerValueBeanList.size()==0){
				AttributePermValuesValueBean attrPermValuesValueBean = new AttributePermValuesValueBean();
				attrPermValuesValueBean.setAttributeName(attrPermMappingBeanIn.getName());
				attrPermValuesValueBean.setPermissionName(attrPermMappingBeanIn.getPermissionName());
				attrPermValuesValueBean.setAttributeValue("");
				attrPermValuesValueBean.setRightsValue("");
				attrPermValuesValueBeanList.add(attrPermValuesValueBean);
				continue;
			}
			
			for (AttributePermValueBean attrPermValueBean : attrPerValueBeanList) {
				// Values flagged inactive (1) are never returned.
				if (attrPermValueBean.getInactive() == 1)
					continue;
				// Example: with filter ["read"], a value whose right is "read" is kept and one
				// whose right is "write" is skipped; List.contains matches exactly and is
				// case-sensitive.
				if (rightsValue != null && rightsValue.size() > 0
						&& !rightsValue.contains(attrPermValueBean.getRightValue()))
					continue;				
				AttributePermValuesValueBean attrPermValuesValueBean = new AttributePermValuesValueBean();
				attrPermValuesValueBean.setAttributeName(attrPermMappingBeanIn.getName());
				attrPermValuesValueBean.setPermissionName(attrPermMappingBeanIn.getPermissionName());
				attrPermValuesValueBean.setAttributeValue(attrPermValueBean.getAttributeValue());
				attrPermValuesValueBean.setRightsValue(attrPermValueBean.getRightValue());
				attrPermValuesValueBeanList.add(attrPermValuesValueBean);
			}
		}
		return new RestResponse(attrPermValuesValueBeanList);
	}

	/**
	 * Mirrors getPermissionRightsValues, but selects mappings by attribute name instead of
	 * permission name and filters on attribute value instead of right value.
	 */
	public RestResponse<BeanList<AttributePermValuesValueBean>> getAttributeValues(ValuesBean attrValueBean,
			Paging paging, String target, String attributeName, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		AttributePermMappingBean attrPermMapBean = new AttributePermMappingBean();
		attrPermMapBean.setName(attributeName);
		attrPermMapBean.setTarget(target);
		BeanList<AttributePermValuesValueBean> attrPermValuesValueBeanList = new BeanList<AttributePermValuesValueBean>();
		BeanList<AttributePermMappingBean> attrPermMappingBeanList = getPermissionMappings(attrPermMapBean, paging,
				role);
		for (AttributePermMappingBean attrPermMappingBeanIn : attrPermMappingBeanList) {
			AttributePermValueBean attrPermValueBeanIn = new AttributePermValueBean();
			attrPermValueBeanIn.setAttributePermMapping_name(attrPermMappingBeanIn.getName());
			BeanList<AttributePermValueBean> attrPerValueBeanList = getPermissionMappingValues(attrPermMappingBeanIn, attrPermValueBeanIn,
					paging, role);
			List<String> attrValues = getDecodedValues(attrValueBean.getValues());
			
			// Same placeholder row for an empty single-valued mapping as in the rights variant.
			if(attrPermMappingBeanIn.getSingleValue()==1 && attrPerValueBeanList.size()==0){
				AttributePermValuesValueBean attrPermValuesValueBean = new AttributePermValuesValueBean();
				attrPermValuesValueBean.setAttributeName(attrPermMappingBeanIn.getName());
				attrPermValuesValueBean.setPermissionName(attrPermMappingBeanIn.getPermissionName());
				attrPermValuesValueBean.setRightsValue("");
				attrPermValuesValueBean.setAttributeValue("");
				attrPermValuesValueBeanList.add(attrPermValuesValueBean);
				continue;
			}
			
			for (AttributePermValueBean attrPermValueBean : attrPerValueBeanList) {
				if (attrPermValueBean.getInactive() == 1)
					continue;
				// Example: with filter ["HR"], attribute value "HR" is kept and "hr" is skipped,
				// since contains is case-sensitive.
				if (attrValues != null && attrValues.size() > 0
						&& !attrValues.contains(attrPermValueBean.getAttributeValue()))
					continue;
				AttributePermValuesValueBean attrPermValuesValueBean = new AttributePermValuesValueBean();
				attrPermValuesValueBean.setAttributeName(attrPermMappingBeanIn.getName());
				attrPermValuesValueBean.setPermissionName(attrPermMappingBeanIn.getPermissionName());
				attrPermValuesValueBean.setAttributeValue(attrPermValueBean.getAttributeValue());
				attrPermValuesValueBean.setRightsValue(attrPermValueBean.getRightValue());
				attrPermValuesValueBeanList.add(attrPermValuesValueBean);
			}
		}
		return new RestResponse(attrPermValuesValueBeanList);
	}

	/**
	 * Method to URL-decode the values (UTF-8).
	 */
	private List<String> getDecodedValues(List<String> values) {
		// Never returns null, so a caller's null check falls through to its size test. A null or
		// empty input yields an empty list.
		List<String> decodedValues = new ArrayList<String>();
		if (values != null && !values.isEmpty()) {
			for (String value : values) {
				try {
					// Decodes percent escapes and treats '+' as a space, as in form encoding, e.g.
					// "a%2Fb+c" becomes "a/b c". UTF-8 is a charset every Java platform must
					// support, so the catch branch would only drop the value.
					decodedValues.add(URLDecoder.decode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					//Do nothing
				}
			}
		}
		return decodedValues;
	}

	/**
	 * Updates the mapping identified by target and attribute name in the path, using the body for
	 * the new field values.
	 */
	public RestResponse<AttributePermMappingBean> updatePermissionMapping(String target, String attributeName,
			AttributePermMappingBean attributePermMapBean, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		// The path target and name replace those in the body, so the body cannot point the update
		// at another mapping.
		attributePermMapBean.setTarget(target);
		attributePermMapBean.setName(attributeName);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean oldPermMapBean = getPermissionMappingBean(target, attributeName, role);
		// An unknown target/name pair raises MappingException 11401 before any write. Otherwise
		// the stored id is copied onto the incoming bean so the modify call addresses that row.
		if (oldPermMapBean == null) throw new MappingException(11401);
		attributePermMapBean.setId(oldPermMapBean.getId());
		AttributePermMappingBean bean = modifyPermissionMapping(attributePermMapBean, role);
		return new RestResponse(bean);
	}

	/**
	 * Resolves the mapping by target and name, then deletes it on a second connection.
	 */
	public RestResponse<Object> deletePermissionMapping(String target, String attributeName, String rolePW, String role)
			throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean permMapBean = getPermissionMappingBean(target, attributeName, role);
		deletePermissionMapping(permMapBean, role);
		return new RestResponse();
	}

	/**
	 * Lists the stored values of the mapping found by target and attribute name, with
	 * permValueBean acting as the value filter.
	 */
	public RestResponse<BeanList<AttributePermValueBean>> getPermissionMappingValues(AttributePermValueBean permValueBean,
			Paging paging, String target, String attribute, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attribute == null || attribute.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean permMapBean = getPermissionMappingBean(target, attribute, role);
		BeanList<AttributePermValueBean> beanList = getPermissionMappingValues(permMapBean, permValueBean, paging,
				role);
		return new RestResponse(beanList);
	}

	/**
	 * Adds a batch of values to the mapping resolved by target and name, and returns the list the
	 * service call gives back.
	 */
	public RestResponse<BeanList<AttributePermValueBean>> addPermissionMappingValues(String target, String attributeName,
			BeanList<AttributePermValueBean> permValueBean, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean permMapBean = getPermissionMappingBean(target, attributeName, role);
		BeanList<AttributePermValueBean> beanList = addPermissionMappingValues(permMapBean, permValueBean, role);
		return new RestResponse(beanList);
	}

	/**
	 * Replaces values of the resolved mapping in one service call; nothing is returned to the
	 * client besides an empty response.
	 */
	public RestResponse<Object> updatePermissionMappingValues(String target, String attributeName,
			BeanList<AttributePermValueBean> permValueBean, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean permMapBean = getPermissionMappingBean(target, attributeName, role);
		modifyPermissionMappingValues(permMapBean, permValueBean, role);
		return new RestResponse();
	}

	/**
	 * Removes every stored value of the resolved mapping that equals attributeValue, ignoring
	 * case.
	 */
	public RestResponse<Object> deletePermissionMappingValue(String target, String attributeName,
			String attributeValue, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		if (attributeValue == null || attributeValue.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean permMapBean = getPermissionMappingBean(target, attributeName, role);
		BeanList<AttributePermValueBean> removeList = new BeanList<AttributePermValueBean>();
		AttributePermValueBean valueBean = new AttributePermValueBean();
		valueBean.setAttributeValue(attributeValue);
		// The filter bean carries the requested value to the query, which runs with Paging(1) as
		// in getPermissionMappingBean.
		BeanList<AttributePermValueBean> beanList = getPermissionMappingValues(permMapBean, valueBean, new Paging(1),
				role);
		for (AttributePermValueBean valBean : beanList) {
			String val = valBean.getAttributeValue();
			// The final match ignores case, so a request for "Admin" removes stored "admin" and
			// "ADMIN" when the query returned them. The no-argument toLowerCase uses the default
			// locale.
			if (val.toLowerCase().equals(attributeValue.toLowerCase())) removeList.add(valBean);
		}
		// When nothing matched, no delete call is made and no connection is opened for it; the
		// response is empty either way.
		if (!removeList.isEmpty()) {
			deletePermissionMappingValues(permMapBean, removeList, role);
		}
		return new RestResponse();
	}

	/**
	 * Unlike the other by-name operations, this does not look the mapping up first: the path
	 * target and name are set on the body (or on a new bean) and go straight to the service.
	 */
	public RestResponse<AttributePermMappingBean> activatePermissionMapping(String target, String attributeName,
			AttributePermMappingBean attributePermMapBean, String rolePW, String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attributeName == null || attributeName.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		if(attributePermMapBean==null) attributePermMapBean=new AttributePermMappingBean();
		attributePermMapBean.setTarget(target);
		attributePermMapBean.setName(attributeName);
		AttributePermMappingBean rs = activatePermissionMapping(attributePermMapBean, role);
		return new RestResponse(rs);
	}

	/**
	 * Resolves the mapping by target and name, then asks the service to discover values for it,
	 * filtered by permValueBean and bounded by paging.
	 */
	public RestResponse<BeanList<AttributePermValueBean>> discoverPermissionMappingValues(
			AttributePermValueBean permValueBean, Paging paging, String target, String attribute, String rolePW,
			String role) throws BackendException {
		if (target == null || target.equals("")) throw new DBMSException(318);
		if (attribute == null || attribute.equals("")) throw new DBMSException(318);
		if (rolePW == null || rolePW.equals("")) throw new DBMSException(318);
		if (role == null || role.equals("")) throw new DBMSException(318);
		@SuppressWarnings("deprecation")
		AttributePermMappingBean permMapBean = getPermissionMappingBean(target, attribute, role);
		BeanList<AttributePermValueBean> beanList = discoverPermissionMappingValues(permMapBean, permValueBean, paging,
				role);
		return new RestResponse(beanList);
	}

	/**
	 * Returns the first mapping with the given target and name, or null if
	 * none is found
	 * 
	 * @param target
	 * @param name
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private AttributePermMappingBean getPermissionMappingBean(String target, String name, String role)
			throws BackendException {
		// The filter holds only target and name; when several rows match, all but the first are
		// ignored.
		AttributePermMappingBean bean = new AttributePermMappingBean();
		bean.setTarget(target);
		bean.setName(name);
		// The lookup runs with Paging(1), and only element 0 of the result is used.
		BeanList<AttributePermMappingBean> bl = getPermissionMappings(bean, new Paging(1), role);
		if (bl != null && !bl.isEmpty()) return bl.get(0);
		return null;
	}

	/**
	 * Method that will call the service with addAttributeMapping interface
	 * 
	 * @param attributePermMapBean
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private AttributePermMappingBean addPermissionMapping(AttributePermMappingBean attributePermMapBean, String role)
			throws BackendException {
		// Flag defaults are applied only when absent: a body with neither flag is stored as not
		// required (0) and single-valued (1), while explicit values pass through.
		AttributeMappingDAO dao = getMappingDAO(role);
		Long isRequired = attributePermMapBean.getRequired();
		if (isRequired == null) attributePermMapBean.setRequired(0L);
		Long isSingle = attributePermMapBean.getSingleValue();
		if (isSingle == null) attributePermMapBean.setSingleValue(1L);
		try {
			return iAttributePermMappingDirect.addAttributeMapping(attributePermMapBean, dao);
		} catch (BackendException e) {
			// On failure the transaction is rolled back and dao is nulled so the finally block
			// skips closeConnection; on success the finally block closes it. Every write helper
			// below follows this pattern.
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
	}

	/**
	 * Method that will call modify service with modifyAttributeMapping interface
	 * 
	 * @param attributePermMapBean
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private AttributePermMappingBean modifyPermissionMapping(AttributePermMappingBean attributePermMapBean,
			String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		try {
			return iAttributePermMappingDirect.modifyAttributeMapping(attributePermMapBean, dao);
		} catch (BackendException e) {
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
	}

	/**
	 * Method for delete service with deleteAttributeMapping interface
	 * 
	 * @param attributePermMapBean
	 * @param role
	 * @throws BackendException
	 */
	private void deletePermissionMapping(AttributePermMappingBean attributePermMapBean, String role)
			throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		try {
			iAttributePermMappingDirect.deleteAttributeMapping(attributePermMapBean, dao);
		} catch (BackendException e) {
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
	}

	/**
	 * Method which will call the get service with getAttributeMapping interface
	 * 
	 * @param permMapBean
	 * @param paging
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private BeanList<AttributePermMappingBean> getPermissionMappings(AttributePermMappingBean permMapBean,
			Paging paging, String role) throws BackendException {
		// Read helpers neither commit nor roll back; the finally block closes the connection
		// whether the call returns or throws.
		AttributeMappingDAO dao = getMappingDAO(role);
		BeanList<AttributePermMappingBean> beanList = null;
		try {
			beanList = iAttributePermMappingDirect.getAttributeMapping(permMapBean, paging, dao);
		} catch (Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}
		return beanList;
	}

	/**
	 * Method to invoke the getAttributeMappingValues interface
	 * 
	 * @param permMapBean
	 * @param bean
	 * @param paging
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private BeanList<AttributePermValueBean> getPermissionMappingValues(AttributePermMappingBean permMapBean,
			AttributePermValueBean bean, Paging paging, String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		BeanList<AttributePermValueBean> beanList = null;
		try {
			beanList = iAttributePermMappingDirect.getAttributeMappingValues(permMapBean, bean, paging, dao);
		} catch (Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}
		return beanList;
	}

	/**
	 * Method for post service calling addAttributeMappingValues
	 * 
	 * @param permMapBean
	 * @param permValueBean
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private BeanList<AttributePermValueBean> addPermissionMappingValues(AttributePermMappingBean permMapBean,
			BeanList<AttributePermValueBean> permValueBean, String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		BeanList<AttributePermValueBean> beanList = null;
		try {
			beanList = iAttributePermMappingDirect.addAttributeMappingValues(permMapBean, permValueBean, dao);
		} catch (Exception e) {
			// This catch covers any Exception, unlike the mapping-level writes, so unchecked
			// failures also trigger the rollback.
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
		return beanList;
	}

	/**
	 * Method for the update rights values service calling the
	 * modifyAttributeMappingValues interface
	 * 
	 * @param permMapBean
	 * @param permValueBean
	 * @param role
	 * @throws BackendException
	 */
	private void modifyPermissionMappingValues(AttributePermMappingBean permMapBean,
			BeanList<AttributePermValueBean> permValueBean, String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		try {
			// The service takes the value list first and the mapping second here, the reverse of
			// addAttributeMappingValues.
			iAttributePermMappingDirect.modifyAttributeMappingValues(permValueBean, permMapBean, dao);
		} catch (Exception e) {
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
	}

	/**
	 * Method to invoke the deleteAttributeMappingValues interface
	 * 
	 * @param permMapBean
	 * @param permValueBean
	 * @param role
	 * @throws BackendException
	 */
	private void deletePermissionMappingValues(AttributePermMappingBean permMapBean,
			BeanList<AttributePermValueBean> permValueBean, String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		try {
			// Called with only the values that matched in deletePermissionMappingValue, never with
			// an empty list.
			iAttributePermMappingDirect.deleteAttributeMappingValues(permValueBean, permMapBean, dao);
		} catch (Exception e) {
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
	}

	/**
	 * Method to invoke the activateAttributeMapping interface
	 * 
	 * @param attributePermMapBean
	 * @param role
	 * @return
	 * @throws BackendException
	 */

	private AttributePermMappingBean activatePermissionMapping(AttributePermMappingBean attributePermMapBean,
			String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		try {
			// Returns the bean that the service call gives back.
			return iAttributePermMappingDirect.activateAttributeMapping(attributePermMapBean, dao);
		} catch (BackendException e) {
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {
			if (dao != null) dao.closeConnection();
		}
	}

	/**
	 * Method to invoke the discoverAttributeMappingValues interface
	 * 
	 * @param permMapBean
	 * @param bean
	 * @param paging
	 * @param role
	 * @return
	 * @throws BackendException
	 */
	private BeanList<AttributePermValueBean> discoverPermissionMappingValues(AttributePermMappingBean permMapBean,
			AttributePermValueBean bean, Paging paging, String role) throws BackendException {
		AttributeMappingDAO dao = getMappingDAO(role);
		BeanList<AttributePermValueBean> beanList = null;
		try {
			// Like the other read helpers, no rollback is done here and the connection is always
			// closed.
			beanList = iAttributePermMappingDirect.discoverAttributeMappingValues(permMapBean, bean, paging, dao);
		} catch (Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}
		return beanList;
	}

	/**
	 * Method to get the DAO object
	 * 
	 * @param role
	 *            - ROLE value (realmname)
	 * @return
	 * @throws BackendException
	 */
	private AttributeMappingDAO getMappingDAO(String role) throws BackendException {
		// The database user is derived from the role (realm) through Global, and the same user
		// keys the log passed to the DAO.
		String dbUser = Global.getDBUser(role);
		AttributeMappingDAO dao = new AttributeMappingDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		// Each call yields a new DAO with its own connection, opened under the fixed
		// MAPPINGSERVICE identifiers for the core application. The caller owns it and must close
		// it or roll it back.
		dao.setConnection(true, dbUser, "MAPPINGSERVICE", "MAPPINGSERVICE",
				IdeasApplications.ACCESSGOVERNANCECORE.getName());
		return dao;
	}

}
