/*
 * Declares the JAX-RS contract for localization resources under /localizationService. It lists
 * supported locales, creates localizations and inserts messages from a JSON body, searches
 * messages and localizations, and resolves a language code. Every method reads the caller's token
 * from the HTTP header named token and gathers client details into a ClientInfo bean. Each method
 * wraps its result in RestResponse and may throw BackendException.
 */
package com.ibm.interfaces;

import com.engiweb.localizationservice.common.bean.I18nMessageBean;
import com.engiweb.localizationservice.common.bean.LanguageBean;
import com.engiweb.localizationservice.common.bean.LocalizationBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.IRestService;

import java.util.List;

import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/localizationService")
public interface ILocalizationServices extends IRestService {
	
	/**
	 * Interface fields are implicitly public, static and final, so this notice is a compile-time
	 * constant reachable through every implementing class.
	 */
	public final static String COPYRIGHT = 
	        "Licensed Materials - Property of Acme\n" +
	        "5725-T18\n" +
	        "(C)Copyright Acme Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	@GET
	@Path("locale")
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<List<String>> getAllSupportedLocale(@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) 
		throws BackendException;
	
	/**
	 * Shares the localization path with findLocalization, and JAX-RS picks between them by HTTP
	 * verb. The unannotated beanList is the request entity, read as JSON. filterBean is assembled
	 * from the same request's other parameters, so one call carries both a body and a filter.
	 */
	@POST
	@Path("localization")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<I18nMessageBean>> createLocalization(@Filter @BeanParam LocalizationBean filterBean, BeanList<I18nMessageBean> beanList, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) 
		throws BackendException;
	
	/**
	 * Takes the same inputs as createLocalization but declares an untyped Object payload instead
	 * of a bean list.
	 */
	@POST
	@Path("messages")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<Object> insertI18nMessages(@Filter @BeanParam LocalizationBean filterBean, BeanList<I18nMessageBean> beanList, 
			@HeaderParam("token") String token, @BeanParam ClientInfo clientInfo)
		throws BackendException;

	@GET
	@Path("messages")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<I18nMessageBean>> findMessages(@Filter @BeanParam I18nMessageBean i18nMessage, @BeanParam Paging paging,
			 @HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) 
		throws BackendException;	
		
	@GET
	@Path("localization")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<BeanList<LocalizationBean>> findLocalization(@BeanParam LocalizationBean localization,
			 @HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) 
		throws BackendException;
	
	/**
	 * languageCountry is optional. Without the query string, JAX-RS passes null, e.g. GET
	 * language/en gives languageCode en and languageCountry null.
	 */
	@GET
	@Path("language/{languageCode}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	RestResponse<LanguageBean> resolveLanguage(@PathParam("languageCode") String languageCode, @QueryParam("languageCountry") String languageCountry,
			 @HeaderParam("token") String token, @BeanParam ClientInfo clientInfo) 
		throws BackendException;

}
