package com.ibm.interfaces;

import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;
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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Rest API used to queue, group and send emails
 */
@Path("emailServices/")
public interface IEmailServices extends IRestService{

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	
	/**
	 * Provide the service for add an email into queue.
	 * 
	 * @param id
	 * 	      a generated unique id - usefull to group the email to send (if more thread are used)
	 * @param values
	 * 		Key-value pairs used for replace values in email bundle properties
	 * @param additionalTemplateInfo
	 *      info to pass in conditional template (use of specific "condition" word followed by the value associated) 
	 * @param fromAddress
	 *      address email of sender
	 * @param toAddresses
	 * 		address to send email (To..)
	 * @param toCCAddresses
	 * 		address to send email CC (CC)
	 * @param toCCNAddresses
	 * 		address to send email CCN (CCN)
	 * @param emailTemplateName
	 * 		the specific email template to use
	 * @param application
	 * 		key for pick up data from email bundle properties
	 * @param noGroup
	 * 		if the email is delivered singly or added inside a group
	 * @param token
	 *      temporary id come from authentication process
	 * @param clientInfo
	 *      the clientInfo (clientIp, deviceId..) information
	 * @return
	 * @throws BackendException
	 */
	@PUT
	@Path(value ="{id}")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<String> addEmail(
			@PathParam("id") String id,	
			Map<String, String> values,	
			@QueryParam("additionalTemplateInfo") String additionalTemplateInfo,
			@QueryParam("fromAddress") String fromAddress,
			@QueryParam("toAddresses") List<String> toAddresses,
			@QueryParam("toCCAddresses") List<String> toCCAddresses,
			@QueryParam("toCCNAddresses") List<String> toCCNAddresses,
			@NotNull @QueryParam("emailTemplateName") String emailTemplateName,
			@NotNull @QueryParam("application") String application,
			@QueryParam("noGroup") boolean noGroup, 
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)			
					throws BackendException;
	


	/**
	 * Provide the service for empty a entire email group
	 * 
	 * @param id
	 * 	      a generated unique id
	 * @param token
	 *      temporary id come from authentication process
	 * @param clientInfo
	 *      the clientInfo (clientIp, deviceId..) information
	 * @return
	 * @throws BackendException
	 */
	@DELETE
	@Path(value ="{id}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<String> resetEmail(
			@PathParam("id") String id,	
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)			
					throws BackendException;
	


	/**
	 * Provide the service for submit a entire email group
	 * and send it
	 * 
	 * @param id
	 * 	      a generated unique id
	 * @param token
	 *      temporary id come from authentication process
	 * @param clientInfo
	 *      the clientInfo (clientIp, deviceId..) information
	 * @return
	 * @throws BackendException
	 */
	@POST
	@Path(value ="{id}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<String> submitEmail(
			@PathParam("id") String id,	
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)			
					throws BackendException;

	

	/**
	 * Provide the service for get the size of an email group
	 * 
	 * @param id
	 * 	      the unique id of email group
	 * @param token
	 *      temporary id come from authentication process
	 * @param clientInfo
	 *      the clientInfo (clientIp, deviceId..) information
	 * @return the size of email group
	 * @throws BackendException
	 */
	@GET
	@Path(value ="{id}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Integer> size(
			@PathParam("id") String id,	
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)			
					throws BackendException;

}
