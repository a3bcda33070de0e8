/*
 * Declares the JAX-RS contract under /targetSchemaService for reading, registering and deleting a
 * target's schema and for reading its schema metadata, with the target named by a path segment.
 * Each method reads token and realm from HTTP headers rather than a ClientInfo bean. The two reads
 * take a filter bean and paging built from request parameters. Like the security service, the
 * interface carries the toolkit's NoRestInterceptor marker.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * GET, POST and DELETE all use schema/{target} and are chosen by verb. schema/meta/{target} has an
 * extra segment, so schema/meta/x reaches the meta read. A bare schema/meta reaches
 * getTargetSchema with target meta.
 */
@Path("/targetSchemaService")
@NoRestInterceptor
public interface ITargetSchemaServices extends IRestService {

	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	//**************** GET Operations ********************
    /**
     * Target Schema
     */
	@GET
	@Path("schema/{target}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<TargetSchemaBean>> getTargetSchema(@Filter @BeanParam TargetSchemaBean filterBean, @BeanParam Paging paging,
			@PathParam("target") String target, @HeaderParam("token") String token, @HeaderParam("realm") String realm) 
		throws BackendException;
	
	/**
	 * Target Schema Meta
	 */
	@GET
	@Path("schema/meta/{target}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<TargetSchemaMetaBean>> getTargetSchemaMeta(@Filter @BeanParam TargetSchemaMetaBean filterBean, @BeanParam Paging paging,
			@PathParam("target") String target, @HeaderParam("token") String token, @HeaderParam("realm") String realm) 
		throws BackendException;	
	
	//**************** POST Operations ********************
	/**
	 * Target Schema
	 */
	@POST
	@Path("schema/{target}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	 RestResponse<TargetSchemaBean> registerTargetSchema(@PathParam("target") String target, TargetSchemaBean schemaBean,
			 @HeaderParam("token") String token, @HeaderParam("realm") String realm) 
		throws BackendException;
	
	//**************** DELETE Operations ********************
	/**
	 * Meta
	 */
	@DELETE
	@Path("schema/{target}")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Object> deleteTargetSchema(@PathParam("target") String target, @Filter @BeanParam TargetSchemaMetaBean targetSchemaMeta,
			@HeaderParam("token") String token, @HeaderParam("realm") String realm) 
		throws BackendException;
	
}
