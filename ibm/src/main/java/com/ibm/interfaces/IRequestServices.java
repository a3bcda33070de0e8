/*
 * Declares the JAX-RS contract for requests under /requestService. POST endpoints take a
 * SwimRequestBean as JSON body to generate a request, search requests with paging, or fetch one
 * request's detail. GET endpoints list roles, functionality entries and lightweight requests per
 * business role, read detail by an id pair, and call the auth endpoint with a boolean status.
 * Every method takes the token header and a ClientInfo bean and wraps its result in RestResponse.
 */
package com.ibm.interfaces;

import com.crossideas.ap.common.bean.SwimRequestBean;
import com.crossideas.ap.common.bean.mobile.RequestBean;
import com.crossideas.ap.common.bean.mobile.RequestLightBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.TokenFilterAuthentication;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.List;
import java.util.Map;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/requestService")
public interface IRequestServices extends IRestService {
	
	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	@POST
	@Path("request/generate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<SwimRequestBean> generateRequest(@QueryParam("permission") String permission, SwimRequestBean requestBean, @HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * Path segments bind by name, so the URI order account then user need not match the parameter
	 * order user then account. Only this variant carries the token filter annotation.
	 */
	@POST
	@Path("request/generate/{account}/{user}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	RestResponse<SwimRequestBean> generateRequestTL(@PathParam("user") String user, @PathParam("account") String account,
			@QueryParam("permission") String permission, SwimRequestBean requestBean, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * A search sent by POST: the filter SwimRequestBean arrives as the JSON body, and Paging is
	 * built from the remaining request parameters.
	 */
	@POST
	@Path("request")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<SwimRequestBean>> findRequestSelf(SwimRequestBean requestBean, @BeanParam Paging paging, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
	
	@POST
	@Path("request/detail")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<SwimRequestBean> findRequestDetail(SwimRequestBean requestBean, @QueryParam("permission") String permission, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
	
	@GET
	@Path("/roles")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<String>> getRoles(@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) 
		throws BackendException;
	
	@GET
	@Path("/functionality/{functionality}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<String>> getFunctionality(@PathParam("functionality") String functionality, @HeaderParam("token") String token, 
			@BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * A request for /requests/list routes to the list overload below, because JAX-RS prefers the
	 * template with more literal characters. As a result, a business role literally named list
	 * cannot be fetched through this path.
	 */
	@GET
	@Path("/requests/{businessRole}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<RequestLightBean>> getRequests(@PathParam("businessRole") String businessRole, @HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * Overloads getRequests by name only; the path decides routing. Repeated query parameters such
	 * as ?businessRoles=a&businessRoles=b arrive as the list [a, b].
	 */
	@GET
	@Path("/requests/list/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Map<String, List<RequestLightBean>>> getRequests(@QueryParam("businessRoles") List<String> businessRoles, @HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * Both ids are Long path segments. A segment that cannot be parsed as a number makes JAX-RS
	 * answer 404 Not Found before the method runs.
	 */
	@GET
	@Path("/request/detail/{requestId}/{subRequestId}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<RequestBean>> getRequestDetail(@PathParam("requestId") Long requestId, @PathParam("subRequestId") Long subRequestId, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * Same ids, conversion rule and result type as getRequestDetail, reached through the extra
	 * external segment.
	 */
	@GET
	@Path("/request/detail/external/{requestId}/{subRequestId}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<RequestBean>> getRequestDetailByNotification(@PathParam("requestId") Long requestId, @PathParam("subRequestId") Long subRequestId,
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * status is a primitive boolean path segment converted from its text. true in any letter case
	 * gives true, and other text such as yes gives false.
	 */
	@GET
	@Path("/request/auth/{status}/{requestId}/{businessRole}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Boolean> authRequest(@PathParam("status") boolean status, @PathParam("requestId") Long requestId, 
			@PathParam("businessRole") String businessRole, @HeaderParam("token") String token, @BeanParam ClientInfo clientInfo)
			throws BackendException;
}
