/*
 * Declares the target schema operations: register, read schemas and their metadata with optional
 * paging, and delete. Each runs on a DAO supplied by the caller and reports failure as
 * BackendException.
 */
package com.ibm.igi.targetschema.backend.business.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;

/**
 * Direct interface of the target schema service.
 */
public interface ITargetSchemaDirect {

	public TargetSchemaBean registerTargetSchema(TargetSchemaBean bean, DAO dao) throws BackendException;

	public BeanList<TargetSchemaBean> getTargetSchema(TargetSchemaBean bean, Paging paging, DAO dao) throws BackendException;

	public BeanList<TargetSchemaMetaBean> getTargetSchemaMeta(TargetSchemaMetaBean bean, Paging paging, DAO dao) throws BackendException;

	public void deleteTargetSchema(TargetSchemaBean bean, DAO dao) throws BackendException;
}
