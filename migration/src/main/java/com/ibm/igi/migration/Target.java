package com.ibm.igi.migration;

public class Target {

	private int id = -1;
	private String name = null;
	private String connectorId = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(String connectorId) {
		this.connectorId = connectorId;
	}

	@Override
	public String toString() {
		return "Target [id=" + id + ", name=" + name + ", connectorId=" + connectorId + "]";
	}
}
