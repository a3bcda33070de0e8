package com.engiweb.toolkit.common;

/**
 * Stand-in for the IGI exception of the same name, a BackendException.
 */
public class ConverterException extends BackendException {

	private static final long serialVersionUID = 1L;

	public ConverterException(int errorCode) {
		super(errorCode);
	}

	public ConverterException(int errorCode, String message) {
		super(errorCode, message);
	}
}
