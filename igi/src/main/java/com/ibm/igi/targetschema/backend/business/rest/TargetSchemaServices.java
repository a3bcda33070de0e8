/*
 * Exposes target schema registration, lookup and deletion as REST operations. Each public method
 * rejects a null or empty target, token or realm with error 318, replaces missing request beans
 * with empty ones, and writes the target name into the meta bean's event marker so it acts as a
 * filter. The work is passed to private helpers that open a realm-specific TargetSchemaDAO, call
 * the target schema direct interface and close the connection. Registration first reads the
 * schemas that match the request, then resolves the target, deletes those schemas and stores the
 * new one on a single DAO, rolling back if a BackendException occurs.
 */
package com.ibm.igi.targetschema.backend.business.rest;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.interfaces.ITargetDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.engiweb.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.igi.targetschema.backend.attribute.dao.TargetSchemaDAO;
import com.ibm.igi.targetschema.backend.business.interfaces.ITargetSchemaDirect;
import com.ibm.igi.targetschema.common.TargetSchemaException;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;
import com.ibm.interfaces.ITargetSchemaServices;

import common.direct.DirectFactory;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

/**
 * Services to manage target schema.
 * 
 */

@Interceptors(AutoFillParamsFilter.class)
@Dependent
@SuppressWarnings({ "unused", "restriction" })
public class TargetSchemaServices implements ITargetSchemaServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// Both direct interfaces are looked up once in the constructor and shared by every call on
	// this instance.
	private ITargetDirect iTargetDirect;
	private ITargetSchemaDirect iTargetSchemaDirect;
	
	/**
	 * constructor 
	 */
	public TargetSchemaServices() {
		this.iTargetDirect = (ITargetDirect) DirectFactory.getDirectInterface("profilemanager.TargetEJB");
		this.iTargetSchemaDirect = (ITargetSchemaDirect) DirectFactory.getDirectInterface("targetSchemaService");
	}
	
	
	// A resource type is required. A null body still gets as far as that check: a null
	// targetSchemaBean becomes a new bean, its null meta becomes a new meta with no resource type,
	// and the call fails with TargetSchemaException 12501.
	@Override
	public RestResponse<TargetSchemaBean> registerTargetSchema(
			String target, TargetSchemaBean targetSchemaBean, String token, String realm) throws BackendException {
		
		// All three parameter checks throw the same code 318, so the caller cannot tell which
		// value was missing.
		if(target == null || target.equals("")) {
			throw new DBMSException(318);
		}
		
		if(token == null || token.equals("")) {
			throw new DBMSException(318);
		}
		
		if(realm == null || realm.equals("")) {
			throw new DBMSException(318);
		}
		
		if(targetSchemaBean == null) {
			targetSchemaBean = new TargetSchemaBean();
		}
		
		TargetSchemaMetaBean targetSchemaMetaBean = targetSchemaBean.getTargetSchemaMeta();
		if(targetSchemaMetaBean == null) {
			targetSchemaMetaBean = new TargetSchemaMetaBean();
		}
		
		if(targetSchemaMetaBean.getResourceType() == null || targetSchemaMetaBean.getResourceType().equals("")) {
			throw new TargetSchemaException(12501);
		}
				
		// The event marker carries the target name for two later steps: it filters the lookup of
		// existing schemas, and registration uses it to resolve the target id.
		targetSchemaMetaBean.setEventMarker(target);
		// the schemas it replaces are deleted in the registration's own transaction
		BeanList<TargetSchemaMetaBean> oldSchemas = getTargetSchemaMeta(targetSchemaMetaBean, new Paging(Integer.MAX_VALUE), realm);
		// The meta bean is attached again because it may have been created fresh above and not yet
		// belong to the schema bean.
		targetSchemaBean.setTargetSchemaMeta(targetSchemaMetaBean);


		TargetSchemaBean resultBean = registerTargetSchema(targetSchemaBean, oldSchemas, realm);

		return new RestResponse<TargetSchemaBean>(resultBean);
	}

	
	// The caller's paging is passed through unchanged to the DAO query.
	@Override
	public RestResponse<BeanList<TargetSchemaBean>> getTargetSchema(
			TargetSchemaBean targetSchemaBean, Paging paging, String target, String token, String realm) throws BackendException {

		if(target == null || target.equals("")) {
			throw new DBMSException(318);
		}
		
		if(token == null || token.equals("")) {
			throw new DBMSException(318);
		}
		
		if(realm == null || realm.equals("")) {
			throw new DBMSException(318);
		}
		
		if(targetSchemaBean == null) {
			targetSchemaBean = new TargetSchemaBean();
		}
		
		TargetSchemaMetaBean targetSchemaMetaBean = targetSchemaBean.getTargetSchemaMeta(); 
		if(targetSchemaMetaBean == null) {
			targetSchemaMetaBean = new TargetSchemaMetaBean();
		}
		
		targetSchemaMetaBean.setEventMarker(target);
		
		targetSchemaBean.setTargetSchemaMeta(targetSchemaMetaBean);

		BeanList<TargetSchemaBean> beanList = getTargetSchema(targetSchemaBean, paging, realm);

		return new RestResponse<BeanList<TargetSchemaBean>>(beanList);
	}


	@Override
	public RestResponse<BeanList<TargetSchemaMetaBean>> getTargetSchemaMeta(
			TargetSchemaMetaBean targetSchemaMetaBean, Paging paging, String target,  String token, String realm) throws BackendException {
		
		if(target == null || target.equals("")) {
			throw new DBMSException(318);
		}
		
		if(token == null || token.equals("")) {
			throw new DBMSException(318);
		}
		
		if(realm == null || realm.equals("")) {
			throw new DBMSException(318);
		}

		if(targetSchemaMetaBean == null) {
			targetSchemaMetaBean = new TargetSchemaMetaBean();
		}

		targetSchemaMetaBean.setEventMarker(target);


		BeanList<TargetSchemaMetaBean> beanList = getTargetSchemaMeta(targetSchemaMetaBean, paging, realm);

		return new RestResponse<BeanList<TargetSchemaMetaBean>>(beanList);
	}


	// Finds every schema meta that matches the request for this target and deletes it. If nothing
	// matches, only the lookup runs. The lookup and the deletion run on separate connections.
	@Override
	public RestResponse<Object> deleteTargetSchema(
			String target, TargetSchemaMetaBean targetSchemaMetaBean,
			String token, String realm) throws BackendException {

		if(target == null || target.equals("")) {
			throw new DBMSException(318);
		}
		
		if(token == null || token.equals("")) {
			throw new DBMSException(318);
		}
		
		if(realm == null || realm.equals("")) {
			throw new DBMSException(318);
		}
		
		if(targetSchemaMetaBean == null) {
			targetSchemaMetaBean = new TargetSchemaMetaBean();
		}
		
		targetSchemaMetaBean.setEventMarker(target);

		// A page size of Integer.MAX_VALUE fetches every match in one page, so no matching schema
		// is left undeleted.
		BeanList<TargetSchemaMetaBean> beanList = getTargetSchemaMeta(targetSchemaMetaBean, new Paging(Integer.MAX_VALUE), realm);

		if(beanList != null && !beanList.isEmpty()) {
			deleteTargetSchema(beanList, realm);
		}

		return new RestResponse<Object>();
	}
	
	
	/*************************** private methods ****************************/
	
	
	private TargetSchemaBean registerTargetSchema(TargetSchemaBean targetSchemaBean, BeanList<TargetSchemaMetaBean> oldSchemas, String realm) throws BackendException {
		// The target lookup, the deletion of the old schemas and the new registration all share
		// this one DAO, so a failure in any of them leads to a single rollback.
		TargetSchemaDAO dao = getTargetSchemaDAO(realm);
		TargetSchemaBean resultBean = null;

		try {

			TargetSchemaMetaBean targetSchemaMetaBean = targetSchemaBean.getTargetSchemaMeta();
			
			TargetBean tb = getTarget(targetSchemaMetaBean.getEventMarker(),dao);
			
			// When getTarget finds no match, it returns its probe bean, which has no id. A null or
			// non-positive id therefore means the target is unknown, and the call fails with
			// 12502.
			if (!(tb.getId()!=null && tb.getId() > 0)){
				throw new TargetSchemaException(12502);
			}
			
			targetSchemaMetaBean.setTargetId(tb.getId());
			
			// The old schemas are deleted before the new one is registered.
			deleteTargetSchema(oldSchemas, dao);
			targetSchemaBean.setTargetSchemaMeta(targetSchemaMetaBean);
			resultBean = iTargetSchemaDirect.registerTargetSchema(targetSchemaBean, dao);

		} catch (BackendException e) {
			// Setting dao to null after the rollback makes the finally block skip closeConnection
			// on the failure path.
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {

			if(dao != null)
				dao.closeConnection();
		}

		return resultBean;
	}

	// Opens its own realm DAO for the deletion loop. A BackendException from any bean rolls back
	// that connection and is rethrown.
	private void deleteTargetSchema(BeanList<TargetSchemaMetaBean> beanList, String realm) throws BackendException {
		TargetSchemaDAO dao = getTargetSchemaDAO(realm);

		try {
			deleteTargetSchema(beanList, dao);

		} catch (BackendException e) {
			dao.rollback(true);
			dao = null;
			throw e;
		} finally {

			if(dao != null)
				dao.closeConnection();
		}

	}

	// Each meta bean is wrapped in a new TargetSchemaBean, because the direct interface deletes by
	// full schema bean. An empty list makes no calls.
	private void deleteTargetSchema(BeanList<TargetSchemaMetaBean> beanList, DAO dao) throws BackendException {
		for(TargetSchemaMetaBean targetSchemaMetaBean: beanList) {
			TargetSchemaBean targetSchemaBean = new TargetSchemaBean();
			targetSchemaBean.setTargetSchemaMeta(targetSchemaMetaBean);
			iTargetSchemaDirect.deleteTargetSchema(targetSchemaBean, dao);
		}
	}

	// A read-only query, so there is no rollback. The finally block closes the connection on both
	// the success and the exception path, and the exception is rethrown unchanged.
	private BeanList<TargetSchemaBean> getTargetSchema(TargetSchemaBean targetSchemaBean, Paging paging, String realm) throws BackendException {

		TargetSchemaDAO dao = getTargetSchemaDAO(realm);
		BeanList<TargetSchemaBean> beanList = null;

		try {
			beanList = iTargetSchemaDirect.getTargetSchema(targetSchemaBean, paging, dao);
		} catch(Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}

		return beanList;
	}

	// Follows the same open, query and close pattern as getTargetSchema, but returns only meta
	// beans. Registration and deletion use it to list existing schemas.
	private BeanList<TargetSchemaMetaBean> getTargetSchemaMeta(TargetSchemaMetaBean targetSchemaMetaBean, Paging paging, String realm) throws BackendException {

		TargetSchemaDAO dao = getTargetSchemaDAO(realm);
		BeanList<TargetSchemaMetaBean> beanList = null;

		try {
			beanList = iTargetSchemaDirect.getTargetSchemaMeta(targetSchemaMetaBean, paging, dao);
		} catch(Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}

		return beanList;
	}

	
	// Searches targets by value with a page size of 1, so only the first match is used. If nothing
	// matches, the probe bean is returned, holding only the searched value.
	private TargetBean getTarget(String targetMarker,DAO dao) throws BackendException {

		TargetBean bean = new TargetBean();
		bean.setValue(targetMarker);
		
		BeanList<TargetBean> beanList = iTargetDirect.find(bean, new Paging(1), dao);

		if(!beanList.isEmpty()) {
			bean = beanList.get(0);
		} 
		
		return bean;
	}
	
	
	// Each call builds a new DAO whose logger and connection are tied to the realm's database
	// user.
	private TargetSchemaDAO getTargetSchemaDAO(String realm) throws BackendException {

		String dbUser = Global.getDBUser(realm);

		TargetSchemaDAO dao = new TargetSchemaDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));

		// The connection is labelled with the service name and the access governance core
		// application name.
		dao.setConnection(true, dbUser, "TARGETSCHEMASERVICE", "TARGETSCHEMASERVICE", IdeasApplications.ACCESSGOVERNANCECORE.getName());

		return dao;

	}

}
