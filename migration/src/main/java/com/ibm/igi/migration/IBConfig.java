/*
 * Serializable holder of the IB server address, user and password for IBClient, fixed at
 * construction and exposed through getters only.
 */
package com.ibm.igi.migration;

import java.io.Serializable;

public class IBConfig implements Serializable {

	private static final long serialVersionUID = -1503405560516928947L;

	private String ibServerAddress = null;
	private String ibUser = null;
	private String ibPassword = null;

	public IBConfig(String ibServerAddress, String ibUser, String ibPassword) {
		this.ibServerAddress = ibServerAddress;
		this.ibUser = ibUser;
		this.ibPassword = ibPassword;
	}

	public String getIbServerAddress() {
		return ibServerAddress;
	}

	public String getIbUser() {
		return ibUser;
	}

	public String getIbPassword() {
		return ibPassword;
	}

	
	@Override
	public String toString() {
		// Shows only the password's length in braces, so an eight-character password prints as
		// {8}.
		return "IBConfig [ibServerAddress=" + ibServerAddress + ", ibUser=" + ibUser + ", ibPassword={"+ibPassword.length()+"}]";
	}



    
}
