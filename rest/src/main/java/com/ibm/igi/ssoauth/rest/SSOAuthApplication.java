/*
 * Registers one SecurityServices object as the JAX-RS application's only singleton resource, so
 * that single instance handles every request.
 */
package com.ibm.igi.ssoauth.rest;

import com.ibm.igi.ssoauth.rest.services.SecurityServices;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class SSOAuthApplication extends Application {

	@Override
	public Set<Object> getSingletons() {
		Set<Object> services = new HashSet<>();
		
		services.add(new SecurityServices());
		
		return services;
	}

}
