package com.engiweb.toolkit.common;

/**
 * Stand-in for the IGI exception of the same name, a BackendException.
 */
public class DBMSException extends BackendException {

	private static final long serialVersionUID = 1L;

	public DBMSException(int errorCode) {
		super(errorCode);
	}

	public DBMSException(int errorCode, String message) {
		super(errorCode, message);
	}
}
