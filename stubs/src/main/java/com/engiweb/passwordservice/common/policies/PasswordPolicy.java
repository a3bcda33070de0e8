package com.engiweb.passwordservice.common.policies;

/**
 * Stand-in for the IGI password policy, as the REST interfaces name it.
 */
public class PasswordPolicy {

	/**
	 * The outcomes of a password validation.
	 */
	public enum State {
	}
}
