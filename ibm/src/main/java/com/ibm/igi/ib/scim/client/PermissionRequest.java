/*
 * Extends an account modify request with the fields that name one permission, so a permission
 * request carries the account's own fields as well as its own. It is abstract but declares no
 * abstract methods, so subclasses only add to it. attributePermission chooses how permissionValue
 * is applied.
 */
package com.ibm.igi.ib.scim.client;

/**
 * Contains the common elements of a permission request: a group (secondary group permission) or an
 * attribute value (attribute permission) granted to or taken from an account.
 */
public abstract class PermissionRequest extends AccountModifyRequest {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = 3305566134879401376L;
	private String permissionId = null;
	private String permissionName = null;
	private String permissionValue = null;
	/**
	 * In the tests a group permission's type is a profile name such as ADGroupProfile, and a
	 * boolean attribute right uses the type boolean.
	 */
	private String permissionType = null;
	private String permissionSyntax = null;
	/**
	 * In the tests, true with a name such as erADLocation writes the value into that attribute.
	 * False with a type such as ADGroupProfile resolves the value as a group and adds the group's
	 * id to erGroup.
	 */
	private boolean attributePermission = false;
	private boolean singleValued = false;

	public String getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getPermissionValue() {
		return permissionValue;
	}

	public void setPermissionValue(String permissionValue) {
		this.permissionValue = permissionValue;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getPermissionSyntax() {
		return permissionSyntax;
	}

	public void setPermissionSyntax(String permissionSyntax) {
		this.permissionSyntax = permissionSyntax;
	}

	public boolean isAttributePermission() {
		return attributePermission;
	}

	public void setAttributePermission(boolean attributePermission) {
		this.attributePermission = attributePermission;
	}

	public boolean isSingleValued() {
		return singleValued;
	}

	public void setSingleValued(boolean singleValued) {
		this.singleValued = singleValued;
	}

	@Override
	public String toString() {
		// Prints the permission fields first and then appends the parent's toString for the
		// account fields.
		return "PermissionRequest [permissionId=" + permissionId + ", permissionName=" + permissionName
				+ ", permissionValue=" + permissionValue + ", permissionType=" + permissionType + ", permissionSyntax="
				+ permissionSyntax + ", attributePermission=" + attributePermission + ", " + super.toString() + "]";
	}
}
