/*
 * Holds one mapping from a target attribute to a permission as a plain serializable bean: naming
 * fields, the target it belongs to, and a set of Long flags. Getters and setters only store and
 * return values, with no checks, so nulls are kept and any Long value is accepted.
 */
package com.ibm.igi.mapping.backend.attribute.bean;

import com.engiweb.pm.entity.Bean;

import java.io.Serializable;

/**
 * EntityBean Mapping: the mapping of a target attribute to a permission
 */
public class AttributePermMapping extends Bean implements Serializable {

	/**
	 * A fixed value keeps already serialized instances readable; changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2740651836018472157L;

	private String name;

	private String target;

	/**
	 * targetId is kept next to the target name; nothing in this class keeps the two consistent.
	 */
	private Long targetId;

	private String type;

	private String permissionName;

	private String application;

	/**
	 * The flags are Long wrappers and can be null, so callers must check before unboxing them to
	 * long.
	 */
	private Long enabled;

	private Long useValue;

	private Long required;

	private Long singleValue;

	private Long autoUpdate;

	private Long lookupType;

	private String lookupRef;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public Long getEnabled() {
		return enabled;
	}

	public void setEnabled(Long enabled) {
		this.enabled = enabled;
	}

	public Long getUseValue() {
		return useValue;
	}

	public void setUseValue(Long useValue) {
		this.useValue = useValue;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getSingleValue() {
		return singleValue;
	}

	public void setSingleValue(Long singleValue) {
		this.singleValue = singleValue;
	}

	public Long getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(Long autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public Long getLookupType() {
		return lookupType;
	}

	public void setLookupType(Long lookupType) {
		this.lookupType = lookupType;
	}

	public String getLookupRef() {
		return lookupRef;
	}

	public void setLookupRef(String lookupRef) {
		this.lookupRef = lookupRef;
	}

}
