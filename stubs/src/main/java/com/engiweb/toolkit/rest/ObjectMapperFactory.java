package com.engiweb.toolkit.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Stand-in for the IGI JSON mapper factory: the one mapper of the REST layer, which skips null fields,
 * ignores unknown ones and writes a bean without fields as {}.
 */
public class ObjectMapperFactory {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL);

	public static ObjectMapper getObjectMapper() {
		return MAPPER;
	}
}
