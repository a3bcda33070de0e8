package com.engiweb.toolkit.rest.filters.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;

/**
 * Stand-in for the IGI client filter adding HTTP basic authentication to each request.
 */
public class BasicAuthRestFilter implements ClientRequestFilter {

	private final String authorization;

	public BasicAuthRestFilter(String user, String password) {
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void filter(ClientRequestContext request) {
		request.getHeaders().putSingle("Authorization", authorization);
	}
}
