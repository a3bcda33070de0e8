/*
 * Declares one JAX-RS GET endpoint, /passwordConfigServices/application, returning a page of
 * ApplicationBean results selected by two filter beans, paging parameters, the token header and
 * client details.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/passwordConfigServices")
public interface IPwdCfgServices extends IRestService {
	
	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/**
	 * The two filter beans and the Paging bean are each populated from the same request. Any
	 * parameter name declared in more than one of them feeds every one of them the same value.
	 */
	@GET
	@Path("application")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<ApplicationBean>> findApplication(@Filter @BeanParam ApplicationBean filterBean,
			@Filter @BeanParam PwdCfgBean pwdCfgBean, @BeanParam Paging paging, @HeaderParam("token") String token,
			@BeanParam ClientInfo clientInfo) throws BackendException;
}
