package com.ibm.igi.targetschema.backend.util;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.Bean;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.ConverterException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaDefinition;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaDefinitionBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Converter Implementation. 
 */

@SuppressWarnings({ "deprecation", "unused", "unchecked", "restriction" })
public class TargetSchemaConverterImpl extends ABConverter {

	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// abFromHB and HBFromAb hold the same class pairs in opposite directions. A pair added to one
	// map needs its reverse in the other, or that direction falls back to the superclass lookup.
	protected static HashMap<String, String> abFromHB =  new HashMap<String, String>();
	protected static HashMap<String, String> HBFromAb =  new HashMap<String, String>();


	static {
		abFromHB.put("com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaMeta", "com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean");abFromHB.put("com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaDefinition", "com.ibm.igi.targetschema.common.frontendbean.TargetSchemaDefinitionBean");
		HBFromAb.put("com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean", "com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaMeta");HBFromAb.put("com.ibm.igi.targetschema.common.frontendbean.TargetSchemaDefinitionBean", "com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaDefinition");

	}

	public TargetSchemaConverterImpl(ILogger log) {
		setLogger(log);
	}

	public TargetSchemaConverterImpl(){
	}
	
	// A null entity gives null. For a TargetSchemaDefinition, the generic result must be a
	// TargetSchemaDefinitionBean, or the cast throws. The entity's meta must also be set, because
	// its id is read.
	public AbstractBean HB2AB(Bean hB, AbstractBean forceToThis, boolean isPrefix4InspecionDisabled)throws ConverterException {
		if(hB == null)
			return null;
		AbstractBean result = super.HB2AB(hB, forceToThis, isPrefix4InspecionDisabled);

		if (hB instanceof TargetSchemaDefinition) {
			TargetSchemaDefinition targetSchemaDef = TargetSchemaDefinition.class.cast(hB);
			TargetSchemaDefinitionBean targetSchemaDefBean = TargetSchemaDefinitionBean.class.cast(result);
			// The stored definition text is parsed into a list of attributes. Blank or non-array
			// text gives an empty list, never null.
			targetSchemaDefBean.setDefinition(getTargetSchemaDefinition(convertClob2Str(targetSchemaDef.getDefinition())));
			targetSchemaDefBean.setTargetSchemaMeta_id(targetSchemaDef.getTargetSchemaMeta().getId());
			targetSchemaDefBean.setId(targetSchemaDef.getId());
			result = targetSchemaDefBean;
		}
		
		return result;
	}

	@Override
	public Bean AB2HB(AbstractBean ab, Bean forceToThis) throws ConverterException {
		return super.AB2HB(ab, forceToThis);
    }	
	
	static private HashMap<String, HashMap<String, String>> fieldCustomBeans =  new HashMap<String, HashMap<String, String>>();
	
	// A custom name registered for this class and field wins. Otherwise the name is upper-cased,
	// e.g. "definition" becomes "DEFINITION".
	protected String getABFieldNamebyHib(String hFieldName, String hbClassName) {
		if(fieldCustomBeans.get(hbClassName) != null){
			if(fieldCustomBeans.get(hbClassName).get(hFieldName)!=null)
				return fieldCustomBeans.get(hbClassName).get(hFieldName);
		}else 
			return hFieldName.toUpperCase();
		return hFieldName.toUpperCase();
	}
	
	@Override
	protected String getHBClassNameFromAB(String abClassName) {
		// A null name gives null without asking the superclass.
		if(abClassName == null)
			return null;

		if(HBFromAb.get(abClassName)!= null)
			return HBFromAb.get(abClassName);

		return super.getHBClassNameFromAB(abClassName);
	}

	protected String getABClassNameFromHB(String hbClassName) {
		if(hbClassName == null)
			return null;

		String abClassName = abFromHB.get(hbClassName);
		if(abClassName != null)
			return abClassName;
		else
			return super.getABClassNameFromHB(hbClassName);
	}

	@Override
	protected FrontendBean customConvertHB2AB(Bean hB, AbstractBean ab) {
		return (FrontendBean) super.customConvertHB2AB(hB, ab);
	}

	@Override
	protected Bean customConvertAB2HB(AbstractBean ab, Bean hB) {
		return super.customConvertAB2HB(ab, hB);
	}
	
	// Reads a JSON array of attribute objects. A null, blank or non-array input gives an empty
	// list. Any read or binding failure is printed and turned into ConverterException 350, so no
	// partial list is returned.
	private static List<SchemaAttributeObject> getTargetSchemaDefinition(String input) throws ConverterException {

		List<SchemaAttributeObject> beanList = new ArrayList<SchemaAttributeObject>();
		try {
			if ( input != null && input.trim().length()>0){

				ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
				JsonNode json = mapper.readTree(input);

				boolean isArray = json.isArray();
				if (isArray){
					for (Iterator<JsonNode> it = json.iterator(); it.hasNext();){
						JsonNode jsNode = it.next();
						// Each array element is written back to text and bound to
						// SchemaAttributeObject on its own.
						String jString =  jsNode.toString();
						SchemaAttributeObject tsAO  = SchemaAttributeObject.class.cast(mapper.readValue(jString, SchemaAttributeObject.class));
						beanList.add(tsAO);
					}
				}
			}
		} catch (IOException e) {

			e.printStackTrace();
			throw new ConverterException(350);		}
		return beanList;
	}
	
}
