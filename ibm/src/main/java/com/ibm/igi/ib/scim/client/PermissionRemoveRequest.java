/*
 * Marks a permission request as a removal and wraps the inherited toString text in its own label.
 */
package com.ibm.igi.ib.scim.client;

public class PermissionRemoveRequest extends PermissionRequest {
	private static final long serialVersionUID = -4267522910342908508L;
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";

	/**
	 * Constructor
	 * */
	public PermissionRemoveRequest() {
		super();
		// Runs after super(), so it overrides any operation type the parent constructor set.
		operationType = AccountRequest.OperationType.REMOVE_PERMISSION;
	}

	@Override
	public String toString() {
		return "PermissionRemoveRequest [" + super.toString() + "]";
	}

}
