/*
 * Serializable bean for one SCIM schema attribute: its name, its type, whether it holds several
 * values, and its allowed canonical values. ScimSchemaObject lists these beans as its attributes.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Class SchemaAttributeObject is an attribute of a SCIM schema: its name, type, multiplicity and canonical values.
 */
public class SchemaAttributeObject implements Serializable {

    private static final long serialVersionUID = -6021489140398217432L;

    private String name;

    private String type;

    /**
     * False unless set.
     */
    private boolean multiValued;

    /**
     * Null until set; an empty list and null are distinct states.
     */
    private List<String> canonicalValues;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    public List<String> getCanonicalValues() {
        return canonicalValues;
    }

    public void setCanonicalValues(List<String> canonicalValues) {
        this.canonicalValues = canonicalValues;
    }
}
