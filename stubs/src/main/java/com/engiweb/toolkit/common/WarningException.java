package com.engiweb.toolkit.common;

/**
 * Stand-in for the IGI warning: a BackendException that still carries the operation's result.
 */
public class WarningException extends BackendException {

	private static final long serialVersionUID = 1L;

	private String result;

	public WarningException(int errorCode, String message) {
		super(errorCode, message);
	}

	public WarningException(int errorCode, String message, String result) {
		super(errorCode, message);
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
