package com.engiweb.toolkit.common.enums;

import java.util.Calendar;

/**
 * Stand-in for the IGI environment settings, each read from the system property of its name:
 * CLIENT_TYPE (local or remote, default remote), LOCAL_REST_URL (the IGI REST services' base URL).
 */
public enum IdeasEnvironments {
	CLIENT_TYPE("remote"), LOCAL_REST_URL("http://localhost:8080");

	private final String defaultValue;

	IdeasEnvironments(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		return System.getProperty(name(), defaultValue);
	}

	// the date the backend works with: now
	public static Calendar getInternalBCDate() {
		return Calendar.getInstance();
	}
}
