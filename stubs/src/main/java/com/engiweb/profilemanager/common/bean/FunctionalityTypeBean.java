package com.engiweb.profilemanager.common.bean;

/**
 * Stand-in for the IGI functionality (permission) type of an application.
 */
public class FunctionalityTypeBean {

	private Long id;
	private String name;
	private Long application_id;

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

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}
}
