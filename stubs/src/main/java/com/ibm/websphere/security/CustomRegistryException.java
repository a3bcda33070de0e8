package com.ibm.websphere.security;

/**
 * Stand-in for WebSphere Liberty's registry exception of the same name.
 */
public class CustomRegistryException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomRegistryException(String message) {
		super(message);
	}

	public CustomRegistryException(String message, Throwable cause) {
		super(message, cause);
	}
}
