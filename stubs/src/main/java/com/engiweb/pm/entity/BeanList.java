package com.engiweb.pm.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the IGI bean list: a list of beans, as the REST services answer them.
 */
public class BeanList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public BeanList() {
		super();
	}

	public BeanList(Collection<? extends T> beans) {
		super(beans);
	}
}
