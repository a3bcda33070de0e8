/*
 * Describes how a target attribute maps to a permission. Each field is bound from the JAX-RS
 * matrix parameter named in its annotation. In the test a filter with name and enabled set goes
 * out as ;name=group;enabled=1, and the fields left unset do not appear. The flags enabled,
 * useValue, required, singleValue and autoUpdate are Longs, so null means not given. lookupType
 * takes one of the two lookup constants, and lookupRef holds the lookup's reference string.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;

import javax.ws.rs.MatrixParam;

/**
 * The mapping of a target attribute to a permission.
 */
public class AttributePermMappingBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	// the lookup of the attribute values on the IB server: canonical values (static) or supporting data (dynamic)
	public static final Long IB_STATIC_LOOKUP = Long.valueOf(1);
	/**
	 * These are boxed Longs, as is lookupType, so compare them with equals rather than ==.
	 */
	public static final Long IB_DYNAMIC_LOOKUP = Long.valueOf(2);

	/**
	 * A Long, so an unset id stays null. The test reads 7 into it from the JSON response.
	 */
	@MatrixParam("id")
	private Long id;

	@MatrixParam("name")
	private String name;

	@MatrixParam("target")
	private String target;

	@MatrixParam("targetId")
	private Long targetId;

	@MatrixParam("type")
	private String type;

	@MatrixParam("permissionName")
	private String permissionName;

	@MatrixParam("application")
	private String application;

	@MatrixParam("enabled")
	private Long enabled;

	@MatrixParam("useValue")
	private Long useValue;

	@MatrixParam("required")
	private Long required;

	@MatrixParam("singleValue")
	private Long singleValue;

	@MatrixParam("autoUpdate")
	private Long autoUpdate;

	@MatrixParam("lookupType")
	private Long lookupType;

	/**
	 * Nothing in this bean checks lookupRef against lookupType.
	 */
	@MatrixParam("lookupRef")
	private String lookupRef;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
