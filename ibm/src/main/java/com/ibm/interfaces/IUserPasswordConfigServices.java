/*
 * Declares the JAX-RS contract under /passwordService for reading and saving a user's challenge
 * answers as ChallengeBean lists. Each endpoint is addressed by account then user in the path and
 * carries the token header and a ClientInfo bean.
 */
package com.ibm.interfaces;

import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/passwordService")
public interface IUserPasswordConfigServices extends IRestService {
	
	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/**
	 * This GET and saveAnswers share answer/{account}/{user} and are chosen by verb.
	 * findUserChallengesAndAnswers differs only by the leading challenge segment and returns the
	 * same list type.
	 */
	@GET
	@Path("answer/{account}/{user}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<ChallengeBean>> getAllAnswers(@PathParam("user") String user, @PathParam("account") String account,
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;		
	
	@GET
	@Path("challenge/answer/{account}/{user}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<ChallengeBean>> findUserChallengesAndAnswers(@PathParam("user") String user, @PathParam("account") String account,
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;		

	/**
	 * The unannotated beanList is the JSON request body. Path segments bind by name, so
	 * answer/a1/u1 gives account a1 and user u1 although the method lists user first.
	 */
	@POST
	@Path("answer/{account}/{user}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<ChallengeBean>> saveAnswers(@PathParam("user") String user, @PathParam("account") String account,
			BeanList<ChallengeBean> beanList, @HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) throws BackendException;
}
