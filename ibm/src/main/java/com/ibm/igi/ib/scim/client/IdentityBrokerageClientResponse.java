/*
 * Carries the result of one Identity Brokerage call: a numeric code that stays 0 unless set, an
 * optional message, and the response object, whose type depends on the operation.
 */
package com.ibm.igi.ib.scim.client;

import java.io.Serializable;

/**
 * The outcome of an Identity Brokerage request: a code (0 for success), a message and the response.
 */
public class IdentityBrokerageClientResponse implements Serializable {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = 5532207404751389946L;
	private int code = 0;
	private String message = null;
	/**
	 * Typed as Object, so callers cast it to what the operation yields, such as ScimUser for
	 * getAccount or a List for getAccounts.
	 */
	private Object response = null;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "IdentityBrokerageClientResponse [code=" + code + ", message=" + message + ", response=" + response + "]";
	}
}
