package com.engiweb.toolkit.utility.internaltrust;

import java.util.UUID;

/**
 * Stand-in for the IGI internal trust (a sign-in service, not rebuilt): a token for the server's own calls.
 */
public class InternalAuth {

	public static String getTokenKey() {
		return "internal-" + UUID.randomUUID();
	}
}
