/*
 * Writes timestamped lines of the form "time [name] LEVEL message" to one file, with the file
 * opened at construction. All output goes through the synchronized write, so lines from different
 * threads do not mix.
 */
package com.ibm.igi.datamigr;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named logger writing its messages to a file.
 */
public class Log {

	private String name;
	private PrintWriter writer;

	public Log(String name, String fileName) throws IOException {
		this.name = name;
		// FileWriter without an append flag truncates an existing file, and the autoflush flag
		// makes each println reach the file at once.
		writer = new PrintWriter(new FileWriter(fileName), true);
	}

	public void logMessage(String message) {
		write("INFO", message);
	}

	public void logError(String message) {
		write("ERROR", message);
	}

	/**
	 * Holding the lock across both calls keeps the stack trace directly under its own ERROR line.
	 */
	public synchronized void logException(Exception e) {
		write("ERROR", e.toString());
		e.printStackTrace(writer);
	}

	private synchronized void write(String level, String message) {
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between threads.
		writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + name + "] " + level + " " + message);
	}
}
