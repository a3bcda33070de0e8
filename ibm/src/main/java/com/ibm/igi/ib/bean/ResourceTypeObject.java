package com.ibm.igi.ib.bean;

import java.io.Serializable;

/**
 * Class ResourceTypeObject is a SCIM resource type of a target: its name and endpoint.
 */
public class ResourceTypeObject implements Serializable {

    private static final long serialVersionUID = 4481625709826613425L;

    /**
     * Jackson binds these through the bean properties, so the field names must match the JSON
     * keys.
     */
    private String name;

    private String endpoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
