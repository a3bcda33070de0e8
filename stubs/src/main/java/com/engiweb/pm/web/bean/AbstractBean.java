package com.engiweb.pm.web.bean;

import java.io.Serializable;

/**
 * Stand-in for the IGI abstract bean, the application-side view of a persistent bean.
 */
public abstract class AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
