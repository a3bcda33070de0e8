package com.engiweb.pm.entity;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

/**
 * Stand-in for the IGI paging: the first row and the number of rows of a search, as query parameters (all rows unless a number is given).
 */
public class Paging {

	@QueryParam("firstResult")
	private int firstResult = 0;

	@QueryParam("maxResults")
	@DefaultValue("2147483647")
	private int maxResults = Integer.MAX_VALUE;

	public Paging() {
	}

	public Paging(int maxResults) {
		this.maxResults = maxResults;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}
}
