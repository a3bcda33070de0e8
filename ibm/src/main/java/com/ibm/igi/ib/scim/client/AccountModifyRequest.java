/*
 * Modify-account request holding three separate maps, each from attribute name to a collection of
 * values: values to add, values to delete and values to replace. Any map left null means no change
 * of that kind; toString prints all three and then the inherited fields.
 */
package com.ibm.igi.ib.scim.client;

import java.util.Collection;
import java.util.Map;

/**
 * Contains the information needed to modify an account: the attribute values to add, delete and replace.
 */
public class AccountModifyRequest extends AccountRequest {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = -6330366212003432178L;
	/**
	 * Collections allow several values per attribute, for example two added group names under one
	 * key.
	 */
	private Map<String, Collection<Object>> attributesToAdd = null;
	private Map<String, Collection<Object>> attributesToDelete = null;
	private Map<String, Collection<Object>> attributesToReplace = null;

	public Map<String, Collection<Object>> getAttributesToAdd() {
		return attributesToAdd;
	}

	public void setAttributesToAdd(Map<String, Collection<Object>> attributesToAdd) {
		this.attributesToAdd = attributesToAdd;
	}

	public Map<String, Collection<Object>> getAttributesToDelete() {
		return attributesToDelete;
	}

	public void setAttributesToDelete(Map<String, Collection<Object>> attributesToDelete) {
		this.attributesToDelete = attributesToDelete;
	}

	public Map<String, Collection<Object>> getAttributesToReplace() {
		return attributesToReplace;
	}

	public void setAttributesToReplace(Map<String, Collection<Object>> attributesToReplace) {
		this.attributesToReplace = attributesToReplace;
	}

	@Override
	public String toString() {
		// super.toString appends the target, user and other inherited fields after the three maps.
		return "AccountModifyRequest [attributesToAdd=" + attributesToAdd + ", attributesToDelete=" + attributesToDelete
				+ ", attributesToReplace=" + attributesToReplace + ", " + super.toString() + "]";
	}
}
