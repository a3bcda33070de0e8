package com.ibm.igi.toolkit.web.utils;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;

/**
 * Stand-in for the IGI web console log.
 */
public class LogConsole {

	public static ILogger getLogger() {
		return Logger.getImpl(LogConsole.class);
	}
}
