package com.ibm.scimdefinition.rest.v2;

import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * Stand-in for the IGI server's SCIM v2 application (a host program, not rebuilt): the JAX-RS application
 * whose singletons are the services and interceptors that its subclass lists.
 */
public abstract class IAMScimApplication extends Application {

	public abstract Set<Object> getIAMScimServices();

	@Override
	public Set<Object> getSingletons() {
		return getIAMScimServices();
	}
}
