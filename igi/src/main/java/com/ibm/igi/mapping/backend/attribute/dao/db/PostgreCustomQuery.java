/*
 * PostgreSQL version of the custom query hooks. createTempTable creates the TMP_JOIN temporary
 * table if it is absent, grants access to it and empties it, all through the connection's
 * statement.
 */
package com.ibm.igi.mapping.backend.attribute.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.CntSQL;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import java.sql.SQLException;

public class PostgreCustomQuery implements ICustomQuery {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings\n5725-T18\n(C)Copyright Example Holdings 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";	
	
	private ILogger logger = Logger.getImpl(getClass());
	
	public PostgreCustomQuery(ILogger logger) {		
		super();
		this.logger = logger;
	}

	private void createTempTable(TmpTable tmpTable, boolean forceInsert, CntSQL cntSQL) throws BackendException {
		StringBuffer sb = new StringBuffer();	
			
		// "if not exists" lets the create run again on the same session without failing.
		sb.append("create temporary table if not exists ");
		sb.append(tmpTable.getScript());
		// "on commit delete rows" makes PostgreSQL clear the rows at each commit while the table
		// itself stays.
		sb.append(" on commit delete rows");
		try{
			cntSQL.getStmt().executeUpdate(sb.toString());	
		}catch(SQLException e){
			logger.error("", e);
			// Create and grant failures are logged and turned into DBMSException 703; truncate
			// failures become 701.
			throw new DBMSException(703);
		}
			
		sb = new StringBuffer();	
			
		sb.append("grant all on ");
		sb.append(tmpTable.getTableName());
		sb.append(" to public");
			
		try{
			cntSQL.getStmt().executeUpdate(sb.toString());	
		}catch(SQLException e){
			logger.error("", e);
			throw new DBMSException(703);
		}
			
			
		// The public entry point always passes false, so the table is always truncated and starts
		// empty.
		if (!forceInsert) {
			
			try {
				cntSQL.getStmt().executeUpdate("truncate table " + tmpTable.getTableName());
			} catch (Exception e) {
				logger.error("", e);
				throw new DBMSException(701);
			}
		}
	}
	@Override
	public void createTempTable(CntSQL cntSQL) throws BackendException {
		createTempTable(TmpTable.TMP_JOIN, false, cntSQL);
	}

	/**
	 * Does nothing here, whatever view number is given.
	 */
	@Override
	public void createTempView(int view, CntSQL cntSQL)	throws BackendException {
		
	}

	

}
