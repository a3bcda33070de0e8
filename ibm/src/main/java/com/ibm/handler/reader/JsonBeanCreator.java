package com.ibm.handler.reader;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Creates the bean a JSON node of an IB response stands for.
 */
public interface JsonBeanCreator
{
	/**
	 * May return null; the body readers then skip the node.
	 */
	Object create(JsonNode node);
}
