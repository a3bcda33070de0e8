package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.Set;

/**
 * Class ScimResource is the base of the SCIM resources: their schemas and id.
 */
public class ScimResource implements Serializable {

    private static final long serialVersionUID = -2378420191858398203L;

    /**
     * Schema URNs of the resource; the first resource's core schema decides how a list response is
     * read.
     */
    private Set<String> schemas;

    private String id;

    public Set<String> getSchemas() {
        return schemas;
    }

    public void setSchemas(Set<String> schemas) {
        this.schemas = schemas;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
