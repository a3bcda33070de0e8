package com.ibm.igi.mapping.backend.util;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.Bean;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.HashMap;

/**
 * Converter between Hibernate beans and AB beans of the attribute mapping.
 * 
 */
public class AttributeMappingConverterImpl extends ABConverter {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/* Here there is the Hashmaps containing association between Hibernate and AB parsistant beans */
	protected static HashMap<String, String> abFromHB = new HashMap<String, String>();
	/**
	 * HBFromAb must stay the exact reverse of abFromHB. A pair added to only one map converts in
	 * one direction and falls back to ABConverter in the other.
	 */
	protected static HashMap<String, String> HBFromAb = new HashMap<String, String>();

	static {
		abFromHB.put("com.ibm.igi.mapping.backend.attribute.bean.AttributePermMapping", "com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean");
		abFromHB.put("com.ibm.igi.mapping.backend.attribute.bean.AttributePermValue", "com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean");
		HBFromAb.put("com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean", "com.ibm.igi.mapping.backend.attribute.bean.AttributePermMapping");
		HBFromAb.put("com.ibm.igi.mapping.common.frontendbean.AttributePermValueBean", "com.ibm.igi.mapping.backend.attribute.bean.AttributePermValue");
	}

	/* Here there are the HashMaps Class->HashMap of fields' difference in naming 
	    between AB and Hibernate.
	    This HashMap will contain only the differences bwtween names ONLY
	    if there are custom naming in AB bean Field.
	    So, if in the HB class there are the fields

	    field1 
	    field2

	    while in the AB there are the fields

	    field1 
	    abfield2

	    you will have as input to this class the HashMap

	    "field2" -> "abfield2"

	    For more details please see the Javadoc for ABConverter class 
	 */
	private static HashMap<String, HashMap<String, String>> fieldCustomBeans = new HashMap<String, HashMap<String, String>>();

	public AttributeMappingConverterImpl(ILogger logger) {
		setLogger(logger);
	}

	public AttributeMappingConverterImpl() {
		super();
	}

	/**
	 * fieldCustomBeans is keyed by Hibernate class name. A field with no entry for its class, or
	 * no entry for itself, maps to its upper-cased Hibernate name, so "eventMarker" becomes
	 * "EVENTMARKER".
	 */
	protected String getABFieldNamebyHib(String hFieldName, String hbClassName) {

		// If in the HashMaps now there are field naming differences
		if (fieldCustomBeans.get(hbClassName)!=null) {
			// Let's see if this field has a different name
			if (fieldCustomBeans.get(hbClassName).get(hFieldName)!=null) {
				return fieldCustomBeans.get(hbClassName).get(hFieldName);
			}
		}

		// Otherwise, we return simply the name in upper case.
		return hFieldName.toUpperCase();
	}

	@Override
	protected String getHBClassNameFromAB(String abClassName) {
		// A null name returns null without consulting the superclass lookup.
		if (abClassName == null) {
			return null;
		}
		// Entries in the local map win. Only names absent here go to the ABConverter lookup.
		if (HBFromAb.get(abClassName) != null) {
			return HBFromAb.get(abClassName);
		} else {
			return super.getHBClassNameFromAB(abClassName);
		}
	}

	protected String getABClassNameFromHB(String hbClassName) {
		if (hbClassName == null) {
			return null;
		}
		String abClassName = abFromHB.get(hbClassName);
		if (abClassName != null) {
			return abClassName;
		} else {
			return super.getABClassNameFromHB(hbClassName);
		}

	}

	@Override
	protected FrontendBean customConvertHB2AB(Bean hbBean, AbstractBean ab) {
		// The cast requires the superclass result to be a FrontendBean. Anything else raises
		// ClassCastException here.
		return (FrontendBean) super.customConvertHB2AB(hbBean, ab);

	}

	@Override
	protected Bean customConvertAB2HB(AbstractBean ab, Bean hbBean) {
		return super.customConvertAB2HB(ab, hbBean);

	}

}
