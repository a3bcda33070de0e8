package com.engiweb.toolkit.utility;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI exception checker: a backend exception goes on as it is, any other is logged.
 */
public class ExceptionChecker {

	public static void check(Exception ex, DAO dao, ILogger logger) throws BackendException {
		if (ex instanceof BackendException) {
			throw (BackendException) ex;
		}
		logger.error(ex.getMessage(), ex);
	}
}
