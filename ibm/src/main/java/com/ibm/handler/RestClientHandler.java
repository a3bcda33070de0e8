/*
 * Sends each call on a dynamic proxy of a JAX-RS-annotated interface either to a registered in-JVM
 * implementation or over HTTP to a REST endpoint. invoke picks the route: the static registry
 * filled by add is keyed by interface name, and a local call happens only when the client type is
 * "local" and the implementation's forceRemoteCall returns false. remoteCall builds a client
 * through getClient, turns the interface's and method's annotations plus the arguments into path,
 * matrix, query, header and body parts, and sends the request. It then maps the status and the
 * RestResponse error fields to a return value or an exception. The protected getters and status
 * handlers are the points a subclass can override, and hideSensitiveInfo only shapes what is
 * logged.
 */
package com.ibm.handler;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.security.token.ReadToken;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.AuthorizedBy;
import com.engiweb.toolkit.common.AuthorizationException;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasEnvironments;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.engiweb.toolkit.rest.annotation.Filter;
import com.engiweb.toolkit.rest.annotation.NoRestInterceptor;
import com.engiweb.toolkit.rest.annotation.PostData;
import com.engiweb.toolkit.rest.annotation.TokenFilterAuthentication;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.engiweb.toolkit.rest.filters.local.AuthorizedApplicationsByLocalFilter;
import com.engiweb.toolkit.rest.filters.local.AuthorizedByLocalFilter;
import com.engiweb.toolkit.rest.filters.local.InterceptorLocalFilter;
import com.engiweb.toolkit.rest.filters.rest.BasicAuthRestFilter;
import com.engiweb.toolkit.rest.reader.BeanListBodyReader;
import com.engiweb.toolkit.rest.reader.DataListBodyReader;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.httpmethod.PATCH;
import com.ibm.igi.util.ConfigPropertiesReader;
import com.ibm.utility.MultipartBody;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.ws.rs.BeanParam;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.Response;

public  class RestClientHandler implements InvocationHandler  {

	public static final String COPYRIGHT =
		    "Licensed Materials - Property of Example Corp\n" +
		    "5725-T18\n" +
		    "(C)Copyright Example Corp. 2014-2016.\n" +
		    "US Government Users Restricted Rights - Use, duplication or\n" +
		    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final ILogger LOG = Logger.getImpl(RestClientHandler.class);
	
	/**
	 * Registry of local implementations keyed by the fully qualified name of an interface; it is
	 * static, so every handler instance shares it, add writes it and invoke reads it.
	 */
	private static final HashMap <String, Object> servicesClass = new HashMap<String, Object>();

	private static final String RESPONSE_TIMEOUT_PROPERTYKEY = "http.response.timeout";

	/**
	 * When true, remoteCall logs the HTTP method, URI, headers and body after each request, with
	 * the token header and password-like body values masked.
	 */
	private boolean log;
	
	public RestClientHandler(boolean log) {
		this.log = log;
	}

	@SuppressWarnings("unchecked")
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    	
    	// If there aren't any services and the client is local print a warning message in the logs
    	if (servicesClass.isEmpty()) {
    		if (IdeasEnvironments.CLIENT_TYPE.getValue().equalsIgnoreCase("local"))
    			LOG.warn("-----> REST Client is running in LOCAL mode but Services are not present in execution JVM.");
    		return remoteCall(proxy, method, args);
    	}
    	
    	// if there is not the implementation do a remote call
    	if (!servicesClass.containsKey(method.getDeclaringClass().getName())) {
    		if (IdeasEnvironments.CLIENT_TYPE.getValue().equalsIgnoreCase("local"))
    			LOG.warn("-----> There isn't the implementation of the interface " +method.getDeclaringClass().getName() + " the client is doing a remote call.");
    		return remoteCall(proxy, method, args);
    	}
    	
    	// The implementation is present: call it locally unless the client is not local or it forces a remote call
    	Object serviceImpl = servicesClass.get(method.getDeclaringClass().getName());
    	Class<?> c = serviceImpl.getClass();
		// The registered implementation must expose a public no-argument forceRemoteCall returning
		// a Boolean; getMethod throws NoSuchMethodException otherwise and the exception reaches
		// the proxy caller.
		Method forceRemoteCall = c.getMethod("forceRemoteCall");
		boolean isAlwaysRemote = (Boolean) forceRemoteCall.invoke(serviceImpl);
		
   		// Example: client type "LOCAL" (case is ignored) with forceRemoteCall false gives
   		// localCall; any other client type, or forceRemoteCall true, gives remoteCall.
   		if (IdeasEnvironments.CLIENT_TYPE.getValue().equalsIgnoreCase("local") && !isAlwaysRemote)
    		return localCall (proxy, method, args, serviceImpl);
    	
    	return remoteCall(proxy, method, args);
    }
	
	/**
	 * Registers a fresh instance of obj's class made with its no-argument constructor, not obj
	 * itself, under the name of the class's first declared interface. A later add for the same
	 * interface replaces the earlier entry; if instantiation fails only a stack trace is printed
	 * and nothing is registered.
	 */
	public static void add(Object obj) {
		 Class<?> clazz = obj.getClass();
		 try {
			servicesClass.put(clazz.getInterfaces()[0].getName(), clazz.newInstance());
		} catch (IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Builds a new client for each remote call: fixed connection timeout, response timeout from
     * configuration, the filters from getFilters and a Jackson JSON provider.
     */
    protected Client getClient () throws Exception {    	
    	Client client = ClientBuilder.newClient();
    	
    	int milliSeconds;
    	String connectionTimeout = "60000"; // milliseconds
    	String responseTimeout = "120"; // seconds
    	
	    	try {
		    	// The configured value is in seconds; null falls back to 120, and zero or a
		    	// negative value is replaced by the value from the default properties. Any
		    	// exception other than a missing file is ignored, keeping the value assigned last.
		    	responseTimeout = ConfigPropertiesReader.gInstance().getProperty(RESPONSE_TIMEOUT_PROPERTYKEY);
		    	if (responseTimeout == null) {
		    		LOG.warn("-----> The wrong key value for response timeout property");
		    		responseTimeout = "120"; // seconds
		    	}
		    	else {
		    		if (Integer.valueOf(responseTimeout) <= 0)
		    			responseTimeout = ConfigPropertiesReader.gInstance().getPropertyFromDefault(RESPONSE_TIMEOUT_PROPERTYKEY);
		    	}
	    	}catch (FileNotFoundException e) {
	    		LOG.warn("File not found for response timeout property");
	    	}catch (Exception e) {
	    		
	    	}
    	
	    // Converts seconds to milliseconds for both property sets, e.g. "120" becomes 120000 and
	    // "30" becomes 30000; the connection timeout stays at 60000 ms.
	    milliSeconds = Integer.valueOf(responseTimeout)*1000;
	    responseTimeout = String.valueOf(milliSeconds);
	    /* Timeout properties for the Liberty and CXF clients. */
	    //liberty properties
	    client.property("com.ibm.ws.jaxrs.client.connection.timeout", connectionTimeout);
	    client.property("com.ibm.ws.jaxrs.client.receive.timeout", responseTimeout);	    
	    //cxf properties
	    client.property("http.connection.timeout", connectionTimeout);
	    client.property("http.receive.timeout", responseTimeout);
	    
	    for (Object filter : getFilters()) {
	    	client.register(filter);
	    }

	    // The provider uses the mapper from ObjectMapperFactory, the same factory used below to
	    // serialize logged bodies.
	    JacksonJsonProvider provider = new JacksonJsonProvider(); 
	    provider.setMapper(ObjectMapperFactory.getObjectMapper()); 
	    client.register(provider); 
    			    	
    	return client;
    }
	
	/**
	 * Overridable; the basic-auth credentials come from getAuthUser and getAuthUserPassword, so
	 * overriding those changes the authentication without touching this list.
	 */
	protected List<Object> getFilters() throws FileNotFoundException, IOException {
		List<Object> list = new ArrayList<Object>();
		list.add(new BasicAuthRestFilter(getAuthUser(), getAuthUserPassword()));
		//these are the readers for the response
		list.add(new BeanListBodyReader());
		list.add(new DataListBodyReader());
		return list;
	}
    
    protected String getURL() throws Exception {
    	return IdeasEnvironments.LOCAL_REST_URL.getValue();
    }
    
    protected String getAuthUser () throws FileNotFoundException, IOException {
    	return "userapplication";
    }
    
    protected String getAuthUserPassword () throws FileNotFoundException, IOException {
    	return "<PASSWORD>";
    }
    
    /**
     * Called by remoteCall for status 400; a subclass may return a value to the proxy caller
     * instead of throwing.
     */
    protected Object badRequestHandler(Response resp) throws Exception {
    	throw new BackendException(310);
    }
    
    /**
     * Called for status 204, which skips reading any body and hands the caller an empty
     * RestResponse.
     */
    protected Object noContentHandler(Response resp) throws Exception {
    	return new RestResponse();
    }
    
    /**
     * Called for status 401; the exception carries the HTTP status code.
     */
    protected Object unauthorizedRequestHandler(Response resp) throws Exception {
    	throw new AuthorizationException(resp.getStatus());
    }
    
    /**
     * Called for every status other than 200, 201, 204, 400 and 401.
     */
    protected Object genericHttpErrorHandler(Response resp) throws Exception {
    	throw new WebApplicationException(resp.getStatus());
    }
	
	/**
     * Performs the REST call described by the annotations of the interface and of the method.
     */
    private Object remoteCall(Object proxy, Method method, Object[] args) throws Exception {
    	// The client is created per call and closed in the finally block on every exit path,
    	// including exceptions thrown by the status handlers.
    	Client client = getClient();
    	// the client, its connections and the response are released once the call's result is read
    	try {
    	WebTarget webTarget = client.target(getURL());
    	
    	// The class-level @Path is read from the proxy's first interface; when it has none, "/" is
    	// appended instead.
    	Class<?>[] parent = proxy.getClass().getInterfaces();
    	if (parent[0].isAnnotationPresent(javax.ws.rs.Path.class)){
	    	javax.ws.rs.Path path =  parent[0].getAnnotation(javax.ws.rs.Path.class);
	    	String t = path.value();
	    	webTarget = webTarget.path(t);    	    
    	}
    	else {
    		webTarget = webTarget.path("/");
    	}
    	
    	//Prepare the Headers
    	MultivaluedHashMap<String, Object> headers = new MultivaluedHashMap<String, Object>();
		// PATCH is sent as a POST carrying an X-HTTP-Method-Override header, since only the
		// standard verbs are passed to the builder.
		String httpMethod = null; 
		
		if (method.isAnnotationPresent(javax.ws.rs.GET.class)){
			httpMethod = "GET";
		}else if (method.isAnnotationPresent(javax.ws.rs.POST.class)){
			httpMethod = "POST";
		}else if (method.isAnnotationPresent(javax.ws.rs.PUT.class)){
			httpMethod = "PUT";
		}else if (method.isAnnotationPresent(javax.ws.rs.DELETE.class)){
			httpMethod = "DELETE";
		}else if (method.isAnnotationPresent(com.ibm.httpmethod.PATCH.class)){
        	headers.putSingle("X-HTTP-Method-Override", "PATCH");
			httpMethod = "POST";
		}
		
    	// The method's @Path is appended after the interface path; templates in it such as {id}
    	// are filled later by @PathParam arguments.
    	if (method.isAnnotationPresent(javax.ws.rs.Path.class)){
    		javax.ws.rs.Path path =  method.getAnnotation(javax.ws.rs.Path.class);
	    	webTarget = webTarget.path(path.value());
    	}
    	
    	// @Consumes values serve twice: they are added to the Accept header, and the first one is
    	// the media type of the request body.
    	String[] httpConsume = null;
    	if (method.isAnnotationPresent(javax.ws.rs.Consumes.class)){
    		javax.ws.rs.Consumes consume =  method.getAnnotation(javax.ws.rs.Consumes.class);
    		httpConsume = consume.value();
    	}
    	
    	// @Produces values are passed to request(...) as the accepted response types.
    	String[] httpProduces = null;
    	if (method.isAnnotationPresent(javax.ws.rs.Produces.class)){
    		javax.ws.rs.Produces produces =  method.getAnnotation(javax.ws.rs.Produces.class);
    		httpProduces = produces.value();
    	}
    	
    	//check all input parameters
    	Annotation[][] annotations = method.getParameterAnnotations();
    	Map<String,Object> multiParam = new LinkedHashMap<>();
    	boolean addIntoMatrixParam = true;
    	for(int i = 0;i < annotations.length;i++){
    		Annotation[] annotation = annotations[i];
    		if (annotation.length >= 1){        
	    		int y = 0;
	    		// y skips a leading @NotNull and then a @DefaultValue, in that order, to reach the
	    		// annotation that decides how the argument is sent. Example: [@NotNull,
	    		// @QueryParam("q")] gives y = 1, a query parameter; [@DefaultValue("x")] gives y =
	    		// 1 = length, so the argument goes into the body.
	    		y = annotation[y].annotationType().equals(NotNull.class) ? y+1 : y;
	    		y = y < annotation.length && annotation[y].annotationType().equals(DefaultValue.class) ? y+1 : y;
	    		if (y == annotation.length) {
	    			//parameter with validation annotations only: part of the request body
	    			multiParam.put("", args[i]);
	    		}else if (annotation[y].annotationType().equals(javax.ws.rs.PathParam.class)){
	    			javax.ws.rs.PathParam pathParam = (javax.ws.rs.PathParam)annotation[y];
		    	    // resolveTemplate replaces the {name} template in the path built so far with
		    	    // the argument.
		    	    webTarget = webTarget.resolveTemplate(pathParam.value(), args[i]);
	    		}else if (annotation[y].annotationType().equals(javax.ws.rs.MatrixParam.class)){
	    			javax.ws.rs.MatrixParam matrixParam = (javax.ws.rs.MatrixParam)annotation[y];
	    			// A collection becomes repeated values of the same matrix parameter; any other
	    			// value is sent as a single value.
	    			if (args[i] instanceof Collection<?>) {
	    				webTarget = webTarget.matrixParam(matrixParam.value(), ((java.util.Collection<?>)args[i]).toArray());
	    			} else {
	    				webTarget = webTarget.matrixParam(matrixParam.value(), new Object[] {args[i]});
	    			}	    			
	    		}else if (annotation[y].annotationType().equals(javax.ws.rs.QueryParam.class)){
	    			javax.ws.rs.QueryParam queryParam = (javax.ws.rs.QueryParam)annotation[y];
	    			if (args[i] instanceof Collection<?>) {
		    		    webTarget = webTarget.queryParam(queryParam.value(),  ((java.util.Collection<?>)args[i]).toArray());
	    			} else if (args[i] instanceof String []) {
	    				// A String[] is joined into one comma-separated value, e.g. {"a","b"}
	    				// becomes "a,b", while a Collection becomes repeated parameters; an empty
	    				// array sends "".
	    				String csv = "";
	    				for( String arg : (String[]) args[i]) {
		    				if (csv.length() > 0) {
		    					csv += ",";
		    				}
		    				csv += arg;
		    			}
	    				webTarget = webTarget.queryParam(queryParam.value(), new Object [] {csv});
	    			} else {
	    				webTarget = webTarget.queryParam(queryParam.value(), new Object [] {args[i]});
	    			}
	    		}else if (annotation[y].annotationType().equals(javax.ws.rs.HeaderParam.class)){
	    			javax.ws.rs.HeaderParam headParam = (javax.ws.rs.HeaderParam)annotation[y];
	    			// The token header is URL-encoded as UTF-8 only when its text starts with "<";
	    			// any other token is sent unchanged.
	    			if (headParam.value().equals("token")) {
	    				headers.putSingle(headParam.value(), (args[i].toString().startsWith("<") ?  URLEncoder.encode(String.valueOf(args[i]),"UTF8") : args[i]));
	    			} else if (args[i] instanceof Collection<?>) {
	    				// A collection argument yields several values for the same header name.
	    				headers.put(headParam.value(), new ArrayList<Object>((Collection<?>) args[i]));
	    			} else {
	    				headers.putSingle(headParam.value(), args[i]);
	    			}
	    		}else if (annotation[y].annotationType().equals(PostData.class)){
	    			PostData postData = (PostData)annotation[y];
	    			// Body entries are keyed by the @PostData name; with two or more entries the
	    			// whole map is sent as one JSON object, e.g. {"name":..., "role":...}.
	    			multiParam.put(postData.value(),args[i]);
	    		}else if (annotation[y].annotationType().equals(BeanParam.class)){	    		
	    			// Reads the bean's own non-final declared fields reflectively (inherited
	    			// fields are not visited) and sends those annotated with @QueryParam,
	    			// @MatrixParam or @HeaderParam; unannotated fields are ignored. A null bean
	    			// adds nothing.
	    			if (args[i] != null) {
		    			Class<?> clazz = args[i].getClass();
			    		Field[] fields = clazz.getDeclaredFields();
			    		for (Field oneField : fields) {	    			
		            		if (!Modifier.isFinal(oneField.getModifiers())) {		           			
		            			oneField.setAccessible(true);
		            			if (oneField.isAnnotationPresent(QueryParam.class)) {
		            				QueryParam queryParam = oneField.getAnnotation(QueryParam.class);
		            				if (oneField.get(args[i]) instanceof Collection<?>) {
		            					webTarget = webTarget.queryParam(queryParam.value(),  ((java.util.Collection<?>)oneField.get(args[i])).toArray());
		            				} else {
		            					webTarget = webTarget.queryParam(queryParam.value(), new Object [] {oneField.get(args[i])});
		            				}    			        	    
		    					} else if (oneField.isAnnotationPresent(javax.ws.rs.MatrixParam.class)) {
		    						javax.ws.rs.MatrixParam matrixParam = oneField.getAnnotation(javax.ws.rs.MatrixParam.class);
		    						if (oneField.get(args[i]) instanceof Collection<?>) {
			    		    			webTarget = webTarget.matrixParam(matrixParam.value(), ((java.util.Collection<?>)oneField.get(args[i])).toArray());
		    						} else {
		    							webTarget = webTarget.matrixParam(matrixParam.value(), new Object[] {oneField.get(args[i])});
		    						}
		    					} else if (oneField.isAnnotationPresent(HeaderParam.class)){
		    						HeaderParam headParam = oneField.getAnnotation(HeaderParam.class);
		    						if (oneField.get(args[i]) instanceof List<?>) {
		    							// A List field value gives several values for the header
		    							// name; any other value is sent as one.
		    							headers.put(headParam.value(), (List<Object>) oneField.get(args[i]));
		    						} else {
		    							headers.putSingle(headParam.value(), oneField.get(args[i]));
		    						}			        			
		    			    	}
		            		}
		    			}
	    			}
	    		}else if (annotation[y].annotationType().equals(Filter.class)){
	    			// Every non-final declared field of the filter object becomes a parameter
	    			// named after the field, with no annotation needed.
	    			if (args[i] != null) {
		    			Class<?> clazz = args[i].getClass();
			    		Field[] fields = clazz.getDeclaredFields();
			    		for (Field oneField : fields) {	    			
		            		if (!Modifier.isFinal(oneField.getModifiers())) {		           			
		            			oneField.setAccessible(true);
		            			// Dates are sent as epoch milliseconds, and null dates are
		            			// skipped.
		            			if (oneField.getType().equals(Date.class) && oneField.get(args[i]) != null) {
		            				Date date = (Date)oneField.get(args[i]);
		            				if (addIntoMatrixParam) {
		            					webTarget = webTarget.matrixParam(oneField.getName(), new Object[] {date.getTime()});
		            				} else {
		            					webTarget = webTarget.queryParam(oneField.getName(), new Object [] {date.getTime()});
		            				}		            		
		            			} else if (Collection.class.isAssignableFrom(oneField.getType())) {
		            				Collection<?> collection = ((Collection<?>) oneField.get(args[i])); 
		            				// A null collection is skipped, while a null value of any
		            				// other type is still passed on as a parameter.
		            				if (collection != null) {
		            					if (addIntoMatrixParam) {
			            					webTarget = webTarget.matrixParam(oneField.getName(), collection.toArray());
			            				} else {
			            					webTarget = webTarget.queryParam(oneField.getName(), collection.toArray());
			            				}
		            				}	            				
		            			} else {
		            				if (addIntoMatrixParam) {
		            					webTarget = webTarget.matrixParam(oneField.getName(), new Object [] {oneField.get(args[i])});
			            			} else {
			            				webTarget = webTarget.queryParam(oneField.getName(), new Object [] {oneField.get(args[i])});
			            			}	            				
		            			}
		            		}
		    			}
	    			}
	    			// only the first filter goes into matrix params, the next ones into query params
	    			addIntoMatrixParam = false;
	    		}
    		}
    		else {
    			//parameter without annotations: part of the request body
    			multiParam.put("", args[i]);
    		}
    	}
    	
    	//Call the rest service
    	Invocation.Builder builder =  null;
    	
    	// Only request building happens here; nothing is sent until builder.method is called
    	// below.
    	if (httpProduces != null) {
    		builder = webTarget.request(httpProduces);
    	} else {
    		builder = webTarget.request();
    	}
    	if (httpConsume != null) {
    		builder = builder.accept(httpConsume);
    	}
    	
    	if (headers.size() > 0) {	    	
	    	// A non-empty clientLocale header is also set as Accept-Language; the clientLocale
	    	// header itself is still sent with the others.
	    	if (headers.containsKey("clientLocale")) {
				List<Object> ol = headers.get("clientLocale");
				if (ol != null && !ol.isEmpty()) {
					Object obj = ol.get(0);
					if (obj != null && obj.toString().length() > 0) {
						String clientLocale = obj.toString(); 
						builder.acceptLanguage(clientLocale);
					}
				}				
			}
	    	builder = builder.headers(headers);
    	}
    	
    	Response response = null;
    	
    	// GET never carries a body, even if body parameters were collected.
    	if (httpMethod.equalsIgnoreCase("GET")) {
    		response = builder.method(httpMethod);
    	} else {
    		// For multipart requests the first body value must be a MultipartBody, and its output
    		// stream is sent as the entity.
    		if (httpConsume != null && httpConsume.length > 0 && httpConsume[0].equals(MediaType.MULTIPART_FORM_DATA)) {
    			MultipartBody value = (MultipartBody)multiParam.values().iterator().next();
    			response = builder.method(httpMethod, Entity.entity(value.getOutputStream(), MediaType.MULTIPART_FORM_DATA));
    		} else if (multiParam.size() > 1) {
    			response = builder.method(httpMethod, Entity.json(multiParam));
    		} else if (multiParam.size() == 1) {
    			Object value = multiParam.values().iterator().next();
    			if (value != null) {
    				// A single body value uses the first @Consumes type, or JSON when there is
    				// none; a null value is sent as an empty JSON string entity.
    				response = builder.method(httpMethod, Entity.entity(value, httpConsume != null ? httpConsume[0] : MediaType.APPLICATION_JSON));
    			} else {
    				response = builder.method(httpMethod, Entity.json(""));
    			}	            			
    		} else {
    			// No body parameters means a request without an entity.
    			response = builder.method(httpMethod);
    		}	    		
    	}
    	    	
    	// Logging happens after the request is sent; the token is masked in a copy of the headers,
    	// so the headers already sent are not changed.
    	if (log) {
	    	LOG.info("------------------------- REST LOG -------------------------");
	    	LOG.info(httpMethod);
	    	LOG.info(webTarget.getUri());
	    	LOG.info("Header Params:");
	    	MultivaluedHashMap<String, Object> loggedHeaders = new MultivaluedHashMap<String, Object>(headers);
	    	if (loggedHeaders.containsKey("token")) {
	    		loggedHeaders.putSingle("token", "********");
	    	}
	    	LOG.info(loggedHeaders);
	    	LOG.info("Body: ");
			// With one body entry only its value is logged, matching what was sent as the entity.
			if (multiParam.size() == 1) {
				LOG.info(ObjectMapperFactory.getObjectMapper().writeValueAsString(hideSensitiveInfo(multiParam).values().iterator().next()));
			} else {
				LOG.info(ObjectMapperFactory.getObjectMapper().writeValueAsString(hideSensitiveInfo(multiParam)));
			}
	    	LOG.info("------------------------- REST LOG -------------------------");
    	}
    	
    	
    	// Only 200 and 201 go on to read the body; 204 also counts as a non-success status here
    	// and goes to noContentHandler.
    	if (response.getStatus() != javax.ws.rs.core.Response.Status.OK.getStatusCode() && response.getStatus() != javax.ws.rs.core.Response.Status.CREATED.getStatusCode()) {	    		
    		// Statuses other than OK and CREATED are delegated to the overridable handlers
    		if (response.getStatus() == javax.ws.rs.core.Response.Status.BAD_REQUEST.getStatusCode()) {
    			return badRequestHandler(response);
    		}
    		else if (response.getStatus() == javax.ws.rs.core.Response.Status.UNAUTHORIZED.getStatusCode()) {
    			return unauthorizedRequestHandler(response);
    		}
    		else if (response.getStatus() == javax.ws.rs.core.Response.Status.NO_CONTENT.getStatusCode()) {
    			return noContentHandler(response);
    		}
    		else {
    			return genericHttpErrorHandler(response);
    		}
    	}
	    	
    	// The body is read as a RestResponse parameterized by the proxy method's generic return
    	// type, and the method's annotations are passed on to the registered body readers.
    	RestResponse<?> restResponse = response.readEntity(new GenericType<RestResponse<?>>(
    			method.getGenericReturnType()), method.getAnnotations());
       		
    	// A null classFamily means success and the RestResponse is returned to the caller;
    	// otherwise it names the exception class the server reported.
    	if ( restResponse.getClassFamily() == null) {
    		return restResponse;
    	}
    	else {
        	// A BackendException subclass is rebuilt through its public (int, String) constructor,
        	// and causedBy text is wrapped in an Exception; any other class name gives a plain
        	// BackendException with the same code and message.
        	Class<?> clazz = Class.forName(restResponse.getClassFamily());
        	if (BackendException.class.isAssignableFrom(clazz)) {
        		Constructor<?> constructor = clazz.getConstructor(int.class, String.class);
        		BackendException b =(BackendException)constructor.newInstance(restResponse.getErrorCode(), restResponse.getErrorMessage());
    			if (restResponse.getCausedBy() != null) {
        			b.setCausedBy(new Exception(restResponse.getCausedBy()));
        		}        		
        		throw b;
        	}
        	else {
        		throw new BackendException(restResponse.getErrorCode(),restResponse.getErrorMessage());
        	}
    	}    	
    	} finally {
    		client.close();
    	}
    }
    
    private Object localCall(Object proxy, Method method, Object[] args, Object serviceImpl) throws Exception {  
    	Class<?> c = serviceImpl.getClass();
		// Looks up the public method on the implementation with the same name and parameter types
		// as the interface method.
		Method methodToCall = c.getMethod(method.getName(), method.getParameterTypes());
			ReadToken readToken = null;
			// Token checking is skipped when the interface has @NoRestInterceptor or the method
			// has @TokenFilterAuthentication; readToken then stays null and is still passed to the
			// authorization filters below.
			if (method.getDeclaringClass().isAnnotationPresent(NoRestInterceptor.class) || method.isAnnotationPresent(TokenFilterAuthentication.class)) {
				
			} else {
				readToken = InterceptorLocalFilter.filter(args);
			}
			
			// Application and method authorization filters run before the implementation is
			// invoked, so any exception they throw stops the call.
			if (method.getDeclaringClass().isAnnotationPresent(AuthorizedApplicationsBy.class)) {
				AuthorizedApplicationsByLocalFilter.filter(method, readToken);				
			}
			
			if (method.isAnnotationPresent(AuthorizedBy.class)) {
				AuthorizedByLocalFilter.filter(method, readToken);
			}
			// Reflection wraps what the implementation throws; only a BackendException is
			// unwrapped, so callers see the same business exception type as from a remote call,
			// while any other exception stays wrapped.
			try {
			return methodToCall.invoke(serviceImpl, args);
			}catch (InvocationTargetException e) {
				Throwable th = e.getTargetException();
				if (th != null && th instanceof BackendException) {
					throw (BackendException)th;
				}
				throw e;
			}
	}
    
    /**
     * Returns a copy of the body map for logging, recursing into nested maps and into maps held in
     * collections. On any Throwable the input map is returned as is.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> hideSensitiveInfo(Map<String, Object> map) {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();		
		Map<String, Object> mapValue;
		Collection<Object> colValue;
		Map<String, Object> newMapValue;
		Collection<Object> newColValue;
		Object value;
		boolean isSensitiveInfo = false;
		boolean isModify = false;
		try {
			for (String key : map.keySet()) {
				value = map.get(key);				
				// For keys ending in ":User" with a map value, each inner key containing "pass"
				// (in any case) has its value masked.
				if (key.endsWith(":User") && (value instanceof Map<?, ?>)) {
					mapValue = (Map<String, Object>) value;
					newMapValue = new HashMap<String, Object>();
					for (String key2 : mapValue.keySet()) {
						if (key2.toLowerCase().contains("pass")) {
							newMapValue.put(key2, "********");
						} else {
							newMapValue.put(key2, mapValue.get(key2));
						}						
					}				
					resultMap.put(key, newMapValue);
				} else if (key.equalsIgnoreCase("op") && value.toString().equalsIgnoreCase("replace")) {	
					isModify = true;
					resultMap.put(key, value);
				} else if (key.toLowerCase().equals("path") && value != null && value.toString().toLowerCase().contains("pass")) {	
					isSensitiveInfo = true;
					resultMap.put(key, value);
				} else if (value instanceof Collection<?>) {
					colValue = (Collection<Object>) value;
					newColValue = new ArrayList<Object>();
					for (Object o : colValue) {
						if (o instanceof Map<?, ?>) {
							newColValue.add(hideSensitiveInfo((Map<String, Object>) o)); 
						} else {
							newColValue.add(o);
						}
					}
					resultMap.put(key, newColValue);
				} else if (value instanceof Map<?, ?>) {
					resultMap.put(key, hideSensitiveInfo((Map<String, Object>) value));					
				} else {
					resultMap.put(key, value);
				}
			}
			// a "replace" operation on a password path: mask the new value
			if (isModify && isSensitiveInfo) {
				// Runs after the loop, so "value" is masked, or added when absent, only when both
				// the replace op and a password path were seen in this map.
				resultMap.put("value", "********");	
	        }
			return resultMap;
		} catch (Throwable e) {
			return map;
		}
	}
	
}
