package com.ibm.igi.ib.scim.client.bean;

/**
 * A permission of an account request: its value and the operation on it.
 */
public class PermissionBean
{
    /**
     * These fields have setters and no getters in this class.
     */
    private String value;
    private String operation;

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }
}
