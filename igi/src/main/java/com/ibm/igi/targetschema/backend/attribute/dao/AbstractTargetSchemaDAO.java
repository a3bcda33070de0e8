/*
 * Base data access for target schema entities. It holds one converter, shared by subclasses, that
 * turns frontend beans into persistence beans and back. It reaches the database through the
 * inherited cntSQL connection. setCodOperation creates a temporary table only when the configured
 * database is PostgreSQL. checkAB passes a bean through an id check.
 */
package com.ibm.igi.targetschema.backend.attribute.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.Bean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.ibm.igi.mapping.backend.attribute.dao.db.PostgreCustomQuery;
import com.ibm.igi.targetschema.backend.util.TargetSchemaConverterImpl;

/**
 * Base DAO class for target schema entities
 */
public class AbstractTargetSchemaDAO extends DAO {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	
	protected TargetSchemaConverterImpl converter = new TargetSchemaConverterImpl();
	public AbstractTargetSchemaDAO(ILogger logger) {
		super(logger);
	}
	/**
	 * Any exception while creating the temporary table is logged as a warning and not rethrown, so
	 * the caller carries on.
	 */
	public void setCodOperation(String codOperation) {
		try {
			if(Global.getDBType().equals(DBType.POSTGRE)){		
				PostgreCustomQuery pg = new PostgreCustomQuery(this.logger);
				pg.createTempTable(this.cntSQL);
			}
		} catch (Exception e) {
			this.logger.warn("create TmpTable", e);
		}
	}

	/**
	 * Converts to a persistence bean, lets checkID resolve it with atLeastOne passed through, then
	 * converts the resolved bean back to a frontend bean.
	 */
	public FrontendBean checkAB(FrontendBean bean, boolean atLeastOne) throws BackendException {
		Bean b = this.converter.AB2HB(bean);
		b=this.cntSQL.cmdHome.checkID(b, atLeastOne);
		return (FrontendBean)this.converter.HB2AB(b);
	}
}
