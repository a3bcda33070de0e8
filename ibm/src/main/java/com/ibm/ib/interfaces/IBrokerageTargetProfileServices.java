/*
 * Declares read and delete operations on target profiles under TargetProfiles, each addressed by
 * profile name: fetching a profile's SCIM schemas, fetching the profile itself with a client
 * locale, and removing it.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.TargetProfile;

import java.util.ArrayList;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("TargetProfiles")
@NoRestInterceptor
public interface IBrokerageTargetProfileServices extends IRestService {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Shared media type constant so the Consumes annotations below rely on one literal;
	 * removeTargetProfile still spells the string out in full.
	 */
	public static final String APPLICATION_SCIM_JSON = "application/scim+json";
	
	default boolean forceRemoteCall(){
		return true;
	}

	@GET
	@Path("{profile}/v2/Schemas")
	@Consumes({APPLICATION_SCIM_JSON})
	public RestResponse<ArrayList<ScimSchemaObject>> getTargetProfileSchema(@PathParam("profile") String profile)
	throws BackendException;


	/**
	 * getTargetProfile and removeTargetProfile share the {profile} path and are told apart only by
	 * HTTP method. locale comes from the clientLocale header and is null when the header is
	 * absent.
	 */
	@GET
	@Path("{profile}")
	@Consumes({APPLICATION_SCIM_JSON})
	public RestResponse<ArrayList<TargetProfile>> getTargetProfile(@PathParam("profile") String profile, @HeaderParam("clientLocale") String locale)
	throws BackendException;

	/**
	 * Returns a raw RestResponse, which leaves the payload type open to the caller.
	 */
	@DELETE
	@Path("{profile}")
	@Produces({"application/scim+json"})
	@Consumes({"application/scim+json"})
	public RestResponse removeTargetProfile(@PathParam("profile") String profile)
	throws BackendException;
}
