package com.engiweb.toolkit.rest;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;

/**
 * Stand-in for the IGI REST layer's error envelope: a BackendException thrown by a service answers, with
 * status 200, the RestResponse holding its code, message, class (classFamily) and cause.
 */
@Provider
public class BackendExceptionMapper implements ExceptionMapper<BackendException> {

	@Override
	public Response toResponse(BackendException e) {
		RestResponse<Object> envelope = new RestResponse<Object>();
		envelope.setErrorCode(e.getErrorCode());
		envelope.setErrorMessage(e.getMessage());
		envelope.setClassFamily(e.getClass().getName());
		if (e.getCausedBy() != null) {
			envelope.setCausedBy(e.getCausedBy().getMessage());
		}
		return Response.ok(envelope, MediaType.APPLICATION_JSON).build();
	}
}
