package com.engiweb.profilemanager.common.bean;

/**
 * Stand-in for the IGI application bean: an application of a target.
 */
public class ApplicationBean {

	private Long id;
	private String name;
	private Long target_id;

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

	public Long getTarget_id() {
		return target_id;
	}

	public void setTarget_id(Long target_id) {
		this.target_id = target_id;
	}
}
