package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.profilemanager.common.bean.ChangeLogBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/account/changelog")
public interface IChangeLogServices extends IRestService {
	
	/**
	 * Implicitly public static final and a compile-time constant, so it is inlined into every
	 * class that reads it.
	 */
	String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Retrieves an ChangeLog entity identified by the unique ID specified
	 * 
	 * @param clientInfo
	 *			client informations
	 * @param id
	 *            an ChangeLog entity unique ID
	 * @param token
	 *            temp id come from authentication process
	 * @return RestResponse an ChangeLog entity 
	 * @throws BackendException
	 */
	@GET
	@Path(value = "/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public RestResponse<ChangeLogBean> findById(
			@PathParam("id") Long id,
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;
	
	
	/**
	 * Method used to find all ChangeLog Entries
	 * 
	 * @param changeLog
	 *            parameters used to filter the search
	 * @param token
	 *            the temp id come from authentication process
	 * @return RestResponse a list of ChangeLog objects
	 * @throws BackendException
	 */
	@GET
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<ChangeLogBean>> find(
			@Filter @BeanParam ChangeLogBean changeLog,
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;
	
	/**
	 * This API provides the functionality for deleting ChangeLog entries by unique id
	 * 
	 * @param token
	 *            the device id come from authentication process
	 * @param id
	 *            used to find and delete a entry
	 * @return RestResponse the response to send to the client
	 * @throws BackendException
	 *             for any error
	 */
	@DELETE
	@Path("/{id}")
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<Object> deleteById(
			@PathParam(value = "id") Long id,
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo
	) throws BackendException;
	
	
}
