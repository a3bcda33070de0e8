/*
 * Holds one realm user's password-management values as a plain mutable bean; only the constructor
 * sets the id and the code, and every other field keeps Java's default (false, 0 or null) until
 * its setter is called.
 */
package com.ibm.igi.ureg;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A user of a realm, as read from its pwdmanagement row.
 */
public class User {

	private long id;
	private String code;
	private String password;
	private boolean disabled;
	private boolean forcechangepwd;
	private long pwdlife;
	private long numberloginerror;
	private Date lastchangepwd;
	/**
	 * Unlike the other dates here, which are java.sql.Date and map to SQL DATE, this is a
	 * java.sql.Timestamp, which also keeps the time of day down to nanoseconds.
	 */
	private Timestamp lastlogin;
	private Date currentlogin;
	private Date lastwronglogin;
	private Date expire;
	private long pwdId;
	private long person;

	/**
	 * Neither value can change after this, since id and code have no setters; a caller that reads
	 * a row must fill each other field through its setter, or a getter returns null for a date and
	 * 0 for a number.
	 */
	public User(long id, String code) {
		this.id = id;
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setForcechangepwd(boolean forcechangepwd) {
		this.forcechangepwd = forcechangepwd;
	}

	public void setPwdlife(long pwdlife) {
		this.pwdlife = pwdlife;
	}

	public long getNumberloginerror() {
		return numberloginerror;
	}

	public void setNumberloginerror(long numberloginerror) {
		this.numberloginerror = numberloginerror;
	}

	public void setLastchangepwd(Date lastchangepwd) {
		this.lastchangepwd = lastchangepwd;
	}

	public Timestamp getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(Timestamp lastlogin) {
		this.lastlogin = lastlogin;
	}

	public void setCurrentlogin(Date currentlogin) {
		this.currentlogin = currentlogin;
	}

	public void setLastwronglogin(Date lastwronglogin) {
		this.lastwronglogin = lastwronglogin;
	}

	public Date getExpire() {
		return expire;
	}

	public void setExpire(Date expire) {
		this.expire = expire;
	}

	public long getPwdId() {
		return pwdId;
	}

	public void setPwdId(long pwdId) {
		this.pwdId = pwdId;
	}

	public long getPerson() {
		return person;
	}

	public void setPerson(long person) {
		this.person = person;
	}
}
