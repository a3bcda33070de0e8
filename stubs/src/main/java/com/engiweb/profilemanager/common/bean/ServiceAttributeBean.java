package com.engiweb.profilemanager.common.bean;

/**
 * Stand-in for the IGI service attribute: a right of a permission.
 */
public class ServiceAttributeBean {

	private String name;
	private Long required;
	private Long multiple;
	private Long lookup;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getMultiple() {
		return multiple;
	}

	public void setMultiple(Long multiple) {
		this.multiple = multiple;
	}

	public Long getLookup() {
		return lookup;
	}

	public void setLookup(Long lookup) {
		this.lookup = lookup;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
