package com.ibm.igi.mapping.backend.business.ejb;

/**
 * Local business interface of PermMapEJB.
 */
public interface PermMapEJBLocal {
}
