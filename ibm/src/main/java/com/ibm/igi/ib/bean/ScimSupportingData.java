/*
 * Adds a display string and a value string to the schemas and id that ScimResource holds. Both
 * fields are set and read directly, with no checks. toString prints the inherited fields first,
 * then these two.
 */
package com.ibm.igi.ib.bean;

/**
 * Class ScimSupportingData is a POJO representation of a supporting data item to interact with SCIM.
 */
public class ScimSupportingData extends ScimResource {

    /**
     * Generated serial version id
     */
    private static final long serialVersionUID = 5006537059469162463L;

    /**
     * The setter's parameter is called name, but it sets this display field.
     */
    private String display;
    
    private String value;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String name) {
        this.display = name;
    }
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * For example, the output is "ScimSupportingData: [schemas=[...], id=s1, display=Sales,
     * value=42]"; unset fields print as "null".
     */
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append("ScimSupportingData: [");
        stringBuffer.append("schemas=[");
        stringBuffer.append(this.getSchemas());
        stringBuffer.append("], id=");
        stringBuffer.append(this.getId());
	stringBuffer.append(", display=");
        stringBuffer.append(this.getDisplay());
	stringBuffer.append(", value=");
        stringBuffer.append(this.getValue());
        stringBuffer.append("]");

        return stringBuffer.toString();
    }
}
