package com.ibm.scimdefinition.rest.v2;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MediaType;

/**
 * The plain stand-in of an IGI server SCIM v2 service (a host program, not rebuilt): a GET on its path
 * answers the service's name, to show that it is reached under the application.
 */
public abstract class ScimServiceStandIn {

	@GET
	@Produces(MediaType.TEXT_PLAIN)
	public String name() {
		return getClass().getSimpleName();
	}

	/**
	 * The plain stand-in of an IGI server SCIM v2 interceptor: it names itself in the X-IGI-Interceptors
	 * header of each response, to show that it is reached under the application.
	 */
	public abstract static class Interceptor implements ContainerResponseFilter {

		@Override
		public void filter(ContainerRequestContext request, ContainerResponseContext response) throws IOException {
			response.getHeaders().add("X-IGI-Interceptors", getClass().getSimpleName());
		}
	}
}
