/*
 * Sets up the single logger that the other classes share and offers small helpers for the working
 * directory and for id format checks.
 */
package com.ibm.igi.migration;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utilities {
	/**
	 * Named after the package of GroupRenameMigrationApp, which is referenced without an import
	 * and so lives in this same package.
	 */
	private static Logger logger = Logger.getLogger(GroupRenameMigrationApp.class.getPackage().getName());
	private static final String LOG_FILE_NAME = "migration.log";

	static {
		// Runs once on first use of the class. If migration.log cannot be created, the stack trace
		// is printed and the JVM exits with status -1, so later code can assume the log exists.
		FileHandler fh = null;
		try {
			String logFilePath = Utilities.getCurrentDir() + File.separator + LOG_FILE_NAME;
			// FileHandler with only a path overwrites the file, so each run replaces the previous
			// log.
			fh = new FileHandler(logFilePath);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);
			logger.info("Log initialized");	
		} catch (Exception e) {
			e.printStackTrace(System.err);
			System.exit(-1);
		}		
	}

	public static String getCurrentDir() throws IOException {
		return new File(".").getCanonicalPath();
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * True only for exactly 19 characters that parse as a long, e.g. "1234567890123456789". A
	 * 19-digit value above 9223372036854775807 fails, while "-" followed by 18 digits passes.
	 */
	public static boolean isGlobalId(String testString) {
		if (testString == null || testString.length() != 19) {
			return false;
		} else {
			try {
				Long.parseLong(testString);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
	}
}
