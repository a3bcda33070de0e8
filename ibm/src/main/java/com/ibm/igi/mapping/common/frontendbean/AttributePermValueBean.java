/*
 * Holds one value of an attribute permission mapping, pairing an attribute value with the right
 * value it maps to. Its fields are bound from matrix parameters in the same way as the mapping
 * bean's. attributePermMapping_id and attributePermMapping_name refer back to the owning mapping,
 * by id or by name. inactive and asDefault are Long flags, so null stands for unset.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;

import javax.ws.rs.MatrixParam;

/**
 * A value of an attribute permission mapping: the attribute value and the right value it maps to.
 */
public class AttributePermValueBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	@MatrixParam("id")
	private Long id;

	@MatrixParam("attributeValue")
	private String attributeValue;

	@MatrixParam("rightValue")
	private String rightValue;

	/**
	 * A Long rather than a boolean, so a request can leave it out and the field stays null.
	 */
	@MatrixParam("inactive")
	private Long inactive;

	@MatrixParam("asDefault")
	private Long asDefault;

	/**
	 * The matrix parameter names keep the underscore, so changing an annotation value changes the
	 * parameter that clients must send.
	 */
	@MatrixParam("attributePermMapping_id")
	private Long attributePermMapping_id;

	@MatrixParam("attributePermMapping_name")
	private String attributePermMapping_name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public Long getAttributePermMapping_id() {
		return attributePermMapping_id;
	}

	public void setAttributePermMapping_id(Long attributePermMapping_id) {
		this.attributePermMapping_id = attributePermMapping_id;
	}

	public String getAttributePermMapping_name() {
		return attributePermMapping_name;
	}

	public void setAttributePermMapping_name(String attributePermMapping_name) {
		this.attributePermMapping_name = attributePermMapping_name;
	}
}
