package com.engiweb.toolkit.common;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * Stand-in for the IGI frontend bean, the base of the beans the REST services exchange.
 */
public abstract class FrontendBean extends AbstractBean {

	private static final long serialVersionUID = 1L;
}
