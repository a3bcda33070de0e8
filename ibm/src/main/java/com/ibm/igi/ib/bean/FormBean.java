/*
 * Holds the serializable description of a form: a link, profile, object class and locale, plus an
 * ordered list of TabBean entries, each of which holds its own FormElementBean list. Together they
 * form a three-level tree, and toString prints the whole tree by calling each tab's toString. The
 * tabs list starts empty, so addTab works without calling setTabs first.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormBean implements Serializable {
	private static final long serialVersionUID = -9136466752144641875L;

	/**
	 * Package-private and never null unless setTabs(null) is called, which would make addTab and
	 * toString throw NullPointerException.
	 */
	List<TabBean> tabs  = new ArrayList<TabBean>();
	private String link;
	private String profile;
	private String objectClass;
	private String locale;
	
	/**
	 * Tabs are not newline-separated, so for two tabs the text reads "tabs=\n\tFormTab:
	 * ...\tFormTab: ...".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("Form: ");
		sb.append("link="+link+"; ");
		sb.append("profile="+profile+"; ");
		sb.append("objectClass="+objectClass+"; ");
		sb.append("locale="+locale+"; ");
		sb.append("tabs=\n");
		for (TabBean tab: tabs) {
			sb.append("\t"+tab);
		}
		return sb.toString();
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * Stores the caller's list itself, so later addTab calls also change that list.
	 */
	public void setTabs(List<TabBean> tabs) {
		this.tabs = tabs;
	}
	
	public void addTab(TabBean tab) {
		tabs.add(tab);
	}
	
	/**
	 * Returns the live list, so callers that change it change this form.
	 */
	public List<TabBean> getTabs() {
		return tabs;
	}
	
	public String getLocale() {
		return locale;
	}

	public String getObjectClass() {
		return objectClass;
	}

	public String getProfile() {
		return profile;
	}

	public String getLink() {
		return link;
	}
}
