package com.ibm.igi.ib.scim.client;

/**
 * Contains the information needed to enable an account.
 */
public class AccountEnableRequest extends AccountRequest {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = 1L;
}
