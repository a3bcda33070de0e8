/*
 * Fetches attribute-permission mappings, their values, attribute values and rights values for a
 * scoped entity and realm through a REST client proxy. The constructor gets the proxy from
 * RestClientFactory and an internal auth token, and all four fetches pass that token with each
 * request. Each fetch returns the response's bean list. A BackendException is logged and rethrown
 * as an InternalClientException keyed by one of the message id constants. The attribute-value and
 * rights-value lookups first URL-encode the filter values through getEncodedValuesBean.
 */
package com.ibm.igi.internal.client;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.engiweb.toolkit.utility.internaltrust.InternalAuth;
import com.ibm.RestClientFactory;
import com.ibm.igi.logging.PDLoggerAdapter;
import com.ibm.igi.logging.PDLoggerLevel;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValuesValueBean;
import com.ibm.igi.mapping.common.frontendbean.ValuesBean;
import com.ibm.interfaces.IAttributePermMappingServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeMappingServiceClient
{
	/**
	 * Proxy created once in the constructor and shared by all four fetch methods.
	 */
	IAttributePermMappingServices client =null;
	/**
	 * Read once in the constructor and reused for every request made by this instance.
	 */
	String token; 
	private static final String CLASS_NAME = AttributeMappingServiceClient.class.getName();
	  private static final PDLoggerAdapter traceLogger = PDLoggerAdapter.getTraceLogger(AttributeMappingServiceClient.class);  
	public AttributeMappingServiceClient()
	{
		client = RestClientFactory.getClient(IAttributePermMappingServices.class);
		token=InternalAuth.getTokenKey();
	}
public Collection<AttributePermMappingBean> getPermissionMappings(String scopedentity, String realm) throws InternalClientException
{
	// Filter bean sent with the request, with target set to scopedentity and enabled set to 1;
	// scopedentity is also passed as its own argument.
	AttributePermMappingBean objBean=new AttributePermMappingBean();
	objBean.setTarget(scopedentity);
	objBean.setEnabled(1l);
	RestResponse<BeanList<AttributePermMappingBean>> restResponse;
	try 
	{
		// Paging gets Integer.MAX_VALUE here, as in the other three fetches.
		restResponse= client.getPermissionMappings(
			objBean, new Paging(Integer.MAX_VALUE), scopedentity, token, realm);
		return restResponse.getResponse();
	} 
	catch (BackendException e) 
	{
		traceLogger.exception(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getPermissionMappings", e);
		// The BackendException is only logged, not attached. The thrown exception carries the
		// message id, with scopedentity as token {0}.
		throw new InternalClientException(ERROR_GETTING_PERMISSION_MAPPINGS, new Object[] { scopedentity });
	}
}
public Collection<AttributePermValueBean> getPermissionMappingValues(AttributePermMappingBean bean, String realm) throws InternalClientException
{
	RestResponse<BeanList<AttributePermValueBean>> restResponse;
	try 
	{
		// An empty AttributePermValueBean is sent as the filter. The mapping is chosen by bean's
		// target and name, so bean must not be null.
		restResponse= client.getPermissionMappingValues(
				new AttributePermValueBean(), new Paging(Integer.MAX_VALUE), bean.getTarget(), 
				bean.getName(), token, realm);
		return restResponse.getResponse();
	} 
	catch (BackendException e) 
	{
		traceLogger.exception(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getPermissionMappingValues", e);
		throw new InternalClientException(ERROR_GETTING_PERMISSION_MAPPING_VALUES, new Object[] {bean.getTarget(), bean.getName()});
	}
}
public Collection<AttributePermValuesValueBean> getAttributeValues(String attributeName, ValuesBean bean, String scopedEntity, String realm) throws InternalClientException
{
	RestResponse<BeanList<AttributePermValuesValueBean>> restResponse;
	try 
	{
		// Encoding runs before the call; encoding failures are handled inside the helper and do
		// not reach this catch.
		ValuesBean encodedValuesBean = getEncodedValuesBean(bean);
		restResponse= client.getAttributeValues(encodedValuesBean, new Paging(Integer.MAX_VALUE), scopedEntity, attributeName, token, realm);
		return restResponse.getResponse();
	} 
	catch (BackendException e) 
	{
		traceLogger.exception(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getAttributeValues", e);
		// Tokens are {0} scopedEntity, {1} attributeName and {2} the caller's unencoded values
		// list.
		throw new InternalClientException(ERROR_GETTING_ATTRIBUTE_VALUES, new Object[] {scopedEntity, attributeName , bean.getValues()});
	}
}

public Collection<AttributePermValuesValueBean> getRightsValue(String permissionName, ValuesBean bean, String scopedEntity, String realm) throws InternalClientException
{
	RestResponse<BeanList<AttributePermValuesValueBean>> restResponse;
	try 
	{
		ValuesBean encodedValuesBean = getEncodedValuesBean(bean);
		// Same flow as getAttributeValues, but against the permission rights endpoint, keyed by
		// permissionName.
		restResponse= client.getPermissionRightsValues(encodedValuesBean, new Paging(Integer.MAX_VALUE), scopedEntity, permissionName, token, realm);
		return restResponse.getResponse();
	} 
	catch (BackendException e) 
	{
		traceLogger.exception(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getRightsValue", e);
		throw new InternalClientException(ERROR_GETTING_RIGHTS_VALUES, new Object[] {scopedEntity, permissionName, bean.getValues()});
	}
}
 
/**
 * These ids are used as MessageFormat patterns by InternalClientException.getMessage. They contain
 * no {n} placeholders, so the formatted message is the id itself and the tokens do not appear in
 * it.
 */
public static final String ERROR_GETTING_PERMISSION_MAPPINGS = "com.ibm.igi.igi.client.ERROR_GETTING_ATTRIBUTE_PERMISSION_MAPPINGS";
public static final String ERROR_GETTING_PERMISSION_MAPPING_VALUES = "com.ibm.igi.igi.client.ERROR_GETTING_PERMISSION_MAPPING_VALUES";
public static final String ERROR_GETTING_ATTRIBUTE_VALUES = "com.ibm.igi.igi.client.ERROR_GETTING_ATTRIBUTE_VALUES";
public static final String ERROR_GETTING_RIGHTS_VALUES = "com.ibm.igi.igi.client.ERROR_GETTING_RIGHTS_VALUES";

// Returns a copy with URL-encoded values, or the given bean when it has no values.
private ValuesBean getEncodedValuesBean(ValuesBean vb)
{
	// Built up front but returned only when vb has at least one value.
	ValuesBean encodedvb = new ValuesBean();
	// For a null bean, a null values list or an empty list, the input itself is returned
	// unchanged, which may be null.
	if(vb != null && vb.getValues() != null && !vb.getValues().isEmpty())
	{
		List<String> encodedValues = new ArrayList<String>();
		for(String value : vb.getValues())
		{
			try
			{
				// Form-style encoding, for example "a b&c" becomes "a+b%26c".
				encodedValues.add(URLEncoder.encode(value, "UTF-8"));
				
			} 
			catch (UnsupportedEncodingException e)
			{
				// UTF-8 is a charset every Java platform must support. If this branch ran, the
				// value would be left out of the encoded list.
				traceLogger.exception(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getURLEncodedValuesBean", e);
			}	
		}
		// Only the values list is set on the new bean; nothing else is copied from vb.
		encodedvb.setValues(encodedValues);		
		return encodedvb;
	}
	else
		return vb;
}
}
