package com.engiweb.toolkit.common;

/**
 * Stand-in for the IGI exception of the same name, a BackendException.
 */
public class PasswordServiceException extends BackendException {

	private static final long serialVersionUID = 1L;

	public PasswordServiceException(int errorCode) {
		super(errorCode);
	}

	public PasswordServiceException(int errorCode, String message) {
		super(errorCode, message);
	}
}
