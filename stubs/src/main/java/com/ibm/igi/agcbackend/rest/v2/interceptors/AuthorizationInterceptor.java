package com.ibm.igi.agcbackend.rest.v2.interceptors;

import javax.ws.rs.ext.Provider;

import com.ibm.scimdefinition.rest.v2.ScimServiceStandIn;

/**
 * Stand-in for the IGI server's SCIM v2 interceptor of the same name (a host program, not rebuilt).
 */
@Provider
public class AuthorizationInterceptor extends ScimServiceStandIn.Interceptor {
}
