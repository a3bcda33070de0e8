/*
 * Flattens a mapping and one of its values into four strings. It names both the attribute and the
 * permission, so each row stands on its own without the mapping bean. Unlike the other mapping
 * beans it has no matrix parameter annotations and no id, so it is not bound from a request path.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * A flattened attribute permission value: attribute and permission names, attribute and right values.
 */
public class AttributePermValuesValueBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String attributeName;

	private String permissionName;

	private String attributeValue;

	private String rightsValue;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getRightsValue() {
		return rightsValue;
	}

	public void setRightsValue(String rightsValue) {
		this.rightsValue = rightsValue;
	}
}
