package com.engiweb.toolkit.rest.filters.local;

import java.lang.reflect.Method;

import com.engiweb.security.token.ReadToken;

/**
 * Stand-in for the IGI authorization check of a local call (a sign-in service, not rebuilt): it lets the call pass.
 */
public class AuthorizedApplicationsByLocalFilter {

	public static void filter(Method method, ReadToken token) {
	}
}
