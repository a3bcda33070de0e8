package com.engiweb.logger;

/**
 * Stand-in for the IGI logger: writes through java.util.logging the messages at or above its level (INFO at first).
 */
public class Logger implements ILogger {

	private final java.util.logging.Logger jul;
	private Level level = Level.INFO;

	protected Logger(String name) {
		jul = java.util.logging.Logger.getLogger(name);
	}

	public static ILogger getImpl(Class<?> clazz) {
		return new Logger(clazz.getName());
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public boolean isDebugEnabled() {
		return level.compareTo(Level.DEBUG) <= 0;
	}

	public void trace(Object message) {
		log(Level.TRACE, message, null);
	}

	public void debug(Object message) {
		log(Level.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		log(Level.DEBUG, message, t);
	}

	public void info(Object message) {
		log(Level.INFO, message, null);
	}

	public void warn(Object message) {
		log(Level.WARN, message, null);
	}

	public void warn(Object message, Throwable t) {
		log(Level.WARN, message, t);
	}

	public void error(Object message) {
		log(Level.ERROR, message, null);
	}

	public void error(Object message, Throwable t) {
		log(Level.ERROR, message, t);
	}

	private void log(Level messageLevel, Object message, Throwable t) {
		if (messageLevel.compareTo(level) >= 0) {
			// JUL's own threshold is INFO: the messages this logger lets through are written at INFO or above
			jul.log(messageLevel.compareTo(Level.WARN) < 0 ? java.util.logging.Level.INFO
					: messageLevel == Level.WARN ? java.util.logging.Level.WARNING : java.util.logging.Level.SEVERE,
					"[" + messageLevel + "] " + message, t);
		}
	}
}
