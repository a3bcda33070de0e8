package com.engiweb.profilemanager.common.bean.entitlement;

/**
 * Stand-in for the IGI entitlement bean: a permission of an application, its type and attribute.
 */
public class EntitlementBean {

	private Long id;
	private String name;
	private String nameI18n;
	private Long application_id;
	private String functionalityType_name;
	private Integer type;
	private String attributeName;
	private Long attributeBased;
	private String externalRef;
	private Integer published;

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

	public String getNameI18n() {
		return nameI18n;
	}

	public void setNameI18n(String nameI18n) {
		this.nameI18n = nameI18n;
	}

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getFunctionalityType_name() {
		return functionalityType_name;
	}

	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public Long getAttributeBased() {
		return attributeBased;
	}

	public void setAttributeBased(Long attributeBased) {
		this.attributeBased = attributeBased;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}

	public Integer getPublished() {
		return published;
	}

	public void setPublished(Integer published) {
		this.published = published;
	}
}
