/*
 * Oracle version of the custom query hooks; both methods do nothing, so no temporary table or view
 * is prepared.
 */
package com.ibm.igi.mapping.backend.attribute.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.CntSQL;
import com.engiweb.toolkit.common.BackendException;

public class OracleCustomQuery implements ICustomQuery {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings\n5725-T18\n(C)Copyright Example Holdings 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";
	
	/**
	 * Starts with the class's own logger, which the constructor then replaces with the logger it
	 * is given.
	 */
	private ILogger logger = Logger.getImpl(getClass());
	
	public OracleCustomQuery(ILogger logger) {		
		super();
		this.logger = logger;
	}

	/**
	 * Left empty on purpose in this implementation: it succeeds without touching the connection.
	 */
	@Override
	public void createTempTable(CntSQL cntSQL) throws BackendException {
		
	}

	@Override
	public void createTempView(int view, CntSQL cntSQL)	throws BackendException {
		
	}


	

}
