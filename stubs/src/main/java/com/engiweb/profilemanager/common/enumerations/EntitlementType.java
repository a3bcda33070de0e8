package com.engiweb.profilemanager.common.enumerations;

/**
 * Stand-in for the IGI entitlement types and their codes in the entitlement table.
 */
public enum EntitlementType {
	PERMISSION(1);

	private final int code;

	EntitlementType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
