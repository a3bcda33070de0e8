package com.engiweb.profilemanager.backend.business;

import java.io.IOException;
import java.util.UUID;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.WarningException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the IGI login (a sign-in service, not rebuilt): the users of each realm come from the data
 * file stubs/sso-users.json (or -Dsso.users=&lt;file&gt;). A known user gets a new token; a user flagged with a
 * warning gets it inside a WarningException of that code; any other login is refused.
 */
public class SecurityApiEJB {

	public String loginUserId(String userId, String realm) throws BackendException {
		JsonNode user = users().path(realm).get(userId);
		if (user == null) {
			throw new BackendException("error.login.1");
		}
		String token = realm + ":" + userId + ":" + UUID.randomUUID();
		if (user.has("warning")) {
			throw new WarningException(user.get("warning").asInt(), "Login warning for " + userId, token);
		}
		return token;
	}

	private static JsonNode users() throws BackendException {
		try {
			String file = System.getProperty("sso.users");
			return file != null ? new ObjectMapper().readTree(new java.io.File(file))
					: new ObjectMapper().readTree(SecurityApiEJB.class.getResource("/stubs/sso-users.json"));
		} catch (IOException e) {
			throw new BackendException(1, e.getMessage());
		}
	}
}
