/*
 * Mutable holder that pairs a group attribute name with a target profile name. Both start as null,
 * no value is checked, and toString prints both for logging.
 */
package com.ibm.igi.migration;

public class GroupProfile {
	private String groupAttributeName = null;
	private String targetProfileName = null;

	public String getGroupAttributeName() {
		return groupAttributeName;
	}

	public void setGroupAttributeName(String groupAttributeName) {
		this.groupAttributeName = groupAttributeName;
	}

	public String getTargetProfileName() {
		return targetProfileName;
	}

	public void setTargetProfileName(String targetProfileName) {
		this.targetProfileName = targetProfileName;
	}

	@Override
	public String toString() {
		return "GroupProfile [groupAttributeName=" + groupAttributeName + ", targetProfileName=" + targetProfileName
				+ "]";
	}

}
