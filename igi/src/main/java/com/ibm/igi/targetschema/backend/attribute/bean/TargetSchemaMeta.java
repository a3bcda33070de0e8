/*
 * Plain serializable bean for a target schema's metadata: an event marker, a resource type and the
 * target id, with getters and setters that store values without checks.
 */
package com.ibm.igi.targetschema.backend.attribute.bean;

import com.engiweb.pm.entity.Bean;

import java.io.Serializable;

/**
 * EntityBean Mapping: the meta data of a target schema
 */
public class TargetSchemaMeta extends Bean implements Serializable {

	private static final long serialVersionUID = 6307958612840957714L;

	private String eventMarker;

	private String resourceType;

	private Long targetId;

	public String getEventMarker() {
		return eventMarker;
	}

	public void setEventMarker(String eventMarker) {
		this.eventMarker = eventMarker;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

}
