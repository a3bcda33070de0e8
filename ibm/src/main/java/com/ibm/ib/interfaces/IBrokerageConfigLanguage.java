/*
 * Declares one JAX-RS endpoint, a GET on the labels path, that returns localized label entries as
 * a list of maps for a profile and a key given as query parameters.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.ArrayList;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@NoRestInterceptor
public interface IBrokerageConfigLanguage extends IRestService {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    
	/**
	 * Both query parameters are optional at the HTTP level, and an omitted one reaches the
	 * implementation as null. The interface has no class-level Path, so labels is relative to
	 * wherever the service is mounted.
	 */
	@GET
	@Path("labels")
	@Produces("application/json")
	public RestResponse<ArrayList<Map<String, Object>>> localize(@QueryParam("profile") String profile, @QueryParam("key") String key) throws BackendException;
	
}
