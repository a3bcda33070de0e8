/*
 * Declares the create, read, update, delete and query contract for targets under Targets. Targets
 * are created, read, updated and deleted as untyped maps, searched by filter, and queried for
 * their SCIM schemas and users. Several operations come in pairs that differ only by a
 * clientLocale header, and every method is declared to consume application/scim+json.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimUser;

import java.util.ArrayList;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;

@Path("Targets")
@NoRestInterceptor
public interface IBrokerageTargetServices  extends IRestService {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	default boolean forceRemoteCall(){
		return true;
	}
	
	@GET
	@Path("{target}/v2/Schemas")
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<ScimSchemaObject>> getTargetSchema(@PathParam("target") String target)
	throws BackendException;

	
	/**
	 * filter is a query parameter passed through as raw text and is null when omitted. Results
	 * come back as SCIM list responses of ScimUser.
	 */
	@GET
	@Path("{target}/v2/Users")
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<ScimUser>>> getUsers(@PathParam("target") String target, @QueryParam("filter") String filter)
	throws BackendException;
	

	/**
	 * createTarget is overloaded. Both forms POST the same untyped map to the Targets root, and
	 * the second also receives the clientLocale header value, which is null when the header is
	 * absent.
	 */
	@POST
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<Map<String,Object>>> createTarget(Map<String,Object> targetData)
	throws BackendException;
	

	@POST
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<Map<String,Object>>> createTarget(Map<String,Object> targetData, @HeaderParam("clientLocale")String locale)
	throws BackendException;
	

	/**
	 * Same path and verb as the overload below; the two differ only by the clientLocale header
	 * parameter.
	 */
	@GET
	@Path("{target}")
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<Map<String,Object>>> getTarget(@PathParam("target") String target)
	throws BackendException;
	

	@GET
	@Path("{target}")
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<Map<String,Object>>> getTarget(@PathParam("target") String target, @HeaderParam("clientLocale") String locale)
	throws BackendException;

	/**
	 * Deletion takes only the target id from the path and sends no body, yet it still returns a
	 * list of maps like the other write operations.
	 */
	@DELETE
	@Path("{target}")
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<Map<String,Object>>> deleteTarget(@PathParam("target") String target)
	throws BackendException;

	/**
	 * The path selects the target to update, while targetData carries the new content as an
	 * untyped map. clientLocale is read as in the create and read overloads.
	 */
	@PUT
	@Path("{target}")
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<Map<String,Object>>> updateTarget(@PathParam("target") String target, Map<String,Object> targetData, @HeaderParam("clientLocale") String locale)
	throws BackendException;
	
	/**
	 * GET on the collection root with a filter query, where a missing filter arrives as null.
	 * Results are wrapped in SCIM list responses whose resources are untyped maps.
	 */
	@GET
	@Consumes({"application/scim+json"})
	public RestResponse<ArrayList<ScimListResponse<Map<String,Object>>>> findTarget(@QueryParam("filter") String filter, @HeaderParam("clientLocale") String locale)
	throws BackendException;
}
