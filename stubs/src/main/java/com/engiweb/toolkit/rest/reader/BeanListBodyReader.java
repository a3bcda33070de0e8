package com.engiweb.toolkit.rest.reader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.engiweb.toolkit.rest.bean.RestResponse;

/**
 * Stand-in for the IGI client reader of a RestResponse holding a BeanList.
 */
public class BeanListBodyReader implements MessageBodyReader<RestResponse<?>> {

	@Override
	public boolean isReadable(Class<?> clazz, Type type, Annotation[] annotations, MediaType mediaType) {
		if (RestResponse.class.equals(clazz) && type instanceof ParameterizedType) {
			Type content = ((ParameterizedType) type).getActualTypeArguments()[0];
			Type raw = content instanceof ParameterizedType ? ((ParameterizedType) content).getRawType() : content;
			return BeanList.class.equals(raw);
		}
		return false;
	}

	@Override
	public RestResponse<?> readFrom(Class<RestResponse<?>> clazz, Type type, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> headers, InputStream input) throws IOException {
		return ObjectMapperFactory.getObjectMapper().readValue(input, ObjectMapperFactory.getObjectMapper().getTypeFactory().constructType(type));
	}
}
