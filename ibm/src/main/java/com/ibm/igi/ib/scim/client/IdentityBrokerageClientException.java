/*
 * Holds either a MessageFormat pattern with its inserts or a wrapped cause, and formats the
 * pattern only when the message is read.
 */
package com.ibm.igi.ib.scim.client;

import java.text.MessageFormat;

/**
 * Exception of the Identity Brokerage client: a message with its inserts, or the cause.
 */
public class IdentityBrokerageClientException extends Exception {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = -3177519618462384412L;
	private Object[] inserts = null;

	public IdentityBrokerageClientException(String message, Object[] inserts) {
		super(message);
		this.inserts = inserts;
	}

	public IdentityBrokerageClientException(Throwable cause) {
		super(cause);
	}

	@Override
	public String getMessage() {
		String message = super.getMessage();
		// When built from a cause, or with null inserts, the text comes back unchanged; for
		// example, the pattern "{0} failed" with inserts {"add"} reads "add failed".
		if (inserts == null || message == null) {
			return message;
		}
		return MessageFormat.format(message, inserts);
	}
}
