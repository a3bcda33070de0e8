package com.engiweb.profilemanager.common.bean;

/**
 * Stand-in for the IGI bean of the same name, as the REST interfaces name it.
 */
public class ResultObjBean {
}
