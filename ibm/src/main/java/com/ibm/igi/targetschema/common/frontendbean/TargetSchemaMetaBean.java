/*
 * Records which target and resource type a schema belongs to, with an id of its own, and binds all
 * four fields from matrix parameters of the same names. targetId is a Long here, while the IB
 * client interface takes target ids as strings, so passing it on needs a conversion.
 */
package com.ibm.igi.targetschema.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;

import javax.ws.rs.MatrixParam;

/**
 * The meta data of a target schema: the target (event marker and id) and its resource type.
 */
public class TargetSchemaMetaBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	@MatrixParam("id")
	private Long id;

	@MatrixParam("eventMarker")
	private String eventMarker;

	@MatrixParam("resourceType")
	private String resourceType;

	@MatrixParam("targetId")
	private Long targetId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
