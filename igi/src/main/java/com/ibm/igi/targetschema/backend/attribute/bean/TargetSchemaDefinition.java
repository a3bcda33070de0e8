/*
 * Holds one stored schema definition as a persistence entity. It links the definition to its
 * owning TargetSchemaMeta record and keeps the payload as an untyped Object, which the DAO fills
 * from a JSON string. getKey exposes the inherited id as the key.
 */
package com.ibm.igi.targetschema.backend.attribute.bean;

import com.engiweb.pm.entity.Bean;

import java.io.Serializable;

/**
 * EntityBean Mapping
 */
public class TargetSchemaDefinition extends Bean implements Serializable {


	private static final long serialVersionUID = 1849012827390251654L;

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	private TargetSchemaMeta targetSchemaMeta;
	
	private Object definition;
	
	public Serializable getKey() {
		// Ids below 1 mean the record has no key yet, so null is returned: id 0 gives null, and id
		// 7 gives Long 7.
		if (id<1)
			return null;
		else
			return Long.valueOf(id);
	}

	public TargetSchemaMeta getTargetSchemaMeta() {
		return targetSchemaMeta;
	}


	public void setTargetSchemaMeta(TargetSchemaMeta targetSchemaMeta) {
		this.targetSchemaMeta = targetSchemaMeta;
	}


	public Object getDefinition() {
		return definition;
	}


	public void setDefinition(Object definition) {
		this.definition = definition;
	}

}
