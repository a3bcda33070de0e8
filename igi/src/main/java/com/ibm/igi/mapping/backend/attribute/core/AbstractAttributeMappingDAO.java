/*
 * Base data-access class for attribute mappings. It holds a converter that turns front-end beans
 * into persistence beans and back. setCodOperation prepares a database-specific temporary table,
 * and checkAB sends a bean through the inherited cntSQL.cmdHome.checkID and converts the result
 * back.
 */
package com.ibm.igi.mapping.backend.attribute.core;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.Bean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.ibm.igi.mapping.backend.attribute.dao.db.PostgreCustomQuery;
import com.ibm.igi.mapping.backend.util.AttributeMappingConverterImpl;

public class AbstractAttributeMappingDAO extends DAO {

	
	/**
	 * Field COPYRIGHT.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings\n5725-T18\n(C)Copyright Example Holdings 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";
	
	/**
	 * Shared with subclasses, which use AB2HB before every cntSQL.cmdHome call and HB2AB or
	 * list2BeanList on the results.
	 */
	protected AttributeMappingConverterImpl converter = new AttributeMappingConverterImpl();
	
	public AbstractAttributeMappingDAO(ILogger logger) {
		super(logger);
	}
	/**
	 * Method setCodOperation.
	 * 
	 * @param codOperation
	 *            The cod operation.
	 */
	public void setCodOperation(String codOperation) {
		try {
			// Only PostgreSQL gets the temporary table here; for any other database type the
			// method does nothing.
			if (Global.getDBType().equals(DBType.POSTGRE)) {
				PostgreCustomQuery pg = new PostgreCustomQuery(logger);
				pg.createTempTable(cntSQL);
			}
			
		} catch (Exception e) {
			// Any exception is logged as a warning and swallowed, so the caller goes on even when
			// the temporary table could not be created.
			logger.warn("create TmpTable", e);
			
		}
		
	}

	/**
	 * Method checkAB.
	 * 
	 * @param bean
	 *            The bean.
	 * @param forUpdate
	 *            The for update.
	 * @throws BackendException
	 *             The backend exception.
	 * @return FrontendBean The frontend bean.
	 */
	public FrontendBean checkAB(FrontendBean bean, boolean forUpdate)
			throws BackendException {
		// The forUpdate flag is passed unchanged to checkID, and the bean it returns is converted
		// back for the front end.
		Bean b = converter.AB2HB(bean);
		b = cntSQL.cmdHome.checkID(b, forUpdate);
		return converter.HB2AB(b);
	}

	
}
