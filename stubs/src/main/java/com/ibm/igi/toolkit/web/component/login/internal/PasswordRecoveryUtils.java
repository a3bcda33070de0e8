package com.ibm.igi.toolkit.web.component.login.internal;

/**
 * Stand-in for the IGI password recovery settings: the password service is enabled unless the system
 * property passwordservice.enabled is false.
 */
public class PasswordRecoveryUtils {

	public static boolean isPasswordServiceEnabled(String realm) {
		return Boolean.parseBoolean(System.getProperty("passwordservice.enabled", "true"));
	}
}
