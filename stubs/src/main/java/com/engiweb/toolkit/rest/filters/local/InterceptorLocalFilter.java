package com.engiweb.toolkit.rest.filters.local;

import com.engiweb.security.token.ReadToken;

/**
 * Stand-in for the IGI sign-in check of a local call, which is not rebuilt: it reads the call's token.
 */
public class InterceptorLocalFilter {

	public static ReadToken filter(Object[] args) {
		return new ReadToken();
	}
}
