package com.ibm.interfaces;

import com.crossideas.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.List;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Rest Interface used to provide dashboard functionality.
 */
@Path("/dashboardServices/accesscertifier")
public interface IDashboardAccessCertifierServices extends IRestService {
	
	/**
	 * Implicitly public static final and a compile-time constant. Both methods sit on the same
	 * "dashboard" path and only the verb selects between them. POST runs a dashboard whose bean
	 * arrives as the JSON body. GET lists the dashboards available for adminRoleName and language.
	 * The access request and report dashboard interfaces declare the same two methods, and only
	 * the root path differs; here it is "/dashboardServices/accesscertifier".
	 */
	public final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Method used to provide dashboards execution functionality
	 * 
	 * @param dashboard
	 *            dashboard bean 
	 * @param paging
	 *            contains info for the paging
	 * @param token
	 *            the device id come from authentication process
	 * @param clientInfo
	 * 			  contains info about the client
	 * @return RestResponse a DataList with the result of the dashboard
	 * @throws BackendException
	 */
	@POST
    @Path("dashboard")
	@Consumes(value = MediaType.APPLICATION_JSON)
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<DataList> executeDashboard(
			WebDashboardBean dashboard, 
			@BeanParam Paging paging, 
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)
			throws BackendException;
	
	/**
	 * Method used to find the dashboards available
	 * 
	 * @param adminRoleName
	 *            administrator profile role 
	 *            
	 * @param language
	 *            language need for title dashboard in its configured report mode      
	 * @param token
	 *            the device id come from authentication process
	 * @param clientInfo
	 * 			  contains info about the client
	 * @return RestResponse a list of the available dashboards
	 * @throws BackendException
	 */
	@GET
    @Path("dashboard")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<List<WebDashboardBean>> findAvailableDashboard(
			@QueryParam("adminRoleName") String adminRoleName, 
			@QueryParam("language") String language, 
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)
			throws BackendException;
	
}
