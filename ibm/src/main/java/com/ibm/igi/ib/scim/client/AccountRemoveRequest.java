package com.ibm.igi.ib.scim.client;

/**
 * Contains the information needed to remove an account.
 */
public class AccountRemoveRequest extends AccountRequest {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = 1L;
}
