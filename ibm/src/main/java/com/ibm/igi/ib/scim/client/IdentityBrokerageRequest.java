package com.ibm.igi.ib.scim.client;

import java.io.Serializable;

/**
 * Generic IdentityBrokerageRequest.
 */
public abstract class IdentityBrokerageRequest implements Serializable {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	/**
	 * Fixed so serialized instances stay readable after compatible class changes; changing it
	 * makes previously serialized requests fail to deserialize.
	 */
	private static final long serialVersionUID = 6313511436388717362L;
	private String target = null;
	/**
	 * Holds -1 until setRequesteeId is called; the setter applies no range check.
	 */
	private long requesteeId = -1; 
	private String targetName = null;

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the requesteeId
	 */
	public long getRequesteeId() {
		return requesteeId;
	}

	/**
	 * @param requesteeId the requesteeId to set
	 */
	public void setRequesteeId(long requesteeId) {
		this.requesteeId = requesteeId;
	}

	/**
	 * @return the targetName
	 */
	public String getTargetName() {
		return targetName;
	}

	/**
	 * @param targetName the targetName to set
	 */
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	@Override
	public String toString() {
		return "IdentityBrokerageRequest [target=" + target + ", targetName=" + targetName
				+ ", requesteeId=" + requesteeId + "]";
	}

	

}
