/*
 * Holds the LDAP address, base DN, user and password as mutable, Serializable settings, filled by
 * the constructor and changeable through the setters.
 */
package com.ibm.igi.migration;

import java.io.Serializable;

/**
 * Configuration properties needed for connecting to LDAP, where the group immutable GUID will be
 * matched and retrieved.
 */

public class LdapConfig  implements Serializable {
	
	/**
	 * An explicit value, so that deserialization is not rejected on a version mismatch after
	 * compatible class changes.
	 */
	private static final long serialVersionUID = -8094423522952037768L;

	private String ldapAddress = null;
	private String ldapBaseDN = null;
	private String ldapUser = null;
	/**
	 * Stored exactly as given, and toString reports only its length, for example 0 when null or 8
	 * for an eight-character password.
	 */
	private String ldapPassword = null;
	/**
	 * Any argument may be null, and no value is checked or trimmed here.
	 */
	public LdapConfig(String ldapAddress, String ldapBaseDN, String ldapUser, String ldapPassword) {
		super();
		this.ldapAddress = ldapAddress;
		this.ldapBaseDN = ldapBaseDN;
		this.ldapUser = ldapUser;
		this.ldapPassword = ldapPassword;
	}
	public String getLdapAddress() {
		return ldapAddress;
	}
	public void setLdapAddress(String ldapAddress) {
		this.ldapAddress = ldapAddress;
	}
	public String getLdapBaseDN() {
		return ldapBaseDN;
	}
	public void setLdapBaseDN(String ldapBaseDN) {
		this.ldapBaseDN = ldapBaseDN;
	}
	public String getLdapUser() {
		return ldapUser;
	}
	public void setLdapUser(String ldapUser) {
		this.ldapUser = ldapUser;
	}
	public String getLdapPassword() {
		return ldapPassword;
	}
	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}
	@Override
	public String toString() {
		// only the password length is shown
		return "LdapConfig [ldapAddress=" + ldapAddress + ", ldapUser=" + ldapUser + ", ldapPassword= {" + (ldapPassword == null ? 0 : ldapPassword.length()) + "}, ldapBaseDN=" + ldapBaseDN + "]";
	}

}
