/*
 * Declares one POST endpoint at the LanguagePack path that accepts a multipart form upload of a
 * language pack and replies with SCIM JSON.
 */
package com.ibm.ib.interfaces;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.websphere.jaxrs20.multipart.IMultipartBody;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("LanguagePack")
@NoRestInterceptor
public interface IBrokerageLanguagePackServices extends IRestService {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	default boolean forceRemoteCall(){
		return true;
	}
	/**
	 * The whole multipart body is passed on unparsed. The raw RestResponse type leaves the payload
	 * type open, so callers must cast any content they read from it.
	 */
	@POST
	@Produces({"application/scim+json"})
	@Consumes({"multipart/form-data"})
	public RestResponse importLanguagePack(IMultipartBody multipartBody)
	throws BackendException;

}
