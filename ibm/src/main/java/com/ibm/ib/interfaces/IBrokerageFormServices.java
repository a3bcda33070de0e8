/*
 * Declares a single GET endpoint under Forms that returns the target form definitions for a
 * profile, localized by the clientLocale header.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.igi.ib.bean.FormBean;

import java.util.ArrayList;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

@Path("Forms")
@NoRestInterceptor
public interface IBrokerageFormServices extends IRestService {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		
	default boolean forceRemoteCall(){
		return true;
	}
	
	/**
	 * The profile segment comes before the fixed Target segment, so a request to Forms/x/Target
	 * binds profile to x.
	 */
	@GET
	@Path("{profile}/Target")
	@Consumes("application/json")
	public RestResponse<ArrayList<FormBean>> getTargetForm(@PathParam("profile") String profile, @HeaderParam("clientLocale") String locale)
	throws BackendException;
	
}
