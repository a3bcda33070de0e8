/*
 * Account bean that adds a user name, an active flag and a map of attributes to the schemas and id
 * it inherits from ScimResource. toString reads the inherited fields through their getters.
 */
package com.ibm.igi.ib.bean;

import java.util.Map;
import java.util.Set;

/**
 * Class ScimUser is a POJO representation of an account to interact with SCIM.
 */
public class ScimUser extends ScimResource {

    private static final long serialVersionUID = 2917541085362817043L;

    private String userName;

    /**
     * False unless set.
     */
    private boolean active;

    /**
     * Each attribute name maps to a set of values, so duplicate values of one attribute collapse
     * to one.
     */
    private Map<String,Set<String>> attributes;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Map<String,Set<String>> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String,Set<String>> attributes) {
        this.attributes = attributes;
    }

    public String toString() {
        return "ScimUser: [schemas=[" + getSchemas() + "], id=" + getId() + ", userName=" + userName + ", active=" + active
                + ", attributes=[" + attributes + "]";
    }
}
