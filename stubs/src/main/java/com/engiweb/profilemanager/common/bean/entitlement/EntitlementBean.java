package com.engiweb.profilemanager.common.bean.entitlement;

/**
 * Stand-in for the IGI bean of the same name, as the REST interfaces name it.
 */
public class EntitlementBean {
}
