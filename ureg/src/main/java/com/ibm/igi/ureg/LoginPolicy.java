package com.ibm.igi.ureg;

import java.util.HashMap;
import java.util.Map;

public class LoginPolicy {

	private Map<String, String> config = new HashMap<String, String>();
	
	/**
	 * Setup the policy from the given configuration.
	 */
	public LoginPolicy(Map<String, String> map) {
		// The map is copied, so later changes to the caller's map do not alter this policy.
		config = new HashMap<>(map);
	}
	
	/**
	 * Is the account status should be checked during login.
	 * @return true if status check is on, false otherwise.
	 */
	public boolean isCheck() {
		
		String str = config.get("ACCOUNT_CHECK");
		if (str == null) {
			return false;
		}
		// Only the exact string "1" enables the check.
		return "1".equals(str);

	}

	/**
	 * The number of violations the user can have before having its account disabled.
	 * @return the number of violations the user is allowed before his account gets disabled.
	 */
	public int getPwdViolationLimit() {
		
		String str = config.get("ACCOUNT_PWD_VIOLATION");
		if (str == null) {
			return 0;
		}
		// A missing key gives 0. A non-numeric value throws NumberFormatException.
		return Integer.parseInt(str);
		
	}
	
}
