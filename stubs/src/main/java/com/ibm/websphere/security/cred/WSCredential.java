package com.ibm.websphere.security.cred;

/**
 * Stand-in for WebSphere Liberty's credential type (the registry never creates one).
 */
public interface WSCredential {
}
