package com.ibm.websphere.security;

/**
 * Stand-in for WebSphere Liberty's registry exception of the same name.
 */
public class CertificateMapNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;
}
