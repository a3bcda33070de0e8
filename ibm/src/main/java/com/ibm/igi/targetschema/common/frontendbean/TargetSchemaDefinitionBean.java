/*
 * Holds a target schema's attributes as SchemaAttributeObject entries, together with its own id
 * and the id of the meta data it belongs to.
 */
package com.ibm.igi.targetschema.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;
import com.ibm.igi.ib.bean.SchemaAttributeObject;

import java.util.List;

import javax.ws.rs.MatrixParam;

/**
 * The definition of a target schema: its schema attributes.
 */
public class TargetSchemaDefinitionBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	@MatrixParam("id")
	private Long id;

	/**
	 * Has no matrix parameter annotation, unlike id and targetSchemaMeta_id, so the attribute list
	 * is not bound from the request path.
	 */
	private List<SchemaAttributeObject> definition;

	@MatrixParam("targetSchemaMeta_id")
	private Long targetSchemaMeta_id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<SchemaAttributeObject> getDefinition() {
		return definition;
	}

	public void setDefinition(List<SchemaAttributeObject> definition) {
		this.definition = definition;
	}

	public Long getTargetSchemaMeta_id() {
		return targetSchemaMeta_id;
	}

	public void setTargetSchemaMeta_id(Long targetSchemaMeta_id) {
		this.targetSchemaMeta_id = targetSchemaMeta_id;
	}
}
