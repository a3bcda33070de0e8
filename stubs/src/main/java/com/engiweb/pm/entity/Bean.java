package com.engiweb.pm.entity;

import java.io.Serializable;

/**
 * Stand-in for the IGI persistent bean: an entity with a numeric id (0 while it is not stored).
 */
public class Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
