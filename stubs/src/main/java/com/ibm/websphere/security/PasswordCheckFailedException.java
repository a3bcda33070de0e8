package com.ibm.websphere.security;

/**
 * Stand-in for WebSphere Liberty's registry exception of the same name.
 */
public class PasswordCheckFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public PasswordCheckFailedException(String message) {
		super(message);
	}

	public PasswordCheckFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
