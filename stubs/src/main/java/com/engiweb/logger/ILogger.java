package com.engiweb.logger;

/**
 * Stand-in for the IGI logger interface.
 */
public interface ILogger {

	void setLevel(Level level);

	boolean isDebugEnabled();

	void trace(Object message);

	void debug(Object message);

	void debug(Object message, Throwable t);

	void info(Object message);

	void warn(Object message);

	void warn(Object message, Throwable t);

	void error(Object message);

	void error(Object message, Throwable t);
}
