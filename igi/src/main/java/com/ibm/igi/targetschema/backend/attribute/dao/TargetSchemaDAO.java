/*
 * Reads and writes target schema metadata records and their stored definition. Each method
 * converts frontend beans to persistence beans through the inherited converter before the database
 * call and converts the results back afterwards. insert refuses metadata whose event marker and
 * resource type match a stored record. insertSchemaDefinition then needs that metadata to exist,
 * stamps its id on the definition and stores the attribute list as JSON. delete finds a record by
 * id or, when there is no id, by event marker. getSchemaDefinition returns the first definition
 * found for a metadata id.
 */
package com.ibm.igi.targetschema.backend.attribute.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.ConverterException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaDefinition;
import com.ibm.igi.targetschema.backend.attribute.bean.TargetSchemaMeta;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaDefinitionBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;

import java.io.IOException;
import java.util.List;

/**
 * DAO class for target schema meta data and definitions
 */
public class TargetSchemaDAO extends AbstractTargetSchemaDAO {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	public TargetSchemaDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * A null criteria bean is replaced by an empty one instead of failing. The paged query is used
	 * only when paging is given.
	 */
	public BeanList<TargetSchemaMetaBean> find(TargetSchemaMetaBean bean, Paging paging) throws BackendException {
		if (bean == null) {
			bean = new TargetSchemaMetaBean();
		}


		TargetSchemaMeta findBean = (TargetSchemaMeta)this.converter.AB2HB(bean);
		if (paging != null) {
			return this.converter.list2BeanList(this.cntSQL.cmdHome.findByCriteria(findBean, paging));
		}else{
			return this.converter.list2BeanList(this.cntSQL.cmdHome.findByCriteria(findBean));
		}
	}

	public TargetSchemaMetaBean insert(TargetSchemaMetaBean bean) throws BackendException {
		if (bean == null)
			throw new DBMSException(311);
		
		// The event marker is required because it is one of the two keys of the duplicate lookup
		// below.
		if (bean.getEventMarker()==null){
			throw new DBMSException(318);
		}
		TargetSchemaMeta logicalBean = new TargetSchemaMeta();
		logicalBean.setEventMarker(bean.getEventMarker());
		logicalBean.setResourceType(bean.getResourceType());
		// The code treats a positive id on the bean returned by checkID as an existing record with
		// the same event marker and resource type, and then raises 720.
		logicalBean=this.cntSQL.cmdHome.checkID(logicalBean,false);
		
		if (logicalBean.getId()>0){
			throw new DBMSException(720);
		}
		TargetSchemaMeta targetSchemaMeta = (TargetSchemaMeta)this.cntSQL.cmdHome.saveORupdate(this.converter.AB2HB(bean));
		
		return (TargetSchemaMetaBean) this.converter.HB2AB(targetSchemaMeta);
	}
	
	public void delete(TargetSchemaMetaBean bean) throws BackendException {
		
		if (bean == null) {
			throw new DBMSException(311);
		}
		// Without an id, the record is looked up by event marker alone. Resource type is not used
		// here, unlike in insert.
		if (bean.getId() == null){
			if (bean.getEventMarker()==null){
				throw new DBMSException(318);
			}
			TargetSchemaMeta logicalBean = new TargetSchemaMeta();
			logicalBean.setEventMarker(bean.getEventMarker());
			logicalBean=this.cntSQL.cmdHome.checkID(logicalBean,false);
			// Nothing is deleted and no error is raised when the lookup finds no positive id.
			if (logicalBean.getId()>0)
					this.cntSQL.cmdHome.delete(logicalBean);
		}else{
	
			TargetSchemaMeta physicalBean = (TargetSchemaMeta)this.converter.AB2HB(bean);
			// The id is set again after conversion so the lookup is keyed on it.
			physicalBean.setId(bean.getId());
				
			physicalBean=this.cntSQL.cmdHome.checkID(physicalBean,false);
			if (physicalBean.getId()>0)
					this.cntSQL.cmdHome.delete(physicalBean);
			
		}
	}

	public TargetSchemaDefinitionBean getSchemaDefinition(TargetSchemaMetaBean bean, Paging paging) throws BackendException{
		if (bean == null) {
			throw new DBMSException(311);
		}
		// A null or non-positive id, for example 0, fails with 702 before any query runs.
		if (bean.getId() == null || bean.getId() < 1){
			throw new DBMSException(702);
		}
		TargetSchemaMeta physicalBean = new TargetSchemaMeta();
		physicalBean.setId(bean.getId());
		// The value returned by checkID is not kept, so the filter below uses the bean that holds
		// only the id.
		this.cntSQL.cmdHome.checkID(physicalBean,true);
		TargetSchemaDefinitionBean schemaDefBean = new TargetSchemaDefinitionBean();
		// An empty definition bean is converted so that the owning metadata is the only criterion
		// set.
		TargetSchemaDefinition schemaDef = 
				(TargetSchemaDefinition) this.converter.AB2HB(schemaDefBean);
		schemaDef.setTargetSchemaMeta(physicalBean);
			
		List<?> res =this.cntSQL.cmdHome.findByCriteria(schemaDef, paging);
		BeanList<TargetSchemaDefinitionBean> bl =  
				this.converter.<TargetSchemaDefinitionBean>list2BeanList(res);
		// Only the first match is returned, and no match gives null rather than an empty bean.
		if (bl  == null || bl.isEmpty()) return null;
		return bl.get(0);

	}
	
	
	public TargetSchemaDefinitionBean insertSchemaDefinition(
			TargetSchemaDefinitionBean schemaDefBean, TargetSchemaMetaBean schemaMetaBean)
			throws BackendException{
		TargetSchemaMeta schemaMeta = (TargetSchemaMeta) this.converter.AB2HB(schemaMetaBean);
		// The metadata must resolve to a stored record here so its id can be copied onto the
		// definition. registerTargetSchema passes the bean that insert just returned.
		schemaMeta = this.cntSQL.cmdHome.checkID(schemaMeta, true);
		
		schemaDefBean.setTargetSchemaMeta_id(schemaMeta.getId());
		
		TargetSchemaDefinition schemaDef = 
				(TargetSchemaDefinition) this.converter.AB2HB(schemaDefBean);
		// the definition is saved with the record
		Object clob = convertStr2Clob(getAsJsonString(schemaDefBean.getDefinition()));
		// A null or empty attribute list yields a null JSON string, which is still passed through
		// convertStr2Clob and saved.
		schemaDef.setDefinition(clob);
		schemaDef = (TargetSchemaDefinition) this.cntSQL.cmdHome.saveORupdate(schemaDef);
		
		return (TargetSchemaDefinitionBean) this.converter.HB2AB(schemaDef);
	}
	

	
	//utility
	private static String getAsJsonString (List<SchemaAttributeObject> targetSchemaAttrs) throws ConverterException  {
		try {
			// Null and empty lists both map to null, so no JSON text is produced for them.
			if (targetSchemaAttrs == null || targetSchemaAttrs.isEmpty()) {
				return null;
			}
			ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
			return mapper.writeValueAsString(targetSchemaAttrs);
		} catch (IOException e) {
			e.printStackTrace();
			// A serialization failure prints its stack trace and then surfaces as
			// ConverterException 350.
			throw new ConverterException(350);
		}
	}

	
}
