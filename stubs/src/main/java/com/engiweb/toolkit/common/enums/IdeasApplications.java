package com.engiweb.toolkit.common.enums;

/**
 * Stand-in for the IGI applications.
 */
public enum IdeasApplications {
	ACCESSGOVERNANCECORE, CONNECTORS, IDEAS_DESK;

	public String getName() {
		return name();
	}
}
