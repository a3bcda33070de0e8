package com.engiweb.profilemanager.common.bean;

/**
 * Stand-in for the IGI target bean: a target (its value is its name) and its connector on the IB server.
 */
public class TargetBean {

	private Long id;
	private String value;
	private String connector;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}
}
