/*
 * One tab of a form: its position, a label and an ordered list of FormElementBean entries.
 * FormBean holds a list of these tabs, and its toString calls this one, which in turn prints each
 * element.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabBean implements Serializable {
	private static final long serialVersionUID = -6308748494347357199L;
	
	/**
	 * The fields are package-private, so classes in this package can read them without the
	 * getters; index is 0 until set.
	 */
	int index;
	String label;
	/**
	 * Starts empty, so addElement works at once; setFormElements replaces it with the caller's
	 * list, which is then shared.
	 */
	List<FormElementBean> formElements = new ArrayList<FormElementBean>();
	
	
	
	/**
	 * Each element is prefixed with a tab and none with a newline, so elements after the first run
	 * on one line.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("FormTab: ");
		sb.append("index="+index+"; ");
		sb.append("label="+label+"; ");
		sb.append("form elements=\n");
		for (FormElementBean formElt: formElements) {
			sb.append("\t"+formElt);
		}
		return sb.toString();
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setFormElements(List<FormElementBean> elements) {
		this.formElements = elements;
	}
	
	public void addElement(FormElementBean element) {
		formElements.add(element);
	}
	
	public List<FormElementBean> getFormElements() {
		return formElements;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getIndex() {
		return index;
	}
	
}
