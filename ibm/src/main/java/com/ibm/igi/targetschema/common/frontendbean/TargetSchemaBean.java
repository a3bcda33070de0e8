/*
 * Pairs a target schema's meta data with its definition as two separate beans. The definition also
 * holds a targetSchemaMeta_id, which refers to a meta bean by id.
 */
package com.ibm.igi.targetschema.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * A target schema: its meta data and its definition.
 */
public class TargetSchemaBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private TargetSchemaMetaBean targetSchemaMeta;

	private TargetSchemaDefinitionBean targetSchemaDefinition;

	public TargetSchemaMetaBean getTargetSchemaMeta() {
		return targetSchemaMeta;
	}

	public void setTargetSchemaMeta(TargetSchemaMetaBean targetSchemaMeta) {
		this.targetSchemaMeta = targetSchemaMeta;
	}

	public TargetSchemaDefinitionBean getTargetSchemaDefinition() {
		return targetSchemaDefinition;
	}

	public void setTargetSchemaDefinition(TargetSchemaDefinitionBean targetSchemaDefinition) {
		this.targetSchemaDefinition = targetSchemaDefinition;
	}
}
