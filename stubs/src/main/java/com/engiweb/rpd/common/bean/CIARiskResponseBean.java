package com.engiweb.rpd.common.bean;

/**
 * Stand-in for the IGI risk analysis response cache: the total of a search and its bookmark.
 */
public class CIARiskResponseBean {

	private int totalResults;
	private String bookMark;

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public String getBookMark() {
		return bookMark;
	}

	public void saveBookMark(String bookMark) {
		this.bookMark = bookMark;
	}
}
