/*
 * Keeps one shared instance. guidString returns a new random UUID each time, as 36 characters of
 * text with hyphens.
 */
package com.ibm.igi.util;

import java.util.UUID;

/**
 * Generates globally unique identifiers.
 */
public class GUIDGenerator {

	private static final GUIDGenerator instance = new GUIDGenerator();

	public static GUIDGenerator gInstance() {
		return instance;
	}

	public String guidString() {
		return UUID.randomUUID().toString();
	}
}
