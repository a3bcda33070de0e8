/*
 * Holds the shared data of a rights request on top of AccountModifyRequest: an attribute name, a
 * right name and value, and a permission's name, type and syntax, plus a flag for attribute
 * permissions. All of these are plain fields with getters and setters, and all start as null or
 * false until set. Subclasses only fix the operation type in their constructors, for example
 * ADD_RIGHT or REMOVE_RIGHT.
 */
package com.ibm.igi.ib.scim.client;

/**
 * Abstract class which contains the common elements of a right request.
 * @eclient
 */

public abstract class RightsRequest extends AccountModifyRequest {
    
	/**
	 * Changing this value stops Java serialization from reading instances written with the old
	 * value.
	 */
	private static final long serialVersionUID = 6028773481037213865L;

	public static final String COPYRIGHT = "(C) COPYRIGHT Example Corp. 2015";

	private String attributeName = null;
	
    private String rightName = null;
    private String rightValue = null;
    private String permissionName = null;
    private String permissionType = null;
    private boolean isAttributePermission = false;
    private String permissionSyntax = null;
    
   
    public String getAttributeName() {
        return attributeName;
    }
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
    public String getRightName() {
        return rightName;
    }
    public String getRightValue() {
        return rightValue;
    }
    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }
    public void setRightName(String rightName) {
        this.rightName = rightName;
    }
    
    public String getPermissionName() {
		return permissionName;
	}
	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}
	
	public boolean isAttributePermission() {
		return isAttributePermission;
	}
	public void setAttributePermission(boolean isAttributePermission) {
		this.isAttributePermission = isAttributePermission;
	}
    
	public String getPermissionSyntax() {
		return permissionSyntax;
	}
	public void setPermissionSyntax(String permissionSyntax) {
		this.permissionSyntax = permissionSyntax;
	}
	
    /**
     * Reads the syntax of the request passed in, not of this object, so a.isBoolean(b) reports on
     * b. The match ignores case, so "Boolean" counts, and a null syntax gives false.
     */
    public boolean isBoolean(RightsRequest request) {
    	String permissionType = request.getPermissionSyntax();
    	return ( "boolean".equalsIgnoreCase(permissionType) );
    }
    
	public String getPermissionType() {
		return permissionType;
	}
	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	@Override
	public String toString() {
		// The superclass string comes last, inside the closing bracket.
		return "RightsRequest [attributeName=" + attributeName + ", rightName="
				+ rightName + ", rightValue=" + rightValue
				+ ", permissionName=" + permissionName
				+ ", isAttributePermission=" + isAttributePermission
				+ ", permissionType=" + permissionType
				+ ", permissionSyntax=" + permissionSyntax + ", "
				+ super.toString() + "]";
	}
    
}
