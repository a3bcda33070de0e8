/*
 * Declares the JAX-RS contract under /security, marked at type level with the toolkit's
 * NoRestInterceptor annotation. Login endpoints accept a SAML value, a user id with password, a
 * user DN or a bare user id, each with a realm query parameter, and answer with a string. Most
 * other endpoints read the token header to look up resources, OU children, entitlements and
 * realms, manage application credentials, or start and stop representation. No method here takes a
 * ClientInfo bean.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ResultObjBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.WarningException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.annotation.PostData;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/security")
@NoRestInterceptor
public interface ISecurityServices extends IRestService {
	
	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    
	@GET
	@Path("/login/saml")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> loginSAML_1_0(@QueryParam("saml") String saml, @QueryParam("ip") String ip, @QueryParam("realm") String realm) 
		throws BackendException;
		
	/**
	 * The Java parameter credentials binds to the wire name password, so clients send userId,
	 * password and realm as query parameters. Unlike the other logins, this one may also raise
	 * WarningException.
	 */
	@GET
	@Path("/login")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> login(@QueryParam("userId") String userId, @QueryParam("password") String credentials, @QueryParam("realm") String realm) 
		throws BackendException, WarningException;
	
	@GET
	@Path("/login/dn")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> loginDN(@QueryParam("userDn") String userDn, @QueryParam("realm") String realm) throws BackendException;
	
	@GET
	@Path("/login/user")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> loginUserId(@QueryParam("userId") String userId, @QueryParam("realm") String realm) throws BackendException;
	
	@GET
	@Path("/login/internal/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> loginInternalToken(@HeaderParam("token") String token, @QueryParam("realm") String realm) throws BackendException;
	
	@GET
	@Path("/application/authorization/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> getApplicationAuth(@HeaderParam("token") String token, @QueryParam("ouCode") String ouCode, @QueryParam("appName") String appName) throws BackendException;
	
	@GET
	@Path("/refresh/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> refresh(@HeaderParam("token") String token) throws BackendException, WarningException;
	
	/**
	 * Wire names differ from Java names: roles fills proles, family fills appname, and resource
	 * fills startwith. Repeated roles parameters collect into the list.
	 */
	@GET
	@Path("/resources/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<String>> getResources(@HeaderParam("token") String token, @QueryParam("roles") ArrayList<String> proles, @QueryParam("family") String appname, @QueryParam("type") String type, @QueryParam("resource") String startwith) throws BackendException;
	
	/**
	 * There is no Consumes annotation and no unannotated entity parameter. roles and filter carry
	 * the toolkit's PostData names plus Context instead. The family, type and resource query
	 * parameters map as in getResources.
	 */
	@POST
	@Path("/user/resources/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<? extends AbstractBean>> findUserResources(@HeaderParam("token") String token, 
			@PostData("roles") @Context BeanList<EntitlementBean> roles, @QueryParam("family") String appname, @QueryParam("type") String type, @QueryParam("resource") String startwith,
			@PostData("filter") @Context AbstractBean filter) 
		throws BackendException;
	
	/**
	 * oneLevel is a primitive boolean query parameter, so omitting it gives false.
	 */
	@GET
	@Path("/ou/children/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<ArrayList<ArrayList<String>>> getOUChildren(@HeaderParam("token") String token, @QueryParam("ouCode") String ouCode, @QueryParam("hier") String hier, @QueryParam("oneLevel") boolean oneLevel) throws BackendException;

	/**
	 * Paired with stopRepresented below. Neither takes a token header; this one reads the
	 * represented identity from the path.
	 */
	@GET
	@Path("/represented/{represented}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> startRepresented(@PathParam("represented") String represented, @QueryParam("realm") String realm) throws BackendException;
	
	@GET
	@Path("/represented/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> stopRepresented(@QueryParam("realm") String realm) throws BackendException;
	
	@GET
	@Path("/internal/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<String> getInternalToken(@HeaderParam("token") String token) throws BackendException;
	
	/**
	 * Shares the check prefix with checkAccountApplication. A two-segment request such as
	 * check/u1/p1 routes here, and a one-segment request such as check/app1 routes there.
	 */
	@GET
	@Path("/check/{userid}/{pwd}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Boolean> checkUserIDandPwdApplication(@HeaderParam("token") String token, @PathParam("userid") String userId, @PathParam("pwd") String pwd, 
			            @QueryParam("application") String application) throws BackendException;
	
	@GET
	@Path("/check/{application}/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<String>> checkAccountApplication(@HeaderParam("token") String token, @PathParam("application") String application) 
		throws BackendException;	

	/**
	 * This PUT and the POST below share one URI and are chosen by verb. Here the unannotated
	 * newPwd is the raw request body, while the POST takes newPwd from a query parameter. In both,
	 * the userid segment binds to newUserId.
	 */
	@PUT
	@Path("/user/{userid}/{application}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Object> changeUserIDorPwdApplication(@HeaderParam("token") String token, @PathParam("userid") String newUserId, String newPwd,
			@QueryParam("oldPwd") String oldPwd, @PathParam("application") String application) throws BackendException;

	@POST
	@Path("/user/{userid}/{application}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Object> setUserIDandPwdApplication(@HeaderParam("token") String token, @PathParam("userid") String newUserId, @QueryParam("newPwd") String newPwd,
			@PathParam("application") String application) throws BackendException;
		
	/**
	 * The profile query parameter binds to the Java name uuid.
	 */
	@GET
	@Path("/entitlement/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<ResultObjBean> isEntitlementAuth(@HeaderParam("token") String token, @QueryParam("profile") String uuid, @QueryParam("serviceName") String serviceName, @QueryParam("value") String value)
	throws BackendException;
	
	@GET
	@Path("/info/")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<HashMap<String, String>> getExtInfo(@HeaderParam("token") String token)
	throws BackendException;	
	
	@GET
	@Path("/realms/{applName}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<String>> getRealms(@PathParam("applName") String applName)
	throws BackendException;
	
	/**
	 * Reads realm from a header, whereas the login and representation endpoints take realm from
	 * the query string.
	 */
	@GET
	@Path("/verify/token")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Boolean> checkToken(@HeaderParam("token") String token, @HeaderParam("realm") String realm)
	throws BackendException;

}
