/*
 * Business entry point for target schema operations. Each interface method creates a new
 * TargetSchemaWorker and forwards its arguments to it unchanged, including the caller's DAO. The
 * worker holds no state between calls, so a fresh instance per call shares nothing. checkAB
 * returns null without performing any check.
 */
package com.ibm.igi.targetschema.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;
import com.ibm.igi.targetschema.backend.business.interfaces.ITargetSchemaDirect;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;

public class TargetSchemaDirect extends ATargetSchemaDirect implements ITargetSchemaDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne,
			String token, String realm) throws BackendException {
		return null;
	}

	/**
	 * Registration writes the metadata and then the definition through the same DAO, so both
	 * writes use its connection.
	 */
	@Override
	public TargetSchemaBean registerTargetSchema(TargetSchemaBean bean, DAO dao)
			throws BackendException {
		TargetSchemaWorker worker = new TargetSchemaWorker();
		return worker.registerTargetSchema(bean,dao);
	}

	@Override
	public BeanList<TargetSchemaBean> getTargetSchema(TargetSchemaBean bean, Paging paging, DAO dao)
			throws BackendException {
		TargetSchemaWorker worker = new TargetSchemaWorker();
		return worker.getTargetSchema(bean, paging, dao);
	}

	/**
	 * Returns metadata records only, without the definition lookup that getTargetSchema performs
	 * for each record.
	 */
	@Override
	public BeanList<TargetSchemaMetaBean> getTargetSchemaMeta(TargetSchemaMetaBean bean, Paging paging, DAO dao)
			throws BackendException {
		TargetSchemaWorker worker = new TargetSchemaWorker();
		return worker.getTargetSchemaMeta(bean, paging, dao);
	}

	/**
	 * Deletion goes only by the metadata part of the bean. The definition part is not passed on.
	 */
	@Override
	public void deleteTargetSchema(TargetSchemaBean bean, DAO dao)
			throws BackendException {
		TargetSchemaWorker worker = new TargetSchemaWorker();
		worker.deleteTargetSchema(bean, dao);
	}
}
