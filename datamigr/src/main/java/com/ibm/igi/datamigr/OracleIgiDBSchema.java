/*
 * Supplies the Oracle behaviour for a schema taking part in a copy. Table and schema names are
 * upper-cased, and the schema's non-temporary tables and their foreign keys are read once and
 * cached on this instance. As a copy target, the schema first has its foreign keys and, except for
 * ITIMUSER, its triggers disabled. At the end of the copy it runs extra SQL scripts for some
 * schemas, re-enables triggers and then foreign keys, and calls seq_align. The foreign key cache
 * depends on the table cache, so initFKs loads the tables first.
 */
package com.ibm.igi.datamigr;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents a Oracle db schema.
 */
public class OracleIgiDBSchema extends IgiDBSchema {

	/**
	 * Cache of upper-cased table names filled by initTables; getTables returns this same set, not
	 * a copy.
	 */
	private HashSet<String> schemaTables = new HashSet<>();
	/**
	 * Maps each cached table to its foreign key constraint names, so that the same constraints can
	 * be disabled and later re-enabled.
	 */
	private HashMap<String, List<String>> schemaFKs = new HashMap<>();
	
	public OracleIgiDBSchema (String schemaName, String password, OracleIgiDB igidb) {
		// Schema names are kept in upper case
		super(schemaName.toUpperCase(), password, igidb);
	}

	@Override
	public String getCorrectTableName(String tableName) {
		return tableName.toUpperCase();
	}

	@Override
	public Set<String> getTables(Connection conn) throws SQLException {
		initTables(conn);
		return schemaTables;
	}

	@Override
	public void initAsSource(Connection conn) {}

	@Override
	public void initAsTarget(Connection conn) throws SQLException {
		// Foreign keys are disabled so that rows can be inserted in any table order.
		changeFKsState(conn, false);
		// Triggers of the ITIMUSER schema are left untouched
		if ( ! schemaName.equalsIgnoreCase("ITIMUSER") )
			changeTriggersState(conn, false);
	}

	@Override
	public void finalizeAsSource(Connection conn) {}

	@Override
	public void finalizeAsTarget(Connection conn) throws SQLException {

		// A script that fails to read is only printed and finalization goes on; SQL errors from a
		// script propagate.
		if (schemaName.equalsIgnoreCase("iga_service")) {
			try {
				runScript(conn, "tp_arc4s_sp_ora.sql");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (schemaName.equalsIgnoreCase("iga_report_core")||schemaName.equalsIgnoreCase("iga_report_admin")) {
			try {
				runScript(conn, "rep_query_ora.sql");
				runScript(conn, "rep_visibility_ora.sql");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Same consideration above for ITIMUSER is valid here as well
		if ( ! schemaName.equalsIgnoreCase("ITIMUSER") )
			changeTriggersState(conn, true); 
		
		// Foreign keys are re-enabled after the triggers, once all rows are in place.
		changeFKsState(conn, true);
		
		seqAlign(conn);
		
	}

	private void changeTriggersState (Connection conn, boolean enable) throws SQLException {

		String state = enable ? "enable" : "disable";
		Statement queryStat = conn.createStatement();
		// A second statement runs the ALTERs because executing on queryStat would close the open
		// result set being iterated.
		Statement exeStat = conn.createStatement();
		
		ResultSet res = queryStat.executeQuery("select trigger_name from user_triggers");
		
		while (res.next()) {
			String triggerName = res.getString(1);
			String innerQuery = "alter trigger " + triggerName + " " + state;
			exeStat.execute(innerQuery);
		}
		
		res.close();
		queryStat.close();
		exeStat.close();
		
	}
	
	// Synchronized so that the table set is loaded only once
	private synchronized void initTables (Connection conn) throws SQLException {

		// An empty cache means not loaded yet, so a schema with no tables is queried again on
		// every call.
		if (schemaTables.isEmpty()) {

			String query = "select table_name from user_tables where temporary = 'N'";
			Statement stat = conn.createStatement();
			ResultSet tables = stat.executeQuery(query);
			schemaTables = new HashSet<String>();
	
			while (tables.next()) {
				String tableName = tables.getString(1).toUpperCase();
				schemaTables.add(tableName);
			}
			 
			tables.close();
			stat.close();
			
		}
	}

	// Synchronized so that the foreign keys are loaded only once
	private synchronized void initFKs (Connection conn) throws SQLException {

		if (schemaFKs.isEmpty()) {
			
			// Loads the table set first, because the map gets one entry per table.
			initTables(conn);
			
			for (String table : schemaTables) {
				schemaFKs.put(table, retrieveTableFKs(conn, table));
			}
			
		}
	}

	private List<String> retrieveTableFKs(Connection conn, String tableName) throws SQLException {

		// Constraint type 'r' selects referential constraints; owner and table are compared in
		// lower case on both sides.
		String query = "select constraint_name from user_constraints where lower(owner) = ? and lower(constraint_type) = 'r' and lower(table_name) = ?";
		PreparedStatement stat = conn.prepareStatement(query);
		stat.setString(1, schemaName.toLowerCase());
		stat.setString(2, tableName.toLowerCase());

		ResultSet rs = stat.executeQuery();
		ArrayList<String> result = new ArrayList<>();
		
		while (rs.next()) {
			String fkName = rs.getString(1);
			result.add(fkName);
		}

		rs.close();
		stat.close();

		return result;
	}

	private void changeFKsState (Connection conn, boolean enable) throws SQLException {

		initFKs(conn);
		
		for (String table : schemaTables) {
			List<String> fks = schemaFKs.get(table);
			// Every cached table has a list here, possibly empty, because initFKs stores one for
			// each table.
			for (int i = 0; i < fks.size(); i++) {
				changeTableFKState(conn, table, fks.get(i), enable);
			}
		}

	}

	private void changeTableFKState (Connection conn, String tableName, String fkName, boolean enable) throws SQLException {

		String state = enable ? "enable" : "disable";
		String query = "alter table " + tableName + " " + state + " constraint " + fkName;
		Statement stat = conn.createStatement();
		stat.execute(query);
		stat.close();
		
	}

	// Call the seq_align stored procedure of the schema
	private void seqAlign(Connection conn) throws SQLException {
	    CallableStatement cs = null;
	    String sql = "{call seq_align()}";

	    try {
	      cs = conn.prepareCall(sql);
	      cs.execute();
	    }
	    finally {
	      // Errors on close are ignored, so an error from execute is the one that propagates.
	      if (cs != null) {
	        try {
	          cs.close();
	        }
	        catch (SQLException e) {
	          // ignore
	        }
	      }
	    }
	}
}
