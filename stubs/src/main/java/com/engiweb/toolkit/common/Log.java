package com.engiweb.toolkit.common;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Stand-in for the IGI log factory: one logger per database user and application.
 */
public class Log extends Logger {

	private Log(String name) {
		super(name);
	}

	public static ILogger getLog(String dbUser, IdeasApplications application) {
		return new Log("igi." + application.getName() + (dbUser == null ? "" : "." + dbUser));
	}
}
