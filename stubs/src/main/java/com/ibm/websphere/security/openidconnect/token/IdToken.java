package com.ibm.websphere.security.openidconnect.token;

import java.io.IOException;
import java.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for Liberty's OpenID Connect id token: the claims of a JWT, read without checking its signature.
 */
public class IdToken {

	private final String subject;

	public IdToken(String jwt) throws IOException {
		String[] parts = jwt.split("\\.");
		if (parts.length < 2) {
			throw new IOException("Not a JWT");
		}
		subject = new ObjectMapper().readTree(Base64.getUrlDecoder().decode(parts[1])).path("sub").textValue();
	}

	public String getSubject() {
		return subject;
	}
}
