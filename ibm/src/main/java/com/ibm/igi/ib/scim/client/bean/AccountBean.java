/*
 * Holds the data of one account for a SCIM request: schema URIs, user name, password, group,
 * active flag, an attribute map, PATCH operations and permissions. The schema list, the attribute
 * map and the operation list start empty, so callers add to the collections the getters return.
 * permissions stays null until it is set. userName, password, groupName and permissions have
 * setters only.
 */
package com.ibm.igi.ib.scim.client.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account to be provisioned on a target: its schemas, attributes and the PATCH operations on it.
 */
public class AccountBean
{
    private List<String> schemas = new ArrayList<String>();
    private String userName;
    private String password;
    private String groupName;
    private boolean active;
    private Map<String, Object> attributes = new HashMap<String, Object>();
    /**
     * There is no setter, so PATCH operations are added by appending to the list that
     * getAttributeUpdates returns.
     */
    private Collection<OperationBean> attributeUpdates = new ArrayList<OperationBean>();
    /**
     * Unlike the other collections, this one is not created up front.
     */
    private Collection<PermissionBean> permissions;

    public List<String> getSchemas()
    {
        return schemas;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public boolean getActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public Map<String, Object> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes)
    {
        this.attributes = attributes;
    }

    public Collection<OperationBean> getAttributeUpdates()
    {
        return attributeUpdates;
    }

    public void setPermissions(Collection<PermissionBean> permissions)
    {
        this.permissions = permissions;
    }
}
