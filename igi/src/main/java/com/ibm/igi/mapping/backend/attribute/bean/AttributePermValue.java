/*
 * Holds one value of an attribute permission mapping: the attribute's value, the right value it
 * stands for, Long flags for inactive and default, and a reference to the owning mapping.
 */
package com.ibm.igi.mapping.backend.attribute.bean;

import com.engiweb.pm.entity.Bean;

import java.io.Serializable;

/**
 * EntityBean Mapping: a value of an attribute permission mapping
 */
public class AttributePermValue extends Bean implements Serializable {

	private static final long serialVersionUID = 3915209845301147736L;

	private String attributeValue;

	private String rightValue;

	private Long inactive;

	private Long asDefault;

	/**
	 * The owner is held as an object and is itself Serializable, so serializing a value also
	 * serializes its mapping.
	 */
	private AttributePermMapping attributePermMapping;

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public Long getInactive() {
		return inactive;
	}

	public void setInactive(Long inactive) {
		this.inactive = inactive;
	}

	public Long getAsDefault() {
		return asDefault;
	}

	public void setAsDefault(Long asDefault) {
		this.asDefault = asDefault;
	}

	public AttributePermMapping getAttributePermMapping() {
		return attributePermMapping;
	}

	public void setAttributePermMapping(AttributePermMapping attributePermMapping) {
		this.attributePermMapping = attributePermMapping;
	}

}
