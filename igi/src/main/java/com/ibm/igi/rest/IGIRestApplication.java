/*
 * Registers with JAX-RS the two resource classes and the exception mapper by class, so the runtime
 * creates those, and one Jackson JSON provider built on the shared ObjectMapper, so request and
 * response bodies are read and written with that mapper's settings.
 */
package com.ibm.igi.rest;

import com.engiweb.toolkit.rest.BackendExceptionMapper;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.igi.mapping.backend.business.rest.AttributePermMappingServices;
import com.ibm.igi.targetschema.backend.business.rest.TargetSchemaServices;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * The JAX-RS application of the IGI REST services: target schema and attribute permission mapping.
 */
public class IGIRestApplication extends Application {

	@Override
	public Set<Class<?>> getClasses() {
		Set<Class<?>> classes = new HashSet<>();
		classes.add(TargetSchemaServices.class);
		classes.add(AttributePermMappingServices.class);
		classes.add(BackendExceptionMapper.class);
		return classes;
	}

	@Override
	public Set<Object> getSingletons() {
		Set<Object> singletons = new HashSet<>();
		// A provider instance is needed because it is constructed with the shared mapper;
		// registering the class instead would leave it with a default mapper.
		singletons.add(new JacksonJsonProvider(ObjectMapperFactory.getObjectMapper()));
		return singletons;
	}
}
