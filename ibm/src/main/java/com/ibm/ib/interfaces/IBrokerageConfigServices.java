/*
 * Declares the JAX-RS contract under the targets path for reconciliation and cache work on a
 * target: starting, cancelling and polling a reconciliation, starting and cancelling a cache
 * clear, and testing a connection for a profile. Each start and cancel pair shares a path prefix,
 * and the cancel form adds a trailing cancel segment, so recon/t1 starts and recon/t1/cancel
 * stops.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.igi.ib.bean.IBEmpty;
import com.ibm.igi.ib.bean.ReconStatus;
import com.ibm.igi.ib.bean.TargetTestResponse;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;

@Path("targets")
@NoRestInterceptor
public interface IBrokerageConfigServices extends IRestService {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Default method that always returns true; implementations inherit that value unless they
	 * override it.
	 */
	default boolean forceRemoteCall(){
		return true;
	}
	
	/**
	 * The filters arrive as raw strings, and dstart, dend and limit are not parsed here, so any
	 * date or number format is left to the implementation; an absent parameter arrives as null.
	 * The JAX-RS runtime converts the Accept-Language header into a Locale.
	 */
	@GET
	@Path("recon/{target}/status")
	@Consumes({"application/json"})
	public RestResponse<ArrayList<ReconStatus>> getReconResults(@HeaderParam("Accept-Language") Locale locale, @PathParam("target") String target, 
			@QueryParam("requestId") String requestId, @QueryParam("dstart") String dstart, @QueryParam("dend") String dend, 
			@QueryParam("filter") String filter, @QueryParam("limit") String limit)
	throws BackendException;
	
	@POST
	@Path("recon/{target}/cancel")
    public RestResponse<IBEmpty> cancelRecon(@PathParam("target") String target) 
    throws BackendException;
	
	@POST
	@Path("recon/{target}")
    public RestResponse<IBEmpty> startRecon(@PathParam("target") String target, @QueryParam("requestor") String requestor) 
    throws BackendException;
	
	/**
	 * The request body is read as a flat string-to-string map of connection settings. The locale
	 * comes from a custom clientLocale header as plain text, not from Accept-Language as in
	 * getReconResults.
	 */
	@POST
	@Path("test/{profile}")
	@Consumes({"application/json"})
	public RestResponse<ArrayList<TargetTestResponse>> testConnection(@PathParam("profile") String profile, Map<String,String> config, @HeaderParam("clientLocale") String locale) throws BackendException;
	
	/**
	 * requestor is an optional query parameter and arrives as null when omitted, as in startRecon.
	 */
	@POST
	@Path("clearCache/{target}")
	public RestResponse<IBEmpty> clearCache(@PathParam("target") String target, @QueryParam("requestor") String requestor) throws BackendException;
	
	@POST
	@Path("clearCache/{target}/cancel")
	public RestResponse<IBEmpty> cancelClearCache(@PathParam("target") String target) throws BackendException;
}
