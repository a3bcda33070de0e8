package com.engiweb.toolkit.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the IGI JSON mapper factory: the one mapper of the REST layer, which skips null fields
 * and ignores unknown ones.
 */
public class ObjectMapperFactory {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL);

	public static ObjectMapper getObjectMapper() {
		return MAPPER;
	}
}
