package com.ibm.websphere.security.openidconnect;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import com.ibm.websphere.security.openidconnect.token.IdToken;

/**
 * Stand-in for Liberty's OpenID Connect propagation (a sign-in service, not rebuilt): the id token of the
 * current request is the JWT of its "Authorization: Bearer" header, which the nested servlet filter (mapped
 * in front of the application) keeps for the request's thread.
 */
public class PropagationHelper {

	private static final ThreadLocal<String> bearer = new ThreadLocal<String>();

	/**
	 * @return the id token of the current request, or null when it carries none
	 */
	public static IdToken getIdToken() throws IOException {
		String jwt = bearer.get();
		return jwt == null ? null : new IdToken(jwt);
	}

	/**
	 * Keeps the bearer token of each request while the request runs.
	 */
	public static class Filter implements javax.servlet.Filter {

		@Override
		public void init(FilterConfig config) {
		}

		@Override
		public void destroy() {
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			String authorization = ((HttpServletRequest) request).getHeader("Authorization");
			bearer.set(authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null);
			try {
				chain.doFilter(request, response);
			} finally {
				bearer.remove();
			}
		}
	}
}
