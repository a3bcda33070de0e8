/*
 * Extends ScimResource with a group's display name and a map from attribute name to a set of
 * values. Because the values sit in a Set, each value appears at most once per attribute. toString
 * prints the schemas and id inherited from ScimResource, followed by this class's own two fields.
 */
package com.ibm.igi.ib.bean;

import java.util.Map;
import java.util.Set;

public class ScimGroup extends ScimResource {

    /**
     * Generated serial version id
     */
    private static final long serialVersionUID = 3895398495056061777L;

    private String displayName;
    
    /**
     * Starts as null; the map passed to setAttributes is stored as is and shared with the caller.
     */
    private Map<String,Set<String>> attributes;
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }
    
    public Map<String,Set<String>> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String,Set<String>> attributes) {
        this.attributes = attributes;
    }

    /**
     * Output looks like "ScimGroup: [schemas=[...], id=g1, displayName=Admins,
     * attributes=[{...}]", where the map prints through Map.toString.
     */
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append("ScimGroup: [");
        stringBuffer.append("schemas=[");
        stringBuffer.append(this.getSchemas());
        stringBuffer.append("], id=");
        stringBuffer.append(this.getId());
	stringBuffer.append(", displayName=");
        stringBuffer.append(this.getDisplayName());
        stringBuffer.append(", attributes=[");
        stringBuffer.append(this.getAttributes());
        stringBuffer.append("]");

        return stringBuffer.toString();
    }
}
