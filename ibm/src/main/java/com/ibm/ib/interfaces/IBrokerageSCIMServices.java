/*
 * Declares a SCIM 2 style REST contract for provisioning users and groups on a target, plus read
 * access to schemas, resource types, target profiles, supporting data and canonical value
 * mappings. Paths are relative with no class-level Path, and every method both consumes and
 * produces application/scim+json. User and group paths follow Targets/{targetId}/v2/..., while
 * schema lookups can be keyed by target id or by target profile name. Unlike the other interfaces
 * here, it carries no NoRestInterceptor annotation and declares no forceRemoteCall default.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.httpmethod.PATCH;
import com.ibm.igi.ib.bean.CanonicalValueObject;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.bean.ScimUser;
import com.ibm.igi.ib.bean.TargetProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

public interface IBrokerageSCIMServices extends IRestService {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";

	/**
	 * Partial update of one user through the custom PATCH verb. data holds the change set as an
	 * untyped map, and the response wraps the result as maps in a list.
	 */
	@PATCH
	@Path("Targets/{targetId}/v2/Users/{userId}")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<Map<String, Object>>> modifyUser(Map<String, Object> data, @PathParam("targetId") String targetId, @PathParam("userId") String userId)
	throws BackendException;

	/**
	 * POST to the Users collection creates a user. No userId appears in the path, so any
	 * identifier has to travel in data or come back in the response.
	 */
	@POST
	@Path("Targets/{targetId}/v2/Users")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<Map<String, Object>>> createUser(Map<String, Object> data, @PathParam("targetId") String targetId)
	throws BackendException;

	/**
	 * Unlike modify and create, delete returns a single map rather than a list of maps.
	 */
	@DELETE
	@Path("Targets/{targetId}/v2/Users/{userId}")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse <Map<String, Object>> deleteUser(@PathParam("targetId") String targetId, @PathParam("userId")String userId)
	throws BackendException;

	/**
	 * attributes binds repeated query parameters, so attributes=a&attributes=b gives a two-element
	 * array. filter is passed through as raw text and is null when absent.
	 */
	@GET
	@Path("Targets/{targetId}/v2/Users")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<ScimUser>>> getUser(@PathParam("targetId") String targetId, @QueryParam("filter") String filter, @QueryParam("attributes") String[] attributes)
	throws BackendException;

	/**
	 * The Java parameter is named target, but it binds to the targetId template through its
	 * PathParam value.
	 */
	@GET
	@Path("Targets/{targetId}/v2/Users")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<ScimUser>>> getUsers(@PathParam("targetId") String target)
	throws BackendException;

	@PATCH
	@Path("Targets/{targetId}/v2/Groups/{groupId}")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<Map<String, Object>>> modifyGroup(Map<String, Object> data, @PathParam("targetId") String targetId, @PathParam("groupId") String groupId)
	throws BackendException;

	@DELETE
	@Path("Targets/{targetId}/v2/Groups/{groupId}")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse <Map<String, Object>> deleteGroup(@PathParam("targetId") String targetId, @PathParam("groupId")String groupId)
	throws BackendException;

	/**
	 * filter, groupType and attributes are all query parameters; as in getUser, attributes
	 * collects repeated values into an array.
	 */
	@GET
	@Path("Targets/{targetId}/v2/Groups")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<ScimGroup>>> getGroup(@PathParam("targetId") String targetId, @PathParam("groupId") String groupId, @QueryParam("filter") String filter, @QueryParam("groupType") String groupType, @QueryParam("attributes") String[] attributes)
	throws BackendException;

	/**
	 * Schema lookup keyed by a target id; getTargetProfileSchema below returns the same type keyed
	 * by a profile name instead.
	 */
	@GET
	@Path("Targets/{targetId}/v2/Schemas")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimSchemaObject>> getTargetSchema(@PathParam("targetId") String target)
	throws BackendException;

	@GET
	@Path("TargetProfiles/{targetProfileName}/v2/Schemas")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimSchemaObject>> getTargetProfileSchema(@PathParam("targetProfileName") String targetName)
	throws BackendException;

	@GET
	@Path("TargetProfiles/{targetProfileName}")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<TargetProfile>> getTargetProfile(@PathParam("targetProfileName") String targetProfileName)
	throws BackendException;

	@GET
	@Path("Targets/{targetId}/ResourceTypes")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<ResourceTypeObject>>> getTargetResourcesType(@PathParam("targetId") String target)
	throws BackendException;

	/**
	 * The endpoint template matches any single segment after the target id, so Targets/t1/Roles
	 * binds endpoint to Roles. The literal paths ResourceTypes and CanonicalValuesMapping are more
	 * specific, so JAX-RS matching prefers them over this template.
	 */
	@GET
	@Path("Targets/{targetId}/{endpoint}")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<ScimSupportingData>>> getSupportingData(@PathParam("targetId") String target, @PathParam("endpoint") String endpoint)
	throws BackendException;

	/**
	 * Each map in the list goes from a string key to a list of canonical value objects. Here the
	 * locale is a query parameter, not a header as in the other brokerage interfaces.
	 */
	@GET
	@Path("Targets/{targetId}/CanonicalValuesMapping")
	@Consumes({"application/scim+json"})
	@Produces({"application/scim+json"})
	public RestResponse<ArrayList<Map<String, List<CanonicalValueObject>>>> getCanonicalValues(@PathParam("targetId") String target, @QueryParam("locale") String locale)
	throws BackendException;
	
}
