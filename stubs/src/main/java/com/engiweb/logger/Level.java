package com.engiweb.logger;

/**
 * Stand-in for the IGI logger levels, from the finest to the most severe.
 */
public enum Level {
	TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
