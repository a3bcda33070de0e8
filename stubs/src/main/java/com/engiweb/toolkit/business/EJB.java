package com.engiweb.toolkit.business;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.web.bean.ABConverter;

/**
 * Stand-in for the base of the IGI session beans.
 */
public abstract class EJB {

	public abstract void init(String dbUser);

	public abstract ILogger getLogger(String dbUser);

	public abstract String getApplicationKey();

	public abstract String getApplication();

	protected abstract ABConverter getConverter();
}
