/*
 * Holds one SCIM PATCH operation. value is an Object, so it can take a single value, a list or a
 * nested object.
 */
package com.ibm.igi.ib.scim.client.bean;

/**
 * A SCIM PATCH operation: op, path and value.
 */
public class OperationBean
{
    private String op;
    private String path;
    private Object value;

    public String getOp()
    {
        return op;
    }

    public void setOp(String op)
    {
        this.op = op;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }
}
