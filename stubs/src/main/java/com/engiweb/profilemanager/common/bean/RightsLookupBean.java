package com.engiweb.profilemanager.common.bean;

import java.util.Map;

/**
 * Stand-in for the IGI rights lookup entry: a value, its internal value and the lookup parameters.
 */
public class RightsLookupBean {

	private String value;
	private String internalValue;
	private Map<String, String> lookupParams;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInternalValue() {
		return internalValue;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}

	public Map<String, String> getLookupParams() {
		return lookupParams;
	}

	public void setLookupParams(Map<String, String> lookupParams) {
		this.lookupParams = lookupParams;
	}
}
