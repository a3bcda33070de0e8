package com.engiweb.toolkit.common;

/**
 * Stand-in for the IGI backend exception: an error code (or a message id) with an optional cause.
 */
public class BackendException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private Exception causedBy;

	public BackendException() {
		super();
	}

	public BackendException(int errorCode) {
		this.errorCode = errorCode;
	}

	public BackendException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public BackendException(String messageId) {
		super(messageId);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Exception getCausedBy() {
		return causedBy;
	}

	public void setCausedBy(Exception causedBy) {
		this.causedBy = causedBy;
	}
}
