/*
 * Marks a permission request as an add and wraps the inherited toString text in its own label.
 */
package com.ibm.igi.ib.scim.client;

public class PermissionAddRequest extends PermissionRequest {
	private static final long serialVersionUID = -8229270266580523515L;
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";

	/**
	 * Constructor
	 */
	public PermissionAddRequest() {
		super();
		// Runs after super(), so it overrides any operation type the parent constructor set.
		operationType = AccountRequest.OperationType.ADD_PERMISSION;
	}

	@Override
	public String toString() {
		return "PermissionAddRequest [" + super.toString() + "]";
	}

}
