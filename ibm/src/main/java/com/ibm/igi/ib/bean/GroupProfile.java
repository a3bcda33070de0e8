/*
 * Maps one group profile of a target: a profile name, an object class, the attribute used as the
 * RDN, and a group mapping. Every value is a plain string, set and read through accessors.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;

public class GroupProfile implements Serializable{
	
	private static final long serialVersionUID = 1886332691802261694L;

	private String profileName;
	
	private String objectClass;
	
	private String rdnAttr;
	
	private String groupMapping;

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}

	public String getRdnAttr() {
		return rdnAttr;
	}

	public void setRdnAttr(String rdnAttr) {
		this.rdnAttr = rdnAttr;
	}

	public String getGroupMapping() {
		return groupMapping;
	}

	public void setGroupMapping(String groupMapping) {
		this.groupMapping = groupMapping;
	}

	@Override
	public String toString() {
		// The output has no space before rdnAttr, e.g. "GroupProfile [profileName=p,
		// objectClass=oc,rdnAttr=cn, groupMapping=null]".
		return "GroupProfile [profileName=" + profileName + ", objectClass=" + objectClass + ",rdnAttr=" + rdnAttr
				+ ", groupMapping=" + groupMapping + "]";
	}

	

}
