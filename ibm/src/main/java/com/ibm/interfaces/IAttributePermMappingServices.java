package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean;
import com.ibm.igi.mapping.common.frontendbean.AttributePermValuesValueBean;
import com.ibm.igi.mapping.common.frontendbean.ValuesBean;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * This interface describes the needed operation to manage mapping of Permission
 * For example if an administrator desire add the support to a new permission,
 * for specific target (Accounts, Roles, Collections or Groups), he must use
 * these API to add support to a specific permission.
 */

@Path("/mappingService")
@NoRestInterceptor
public interface IAttributePermMappingServices extends IRestService {

	final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Return all the permission supported in the specified target (Accounts,
	 * Roles, Groups or Collection). It is possible to specify any field of all
	 * AttributePermMappingBean to execute a filtered request (string parameter
	 * are use as "LIKE" filter).
	 * 
	 * @param attributePermMappingBean
	 *            all the bean object fill by user to filter some fields of
	 *            mapping result,
	 * @param paging
	 *            all the paging information to obtain paged result
	 * @param target
	 *            the target of research (Role, Account, Group or Collection)
	 * @param token
	 *            the specifics temporary id come from the authentication
	 *            procedure
	 * @param realm
	 *            the portal realm for research
	 * @return RestResponse for client
	 * @throws BackendException
	 *             for any error
	 */
	@GET
	@Path("permission/{target}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<AttributePermMappingBean>> getPermissionMappings(
			@Filter @BeanParam AttributePermMappingBean attributePermMappingBean,
			@BeanParam Paging paging, @PathParam("target") String target,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Return a list of all attribute value in the specified target (Account,
	 * Group, Role or Collection) for specific permission and if the specified
	 * permission is supported for this value. It is possible to specify any
	 * field of the bean object to execute a filtered request (string parameter
	 * can use the "LIKE" style for filtering data).
	 * 
	 * @param valuesBean
	 *            any needed information to execute the request
	 * @param paging
	 *            all the paging information to obtaing paged result
	 * @param target
	 *            the permission target Role, Group, Collection or Account
	 * @param permission
	 *            A valid permission
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for research
	 * @return a list RestResponse for client
	 * @throws BackendException
	 *             for any error
	 */
	@GET
	@Path("permission/right/{target}/{permissionName}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<AttributePermValuesValueBean>> getPermissionRightsValues(
			@Filter @BeanParam ValuesBean valuesBean,
			@BeanParam Paging paging, @PathParam("target") String target,
			@PathParam("permissionName") String permission,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Return all the mapped values in the specified target (Account, Group,
	 * Role or Collection) searched by specific attribute. It is possible to
	 * specify any field of the bean object to execute a filtered request
	 * (string parameter can use the "LIKE" style for filtering data).
	 * 
	 * @param valuesBean
	 *            any needed information to execute the request
	 * @param paging
	 *            all the paging information to obtaing paged result
	 * @param target
	 *            the permission target Role, Group, Collection or Account
	 * @param attribute
	 *            A valid attribute name like userimporter or password
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for research
	 * @return a list RestResponse for client
	 * @throws BackendException
	 *             for any error
	 */
	@GET
	@Path("permission/{target}/{attributeName}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<AttributePermValuesValueBean>> getAttributeValues(
			@Filter @BeanParam ValuesBean valuesBean,
			@BeanParam Paging paging, @PathParam("target") String target,
			@PathParam("attributeName") String attribute,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Return all the mapped values of specific target (Account, Group, Role or
	 * Collection) searched by specific attribute. It is possible to specify any
	 * field of the bean object to execute a filtered request (string parameter
	 * can use the "LIKE" style for filtering data).
	 * 
	 * @param mappingValuesBean
	 *            any needed information to execute the request
	 * @param paging
	 *            all the paging information to obtaing paged result
	 * @param target
	 *            the permission target Role, Group, Collection or Account
	 * @param attribute
	 *            A valid attribute name like userimporter or password
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for research
	 * @return a list RestResponse for client
	 * @throws BackendException
	 *             for any error
	 */
	@GET
	@Path("permission/{target}/{attribute}/value")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<AttributePermValueBean>> getPermissionMappingValues(
			@Filter @BeanParam AttributePermValueBean mappingValuesBean,
			@BeanParam Paging paging, @PathParam("target") String target,
			@PathParam("attribute") String attribute,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Return all the possible mapped values of a specific target (Account,
	 * Group, Role or Collection) searched by specific attribute. It is possible
	 * to specify any field of the bean object to execute a filtered request
	 * (string parameter can use the "LIKE" style for filtering data).
	 * 
	 * @param mappingValuesBean
	 *            any needed information to execute the request
	 * @param paging
	 *            all the paging information to obtaing paged result
	 * @param target
	 *            the permission target Role, Group, Collection or Account
	 * @param attribute
	 *            A valid attribute name like userimporter or password
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for research
	 * @return a list RestResponse for client
	 * @throws BackendException
	 *             for any error
	 */
	@GET
	@Path("permission/{target}/discover/{attribute}/value")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<AttributePermValueBean>> discoverPermissionMappingValues(
			@Filter @BeanParam AttributePermValueBean mappingValuesBean,
			@BeanParam Paging paging, @PathParam("target") String target,
			@PathParam("attribute") String attribute,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Add a new mapping permission in the specified target (Account, Role,
	 * Group, Collection).
	 * 
	 * @param permissionTarget
	 *            A valid role, account, group or collection
	 * @param attributePermMappingBean
	 *            the new permission to add
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return the newly added attribute to mapping permission
	 * @throws BackendException
	 *             for any error
	 */
	@POST
	@Path("permission/{target}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<AttributePermMappingBean> addPermissionMapping(
			@PathParam("target") String permissionTarget,
			AttributePermMappingBean attributePermMappingBean,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Add association between attribute and permision search the new
	 * association in the specified target (Account, Role, Group or Collection).
	 * 
	 * @param permissionTarget
	 *            A valid role, account, group or collection
	 * @param attribute
	 *            A valid attribute name, like userimporter for club roles
	 * @param virtualListReq
	 *            the list of bean object with values for add mapping to add
	 *            (each new mapping is submit as a single attributePermValueBean
	 *            that execute an add singular operation)
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return the newly added mapping attribute information
	 * @throws BackendException
	 *             for any error
	 */
	@POST
	@Path("permission/{target}/{attribute}/value")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<AttributePermValueBean>> addPermissionMappingValues(
			@PathParam("target") String permissionTarget,
			@PathParam("attribute") String attribute,
			BeanList<AttributePermValueBean> virtualListReq,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Activate (raising the RIGHT_READWRITE permission to specified attribute)
	 * a new permission to target (Account, Role, Group, Collection).
	 * 
	 * For example a Collection target can activate the userimporter attribute
	 * with writing right with these request operation
	 * 
	 * @param permissionTarget
	 *            A valid permission target (Account, Role, Group, Collection).
	 * @param permissionName
	 *            A valid permission name (userimporter, password, action,
	 *            collection).
	 * @param attributePermMappingBean
	 *            any needed information to execute the request
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return RestResponse any exception occurs
	 * @throws BackendException
	 *             for any error
	 */
	@POST
	@Path("permission/{target}/{attribute}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<AttributePermMappingBean> activatePermissionMapping(
			@PathParam("target") String permissionTarget,
			@PathParam("attribute") String permissionName,
			AttributePermMappingBean attributePermMappingBean,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Permit to modify the right associated to an attribute associated to
	 * specific target
	 * 
	 * @param permissionTarget
	 *            A valid permission target (Account, Role, Group, Collection).
	 * @param permissionName
	 *            A valid permission name (userimporter, password, action,
	 *            collection).
	 * @param attributePermMappingBean
	 *            any needed information to execute the request
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return RestResponse any exception occurs
	 * @throws BackendException
	 *             for any error
	 */
	@PUT
	@Path("permission/{target}/{attribute}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<AttributePermMappingBean> updatePermissionMapping(
			@PathParam("target") String permissionTarget,
			@PathParam("attribute") String permissionName,
			AttributePermMappingBean attributePermMappingBean,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Update the values mapped to a specific permission activated in a target
	 * (Account, Role, Group, Collection).
	 * 
	 * @param permissionTarget
	 *            A valid permission target (Account, Role, Group, Collection).
	 * @param permissionName
	 *            A valid permission name (userimporter, password, action,
	 *            collection)
	 * @param ofnidList
	 *            A list of ofnid value associated to the search value
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return A list RestResponse object for any exception occur
	 * @throws BackendException
	 *             for any error
	 */
	@PUT
	@Path("permission/{target}/{attribute}/value")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Object> updatePermissionMappingValues(
			@PathParam("target") String permissionTarget,
			@PathParam("attribute") String permissionName,
			BeanList<AttributePermValueBean> ofnidList,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Delete a permission mapping in the specified target (Account, Role, Group
	 * or Collection).
	 * 
	 * @param permissionTarget
	 *            A valid role, account, group or collection
	 * @param permissionName
	 *            the permission name to delete
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return RestResponse for any error
	 * @throws BackendException
	 *             for any error
	 */
	@DELETE
	@Path("permission/{target}/{attribute}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Object> deletePermissionMapping(
			@PathParam("target") String permissionTarget,
			@PathParam("attribute") String permissionName,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

	/**
	 * Delete a permission mapping value from a specified target (Account, Role,
	 * Group or Collection).
	 * 
	 * @param permissionTarget
	 *            A valid role, account, group or collection
	 * @param attributeName
	 *            A valid attribute name (like userimporter or user profile
	 *            attribute)
	 * @param ofnidValues
	 *            The values of ofnid to remove from mapping
	 * @param token
	 *            the temp id come from authentication process
	 * @param realm
	 *            the portal realm for request
	 * @return RestResponse for any error
	 * @throws BackendException
	 *             for any error
	 */
	@DELETE
	@Path("permission/{target}/{attribute}/value/{value}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Object> deletePermissionMappingValue(
			@PathParam("target") String permissionTarget,
			@PathParam("attribute") String attributeName,
			@PathParam("value") String ofnidValues,
			@HeaderParam("token") String token,
			@HeaderParam("realm") String realm) throws BackendException;

}
