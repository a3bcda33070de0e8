/*
 * Serves the GET login endpoint. It reads the OpenID Connect ID token propagated for the current
 * request and takes its subject as the user id. It logs that user into the "Ideas" realm through a
 * shared security API object and returns the resulting token Base64-encoded. Failures become 401
 * Unauthorized.
 */
package com.ibm.igi.ssoauth.rest.services;

import com.engiweb.profilemanager.backend.business.SecurityApiEJB;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.WarningException;
import com.ibm.igi.ssoauth.rest.interfaces.ISecurityServices;
import com.ibm.websphere.security.openidconnect.PropagationHelper;
import com.ibm.websphere.security.openidconnect.token.IdToken;

import java.util.Base64;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public class SecurityServices implements ISecurityServices {

	/**
	 * Created once and shared by every request the class serves.
	 */
	private static final SecurityApiEJB security = new SecurityApiEJB();
	
	@Override
	public Response login() throws WebApplicationException {
		
		try {
			IdToken id_token = PropagationHelper.getIdToken();
			if ( id_token == null ) {
				throw new WebApplicationException(Status.UNAUTHORIZED);
			}
			String userId = id_token.getSubject();
			// A subject of only spaces is rejected the same way as a missing token.
			if ( userId == null || userId.trim().equals("") ) {
				throw new WebApplicationException(Status.UNAUTHORIZED);
			}
			String realm = "Ideas";
			String token = security.loginUserId(userId, realm);
			// The token's bytes come from the platform default charset before Base64 encoding.
			token = Base64.getEncoder().encodeToString(token.getBytes());
			return Response.status(Status.OK).entity(token).build();
		}
		catch (WarningException e) {
			int warning = e.getErrorCode();
			// warnings 101 and 103 still hand back a token
			if ( warning == 101 || 
				 warning == 103 ) {
				String token = Base64.getEncoder().encodeToString(e.getResult().getBytes());
				// 205 Reset Content tells the caller that login worked with a warning; the token
				// comes from the exception's result.
				return Response.status(Status.RESET_CONTENT).entity(token).build();
			}
			else {
				throw new WebApplicationException(Status.UNAUTHORIZED);
			}
		}
		catch (BackendException e) {
			throw new WebApplicationException(Status.UNAUTHORIZED);
		}
		catch (Exception e) {
			// This also catches the 401 exceptions thrown inside the try and rethrows them with
			// the same status.
			throw new WebApplicationException(Status.UNAUTHORIZED);
		}
	}

}
