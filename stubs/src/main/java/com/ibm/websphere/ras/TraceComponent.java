package com.ibm.websphere.ras;

import java.util.logging.Logger;

/**
 * Stand-in for WebSphere Liberty's trace component: the logger of one registered class.
 */
public class TraceComponent {

	final Logger logger;

	TraceComponent(Class<?> clazz) {
		logger = Logger.getLogger(clazz.getName());
	}
}
