package com.ibm.websphere.security;

import java.util.List;

/**
 * Stand-in for WebSphere Liberty's registry search result: the entries found and whether more exist.
 */
public class Result {

	private List<String> list;
	private boolean hasMore = false;

	public void setList(List<String> list) {
		this.list = list;
	}

	public List<String> getList() {
		return list;
	}

	public void setHasMore() {
		hasMore = true;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
