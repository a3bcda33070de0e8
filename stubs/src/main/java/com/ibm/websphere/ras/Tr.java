package com.ibm.websphere.ras;

import java.util.logging.Level;

/**
 * Stand-in for WebSphere Liberty's trace facade, writing through java.util.logging.
 */
public class Tr {

	public static TraceComponent register(Class<?> clazz) {
		return new TraceComponent(clazz);
	}

	public static void debug(TraceComponent tc, String message) {
		tc.logger.log(Level.FINE, message);
	}
}
