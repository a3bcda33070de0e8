/*
 * Describes one field shown on a form tab: its localized label, its name, a tooltip, an attribute
 * type, three flags, the mutability, returned and uniqueness settings as free strings, a default
 * value and a list of canonical values. Nothing here checks the values; they are copied in through
 * setters and read back through getters. The boolean flags start as false until set. toString
 * joins every field in a fixed order with "; ", and is used when a TabBean prints its elements.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.List;

public class FormElementBean implements Serializable {
	private static final long serialVersionUID = 4515012232329031935L;

	private String label; //localized value of the label
	private String name; //form element name
	private String description; //description for tool tip
	private String type; //attribute type
	/**
	 * These three flags default to false, so an element whose setters are never called reads as
	 * single-valued, optional and case-insensitive.
	 */
	private boolean multiValued;
	private boolean required;
	private boolean caseExact;
	/**
	 * Mutability, returned and uniqueness are held as plain strings; no set of allowed values is
	 * enforced here.
	 */
	private String mutability;
	private String returned;
	private String uniqueness;
	private String defaultValue;
	/**
	 * Starts as null, unlike the lists in TabBean and FormBean, so callers must check it before
	 * iterating.
	 */
	private List<CanonicalValueBean> canonicalValues;
	
	/**
	 * The canonical values print through List.toString, which calls each CanonicalValueBean's
	 * toString; an unset list prints as "canonicalValues=null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("FormElement: ");
		sb.append("label="+label+"; ");
		sb.append("name="+name+"; ");
		sb.append("description="+description+"; ");
		sb.append("type="+type+"; ");
		sb.append("multiValued="+multiValued+"; ");
		sb.append("required="+required+"; ");
		sb.append("caseExact="+caseExact+"; ");
		sb.append("mutability="+mutability+"; ");
		sb.append("returned="+returned+"; ");
		sb.append("uniqueness="+uniqueness+"; ");
		sb.append("defaultValue="+defaultValue+"; ");
		sb.append("canonicalValues="+canonicalValues);
		return sb.toString();
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	
	public void setMultiValued(boolean multiValued) {
		this.multiValued = multiValued;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}
	 
	public void setCaseExact(boolean caseExact) {
		this.caseExact = caseExact;
	}
		
	public void setMutability(String mutability) {
		this.mutability = mutability;
	}
		
	public void setReturned(String returned) {
		this.returned = returned;
	}
		
	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Keeps the reference passed in, so the caller and this bean share one list.
	 */
	public void setCanonicalValues(List<CanonicalValueBean> canonicalValues) {
		this.canonicalValues = canonicalValues;
	}
	
	public List<CanonicalValueBean> getCanonicalValues() {
		return canonicalValues;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getUniqueness() {
		return uniqueness;
	}
	
	public String getReturned() {
		return returned;
	}
	
	public String getMutability() {
		return mutability;
	}
	
	/**
	 * The boolean getters use the get form rather than is, so tools that look up bean properties
	 * by name must accept get for booleans.
	 */
	public boolean getCaseExact() {
		return caseExact;
	}

	public boolean getRequired() {
		return required;
	}
	
	public boolean getMultiValued() {
		return multiValued;
	}
	
	public String getType() {
		return type;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLabel() {
		return label;
	}
	
}
