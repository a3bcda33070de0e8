package com.engiweb.pm.entity;

import javax.ws.rs.HeaderParam;

/**
 * Stand-in for the IGI client information passed along with a request: its realm and locale, as headers.
 */
public class ClientInfo {

	@HeaderParam("realm")
	private String realm;

	@HeaderParam("clientLocale")
	private String clientLocale;

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
	}
}
