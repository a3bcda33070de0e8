package com.engiweb.passwordservice.common.bean;

/**
 * Stand-in for the IGI forgotten-password setting: a key and its value.
 */
public class ForgotPwdCfgBean {

	private String key;
	private Boolean value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
}
