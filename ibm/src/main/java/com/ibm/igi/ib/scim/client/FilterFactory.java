/*
 * Builds SCIM equality filters on userName or displayName, quoting the value; one shared instance
 * serves all callers.
 */
package com.ibm.igi.ib.scim.client;

/**
 * Builds the SCIM filters of the account and group searches.
 */
public class FilterFactory {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";

	private static final FilterFactory theInstance = new FilterFactory();

	public static FilterFactory getInstance() {
		return theInstance;
	}

	public String getAccountFilterSpec(String userName) {
		return "userName eq " + quote(userName);
	}

	public String getGroupFilterSpec(String groupName) {
		return "displayName eq " + quote(groupName);
	}

	private String quote(String value) {
		// Backslashes are doubled before quotes are escaped, otherwise the inserted backslashes
		// would be doubled too: a"b becomes "a\"b". A null value throws NullPointerException.
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
