/*
 * JAX-RS reader for JSON bodies requested as a generic type whose first argument is a
 * parameterized ArrayList, such as RestResponse<ArrayList<X>>. It parses the body into a tree,
 * takes X as the element type, builds each bean through the creator JsonBeanCreateFactory picks
 * for X, and wraps the collected beans in a RestResponse.
 */
package com.ibm.handler.reader;

import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

@Provider
@Consumes(MediaType.APPLICATION_JSON)
public class RestArrayListBodyReader<T> implements MessageBodyReader<RestResponse<ArrayList<T>>>
{
	@Override
	public boolean isReadable(Class<?> clazz, Type type, Annotation[] annotations, MediaType mediaType)
	{
		// Only the shape of the first type argument is checked; the outer raw type is not
		// compared, and a raw ArrayList with no type argument of its own is rejected.
		if (type instanceof ParameterizedType) {
			Type tempType = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (tempType instanceof ParameterizedType && ((ParameterizedType) tempType).getRawType().equals(ArrayList.class)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public RestResponse<ArrayList<T>> readFrom(Class<RestResponse<ArrayList<T>>> clazz, Type type, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> headers,
			InputStream input) throws IOException, WebApplicationException
	{
		Type beanType = null;
		if (type instanceof ParameterizedType) {
			// If this argument is not parameterized, beanType stays null, and the factory then
			// falls back to the list response creator.
			Type tempType = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (tempType instanceof ParameterizedType) {
				ParameterizedType pType = (ParameterizedType) tempType;
				beanType = pType.getActualTypeArguments()[0];
			}
		}

		ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
		JsonNode json = mapper.readTree(input);

		ArrayList<Object> beanList = new ArrayList<Object>();
		// A top-level array gives one bean per element and an object gives one bean; a scalar or
		// null body leaves the list empty. Nodes whose creator returns null are dropped.
		if (json.isArray()) {
			Iterator<JsonNode> it = json.iterator();
			while (it.hasNext()) {
				JsonNode jsNode = it.next();
				Object obj = getBeanObject(beanType, jsNode);
				if (obj != null) {
					beanList.add(obj);
				}
			}
		}

		if (json.isObject()) {
			Object obj = getBeanObject(beanType, json);
			if (obj != null) {
				beanList.add(obj);
			}
		}

		return new RestResponse(beanList);
	}
	
	private Object getBeanObject(Type beanType, JsonNode parentNode)
	{
		// A creator is looked up again for each node, although the choice depends only on
		// beanType.
		JsonBeanCreator beanCreator = JsonBeanCreateFactory.getBeanCreator(beanType);
		return beanCreator.create(parentNode);
	}
}
