/*
 * Serializable bean for a target's SCIM schema: its URN id, its name and the SchemaAttributeObject
 * entries describing each of its attributes.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Class ScimSchemaObject is a SCIM schema of a target: its URN id, name and attributes.
 */
public class ScimSchemaObject implements Serializable {

    private static final long serialVersionUID = 7423361815924330713L;

    /**
     * The schema's URN, distinct from the display name below.
     */
    private String id;

    private String name;

    /**
     * Null until set.
     */
    private List<SchemaAttributeObject> attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SchemaAttributeObject> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SchemaAttributeObject> attributes) {
        this.attributes = attributes;
    }
}
