/*
 * A mutable data holder for one group on a target. It gathers ids, names and references through
 * setters, and createIBCacheKey derives a lookup key from three of them. The int ids start at -1
 * and the strings at null until they are set.
 */
package com.ibm.igi.migration;

public class TargetGroup {
	
	/**
	 * -1 means no target id has been assigned yet; groupId uses the same convention.
	 */
	private int targetId = -1;
	private String connectorId = null;
	private String groupName = null;
	private int groupId = -1;
	private String objectId = null;
	private String externalRef = null;
	private String groupProfileName = null;
	private String immutableGUID = null;
	private String targetName = null;
	
	public int getTargetId() {
		return targetId;
	}
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public String getConnectorId() {
		return connectorId;
	}
	public void setConnectorId(String connectorId) {
		this.connectorId = connectorId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getExternalRef() {
		return externalRef;
	}
	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}
	public String getGroupProfileName() {
		return groupProfileName;
	}
	public void setGroupProfileName(String groupProfileName) {
		this.groupProfileName = groupProfileName;
	}
	
	/**
	 * Joins connectorId, groupProfileName and groupName with underscores and lowercases the
	 * result, e.g. "Ldap1", "Groups", "Admins" gives "ldap1_groups_admins". Names that differ only
	 * in case therefore share a key. A null field appears as the text "null".
	 */
	public String createIBCacheKey() {
		return (connectorId + "_" + groupProfileName + "_" +  groupName).toLowerCase();
	}
	
	public String getImmutableGUID() {
		return immutableGUID;
	}
	public void setImmutableGUID(String immutableGUID) {
		this.immutableGUID = immutableGUID;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	
	/**
	 * targetName is not included in this output.
	 */
	@Override
	public String toString() {
		return "TargetGroup [targetId=" + targetId + ", connectorId=" + connectorId + ", groupName=" + groupName
				+ ", groupId=" + groupId + ", objectId=" + objectId + ", externalRef=" + externalRef
				+ ", groupProfileName=" + groupProfileName + ", immutableGUID=" + immutableGUID + "]";
	}

}
