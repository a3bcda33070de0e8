package com.ibm.handler;

import com.engiweb.toolkit.rest.filters.rest.BasicAuthRestFilter;
import com.ibm.handler.reader.RestArrayListBodyReader;
import com.ibm.handler.reader.ScimArrayListBodyReader;
import com.ibm.igi.util.ConfigPropertiesReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler of the Identity Brokerage REST clients: the IB server's URL and credentials come from the
 * configuration (ib.url, ib.user, ib.password), and the raw SCIM and JSON answers are read into the
 * RestResponse lists the IB interfaces declare.
 */
public class IBRestClientHandler extends RestClientHandler {

	private final String service;

	/**
	 * @param service the IB service path under ib.url: identity or config
	 */
	public IBRestClientHandler(boolean log, String service) {
		super(log);
		this.service = service;
	}

	@Override
	protected String getURL() throws Exception {
		// With service "config", an ib.url value X gives the base URL X/config. The interface's
		// @Path is appended after it.
		return ConfigPropertiesReader.gInstance().getProperty("ib.url") + "/" + service;
	}

	@Override
	protected String getAuthUser() throws FileNotFoundException, IOException {
		return ConfigPropertiesReader.gInstance().getProperty("ib.user");
	}

	@Override
	protected String getAuthUserPassword() throws FileNotFoundException, IOException {
		return ConfigPropertiesReader.gInstance().getProperty("ib.password");
	}

	@Override
	protected List<Object> getFilters() throws FileNotFoundException, IOException {
		List<Object> list = new ArrayList<Object>();
		// Credentials are read from the configuration each time a client is built, that is on
		// every remote call.
		list.add(new BasicAuthRestFilter(getAuthUser(), getAuthUserPassword()));
		// These SCIM and JSON list readers take the place of the base class's bean and data list
		// readers.
		list.add(new ScimArrayListBodyReader<Object>());
		list.add(new RestArrayListBodyReader<Object>());
		return list;
	}
}
