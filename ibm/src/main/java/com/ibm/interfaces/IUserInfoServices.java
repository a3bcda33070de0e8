/*
 * Declares two GET endpoints under /userService, both marked with the toolkit's
 * TokenFilterAuthentication annotation. One returns a user's information as a string map; the
 * other returns the accounts listed at accounts/pwdsync.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.TokenFilterAuthentication;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.HashMap;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/userService")
public interface IUserInfoServices extends IRestService {
	
	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/**
	 * Segments bind by name, so user/a1/u1 gives account a1 and user u1 even though the method
	 * lists user first.
	 */
	@GET
	@Path("user/{account}/{user}")
	@Produces(MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	RestResponse<HashMap<String, String>> getUserInfo(@PathParam("user") String user, @PathParam("account") String account, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * Segment order is reversed from getUserInfo, so accounts/pwdsync/u1/a1 gives user u1 and
	 * account a1. realm is read from a header instead of a ClientInfo bean.
	 */
	@GET
	@Path("accounts/pwdsync/{user}/{account}")
	@Produces(MediaType.APPLICATION_JSON)
	@TokenFilterAuthentication
	RestResponse<BeanList<AccountBean>> getPasswordSyncAccounts(@PathParam("user") String user, @PathParam("account") String account,
			@HeaderParam("token") String token, @HeaderParam("realm") String realm)
			throws BackendException;
}
