/*
 * Abstract base of the account requests, adding an operation type, user id, password, event id and
 * lock flag to the fields inherited from IdentityBrokerageRequest.
 */
package com.ibm.igi.ib.scim.client;

/**
 * Contains the information common to the requests on an account.
 */
public abstract class AccountRequest extends IdentityBrokerageRequest {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private static final long serialVersionUID = -1865467512343870166L;

	public enum OperationType {
		ADD_PERMISSION, REMOVE_PERMISSION, ADD_RIGHT, REMOVE_RIGHT, CHANGE_PASSWORD
	}

	/**
	 * Protected so subclasses can set it directly; null unless set.
	 */
	protected OperationType operationType = null;
	private String userId = null;
	private String password = null;
	/**
	 * Defaults to -1 until an event id is set.
	 */
	private long eventId = -1;
	private boolean lock = false;

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public boolean getLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	@Override
	public String toString() {
		// The password goes through Utilities.getSafePwdLabel rather than being concatenated as
		// is.
		return "AccountRequest [operationType=" + operationType + ", userId=" + userId + ", password="
				+ Utilities.getSafePwdLabel(password) + ", eventId=" + eventId + ", lock=" + lock + ", " + super.toString() + "]";
	}
}
