package com.ibm.igi.ib.scim.client;

/**
 * Contains the information needed to process a password request.
 */

public class PasswordChangeRequest extends AccountModifyRequest {
	/**
	 * Kept apart from the parent's serialVersionUID; each serializable class in the hierarchy is
	 * versioned on its own.
	 */
	private static final long serialVersionUID = 4329964559030644247L;
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";
	private String encryptedPassword = null;

	/**
	 * Constructor
	 * 
	 */
	public PasswordChangeRequest() {
		super();
		// Set after super() so this value replaces whatever operation type the
		// AccountModifyRequest constructor chain assigned.
		this.operationType = AccountRequest.OperationType.CHANGE_PASSWORD;
	}

	/**
	 * @return the encryptedPassword
	 */
	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	/**
	 * @param encryptedPassword the encryptedPassword to set
	 */
	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	@Override
	public String toString() {
		return "PasswordChangeRequest [encryptedPassword=" + encryptedPassword + ", "
				+ super.toString() + "]";
	}

}
