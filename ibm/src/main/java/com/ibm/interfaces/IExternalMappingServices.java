package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("externalMapping")
public interface IExternalMappingServices extends IRestService{

	/**
	 * Implicitly public static final and a compile-time constant, so it is inlined into every
	 * class that reads it.
	 */
	public final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public final int SEARCH_ALL 				= 0;
	public final int SEARCH_ONLY_BINDING 		= 1;
	public final int SEARCH_ONLY_NOT_BINDING 	= 2;
	
	/**
	 * findAttributes.
	 * 
	 * This API provides the functionality for getting the attributes for eData 
	 * 
	 * @param externalMappingBean
	 *      the object used to filter the search 
	 *      some fields are mandatory 
	 * @param searchType
	 *      one of SEARCH_ALL, SEARCH_ONLY_BINDING, SEARCH_ONLY_NOT_BINDING
	 * @param paging
	 *      contains info for the paging
	 * @param token
	 *      temporary id come from authentication process
	 * @param clientInfo
	 *      contains info about the client
	 * @return a list of attribute objects
	 * @throws BackendException
	 */
	@GET
	@Produces(value = MediaType.APPLICATION_JSON)
	public RestResponse<BeanList<ExternalMappingBean>> findAttributes( 
			@Filter @BeanParam ExternalMappingBean externalMappingBean,
			@DefaultValue("0") @QueryParam("searchType") int searchType, 
			@BeanParam Paging paging,
			@HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo)
			throws BackendException;
	
}
