package com.crossideas.ap.common.bean.mobile;

/**
 * Stand-in for the IGI bean of the same name, as the REST interfaces name it.
 */
public class RequestBean {
}
