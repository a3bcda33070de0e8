/*
 * Carries out target schema operations by wrapping the caller's DAO in a new TargetSchemaDAO for
 * each call. It combines metadata and definition beans into TargetSchemaBean results. Register
 * inserts the metadata first and then the definition tied to the new metadata id. Reads attach to
 * each metadata record found its first definition. Apart from delete, each operation rethrows
 * MappingException unchanged, passes other exceptions to ExceptionChecker, and throws
 * BackendException 0 if that call returns.
 */
package com.ibm.igi.targetschema.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;
import com.ibm.igi.mapping.common.MappingException;
import com.ibm.igi.targetschema.backend.attribute.dao.TargetSchemaDAO;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaDefinitionBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;

public class TargetSchemaWorker {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	public TargetSchemaBean registerTargetSchema(TargetSchemaBean bean, DAO dao)
			throws BackendException {
		TargetSchemaDAO tsDao = getTargetSchemaDAO(dao);

		try {
			// The metadata must be inserted first because insertSchemaDefinition looks it up to
			// get the owning id.
			TargetSchemaMetaBean schemaMetaBean = tsDao.insert(bean.getTargetSchemaMeta());
			TargetSchemaDefinitionBean schemaDefBean = 
					tsDao.insertSchemaDefinition(bean.getTargetSchemaDefinition(),schemaMetaBean);
			
			TargetSchemaBean schemaBean = new TargetSchemaBean();
			schemaBean.setTargetSchemaMeta(schemaMetaBean);
			schemaBean.setTargetSchemaDefinition(schemaDefBean);
			return schemaBean;
		} catch (MappingException ex) {
			throw ex;
		} catch (Exception ex) {
			// If ExceptionChecker.check returns without throwing, control falls through to the
			// generic BackendException after the try block.
			ExceptionChecker.check(ex, dao, dao.getLogger());
		}
		throw new BackendException(0);
	}
	
	public BeanList<TargetSchemaBean> getTargetSchema(TargetSchemaBean bean, Paging paging, DAO dao)
			throws BackendException {
		TargetSchemaDAO tsDao = getTargetSchemaDAO(dao);
		BeanList<TargetSchemaBean> rs = new BeanList<TargetSchemaBean>();
		
		BeanList<TargetSchemaMetaBean> schemaMetaBeans = null;
			
		try {
			schemaMetaBeans = tsDao.find(bean.getTargetSchemaMeta(), paging);
			for (TargetSchemaMetaBean schemaMetaBean : schemaMetaBeans){
				TargetSchemaBean schemaBean = new TargetSchemaBean();
				schemaBean.setTargetSchemaMeta(schemaMetaBean);
				// Runs one definition query per metadata record, and each lookup reuses the same
				// paging object. A record with no definition gets null.
				schemaBean.setTargetSchemaDefinition(tsDao.getSchemaDefinition(schemaMetaBean, paging));
				rs.add(schemaBean);
			}
			return rs;
		} catch (MappingException ex) {
			throw ex;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
		}
		throw new BackendException(0);
	}
	
	public BeanList<TargetSchemaMetaBean> getTargetSchemaMeta(TargetSchemaMetaBean bean, Paging paging, DAO dao)
			throws BackendException {
		TargetSchemaDAO tsDao = getTargetSchemaDAO(dao);
		BeanList<TargetSchemaMetaBean> rs = new BeanList<TargetSchemaMetaBean>();
		
		try {
			rs = tsDao.find(bean, paging);
			return rs;
		} catch (MappingException ex) {
			throw ex;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, dao.getLogger());
		}
		throw new BackendException(0);
	}
	
	public void deleteTargetSchema(TargetSchemaBean bean, DAO dao)
			throws BackendException {
		TargetSchemaDAO tsDao = getTargetSchemaDAO(dao);
		
		// Only the metadata record is deleted. Exceptions are not translated here, so
		// DBMSException 311 or 318 from the DAO reaches the caller directly.
		tsDao.delete(bean.getTargetSchemaMeta());
	}
	
	private TargetSchemaDAO getTargetSchemaDAO(DAO dao) {
		// setDAO lets the new instance share the caller's DAO, so every operation in this class
		// goes through this helper.
		TargetSchemaDAO tsmDao = new TargetSchemaDAO(dao.getLogger());
		tsmDao.setDAO(dao);
		return tsmDao;
	}
}
