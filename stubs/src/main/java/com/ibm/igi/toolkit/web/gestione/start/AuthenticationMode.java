package com.ibm.igi.toolkit.web.gestione.start;

/**
 * Stand-in for the IGI web authentication modes.
 */
public enum AuthenticationMode {
	CROSS
}
