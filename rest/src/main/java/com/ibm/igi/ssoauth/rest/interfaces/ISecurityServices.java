package com.ibm.igi.ssoauth.rest.interfaces;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

// RESTful interface
@Path("/")
public interface ISecurityServices extends IAuthServices {
	
	// login
	@GET
	@Path("login")
	public Response login() throws WebApplicationException;

}
