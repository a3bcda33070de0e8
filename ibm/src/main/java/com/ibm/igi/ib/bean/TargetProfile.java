/*
 * Describes a provisioning target as a SCIM resource: its name, description, target type, an
 * account profile map, the names of complex attributes and a list of GroupProfile entries. Every
 * field starts as null, and the setters store the references they are given, so collections are
 * shared with callers. Unlike its sibling resources, it inherits toString from ScimResource.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TargetProfile extends ScimResource implements Serializable {

    /**
     * Generated serial version id
     */
    private static final long serialVersionUID = 3845398495056061880L;

    
    private String name;
        
    
    private String description;
    
    
    private String targetType;
    
    /**
     * Values are typed as Object, so readers must cast each entry to the type they expect.
     */
    private Map<String,Object> accountProfile;
    
    /**
     * Only attribute names are kept here; how those attributes are structured is held elsewhere.
     */
    private List<String> complexAttributes; 
    
    /**
     * Each entry is a GroupProfile giving an object class, an RDN attribute and a mapping for one
     * group type.
     */
    private List<GroupProfile> groupProfiles;
    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String desc) {
        this.description=desc;
    }
    
    
    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String type) {
        this.targetType=type;
    }
    
    public Map<String,Object> getAccountProfile() {
        return accountProfile;
    }

    public void setAccountProfile(Map<String,Object> accountProfile) {
        this.accountProfile=accountProfile;
    }
    
       

	public List<String> getComplexAttributes() {
		return complexAttributes;
	}

	public void setComplexAttributes(List<String> complexAttributes) {
		this.complexAttributes = complexAttributes;
	}

	public List<GroupProfile> getGroupProfiles() {
		return groupProfiles;
	}

	public void setGroupProfiles(List<GroupProfile> groupProfiles) {
		this.groupProfiles = groupProfiles;
	}


}
