package com.ibm.igi.mapping.backend.business.ejb;

/**
 * Remote business interface of PermMapEJB.
 */
public interface PermMapEJBRemote {
}
