/*
 * Supplies the DB2 form of IgiDB: it loads the DB2 JDBC driver when constructed, builds a jdbc:db2
 * URL, and hands out DB2IgiDBSchema objects under DB2 schema names. The database-level init and
 * finalize hooks do nothing.
 */
package com.ibm.igi.datamigr;

import java.util.Arrays;
import java.util.List;

public class DB2IgiDB extends IgiDB {

	/**
	 * Parallel to stdSchemas by position; the two lists must stay in the same order.
	 */
	private List<String> realSchemas = Arrays.asList("igaadm", "igacore", "igaserv", "ccscore", "aaadm", "aacore", "repadm", "repcore", "itimuser");
	
	public DB2IgiDB(String host, String port, String db) {
		super(host, port, db);
		
		// A missing driver class is only printed, so construction still succeeds.
		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver");			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initAsSource() {
		//NOTHING TO DO HERE
	}

	@Override
	public void initAsTarget() {
		//NOTHING TO DO HERE;
	}

	@Override
	public void finalizeAsSource() {
		//NOTHING TO DO HERE
	}
	
	@Override
	public void finalizeAsTarget() {
		//NOTHING TO DO HERE
	}
	
	@Override
	public IgiDBSchema getDBSchema(String schemaName, String password) {
		return new DB2IgiDBSchema(getRealSchema(schemaName), password, this);
	}

	@Override
	protected String getUrl() {
		return "jdbc:db2://" + host + ":" + port + "/" + dbName;
	}
	
	/**
	 * The index of the lowercased standard name in stdSchemas selects the realSchemas entry at the
	 * same position.
	 */
	private String getRealSchema(String stdSchemaName) {
		return realSchemas.get(stdSchemas.indexOf(stdSchemaName.toLowerCase()));
	}

}
