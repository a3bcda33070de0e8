package com.engiweb.toolkit.common;

/**
 * Stand-in for the IGI exception of the same name, a BackendException.
 */
public class AuthorizationException extends BackendException {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(int errorCode) {
		super(errorCode);
	}

	public AuthorizationException(int errorCode, String message) {
		super(errorCode, message);
	}
}
