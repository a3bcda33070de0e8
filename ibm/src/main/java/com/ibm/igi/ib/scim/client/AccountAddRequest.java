/*
 * Add-account request carrying an optional encrypted password and a map of initial attribute
 * values, on top of the target, user and password it inherits from AccountRequest.
 */
package com.ibm.igi.ib.scim.client;

import java.util.Map;

/**
 * Contains the information needed to add an account.
 */
public class AccountAddRequest extends AccountRequest {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = 2514409826451672204L;
	/**
	 * Null unless set.
	 */
	private String encryptedPassword = null;
	/**
	 * Attribute name to initial value; values are untyped Objects and the map stays null unless
	 * set.
	 */
	private Map<String, Object> defaultAttributes = null;

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public Map<String, Object> getDefaultAttributes() {
		return defaultAttributes;
	}

	public void setDefaultAttributes(Map<String, Object> defaultAttributes) {
		this.defaultAttributes = defaultAttributes;
	}
}
