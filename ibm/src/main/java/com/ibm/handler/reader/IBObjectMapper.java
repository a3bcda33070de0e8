package com.ibm.handler.reader;

import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Maps a JSON node of an IB response onto a bean of the given class, or null when it does not fit.
 */
public class IBObjectMapper implements JsonBeanCreator
{
	private final Class<?> objClass;

	public IBObjectMapper(Class<?> objClass)
	{
		this.objClass = objClass;
	}

	@Override
	public Object create(JsonNode node)
	{
		// Any binding failure yields null, so callers drop that element instead of failing the
		// whole response.
		try {
			return ObjectMapperFactory.getObjectMapper().treeToValue(node, objClass);
		} catch (Exception ex) {
			return null;
		}
	}
}
