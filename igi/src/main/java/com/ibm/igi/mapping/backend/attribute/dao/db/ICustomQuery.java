/*
 * Database-specific hooks that create a temporary table or view on a given CntSQL connection.
 * OracleCustomQuery and PostgreCustomQuery implement them.
 */
package com.ibm.igi.mapping.backend.attribute.dao.db;

import com.engiweb.pm.dao.db.CntSQL;
import com.engiweb.toolkit.common.BackendException;

public interface ICustomQuery {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Holdings\n5725-T18\n(C)Copyright Example Holdings 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";	
	
	/**
	 * Identifier for the join table that can be passed as the view argument of createTempView.
	 */
	public static final int TABLE_TMP_JOIN				= 0;
	public void createTempView(int view, CntSQL cntSQL) throws BackendException ;
	public void createTempTable(CntSQL cntSQL) throws BackendException;
	

}
