/*
 * Performs DB2 schema-level work, reading table and foreign-key names from the syscat catalog
 * views. When the schema is a copy target, initAsTarget stops foreign-key enforcement and, except
 * for ITIMUSER, disables triggers. finalizeAsTarget runs SQL scripts for some schemas, re-enables
 * triggers and foreign keys, and then calls seq_align. The table set and the per-table foreign-key
 * map are cached per instance on first use, so finalizeAsTarget re-enables exactly the keys found
 * by initAsTarget. It must therefore run after initAsTarget on the same instance.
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

public class DB2IgiDBSchema extends IgiDBSchema {
	
	private Set<String> schemaTables = new HashSet<String>();
	private HashMap<String, List<String>> schemaFKs = new HashMap<String, List<String>>();
	
	public DB2IgiDBSchema(String schemaName, String password, DB2IgiDB igidb) {
		// The name is stored uppercased, so later name checks use equalsIgnoreCase.
		super(schemaName.toUpperCase(), password, igidb);
	}
	
	@Override
	public String getCorrectTableName(String tableName) {
		return tableName.toUpperCase();
	}
	
	@Override
	public Set<String> getTables(Connection conn) throws SQLException {
	    // type='T' limits the result to base tables. Names come back as the catalog stores them,
	    // with no case folding here.
	    String query = "select tabname from syscat.tables where lower(tabschema) = ? and type='T'";
	    PreparedStatement stat = conn.prepareStatement(query);
	    stat.setString(1, schemaName.toLowerCase());
	    ResultSet tables = stat.executeQuery();
	    Set<String> result = new HashSet<String>();
	    while (tables.next()) {
	    	String tableName = tables.getString(1);
	    	result.add(tableName);
	    }
	    
	    return result;
	}

	@Override
	public void initAsSource(Connection conn) {
		//NOTHING TO DO HERE
	}

	@Override
	public void initAsTarget(Connection conn) throws SQLException {
		// Foreign keys are set to not enforced before tables are truncated and loaded, so rows can
		// go in regardless of table order.
		changeFKsState(conn, false);		
		// ITIMUSER skips the trigger procedures both here and in finalizeAsTarget.
		if (!schemaName.equalsIgnoreCase("ITIMUSER")) {
			disableSchemaTriggers(conn);
		}
	}

	@Override
	public void finalizeAsSource(Connection conn) {
		//NOTHING TO DO HERE
	}
	
	@Override
	public void finalizeAsTarget(Connection conn) throws SQLException {
		// A script read failure is only printed and finalizing continues; SQL errors propagate.
		if (schemaName.equalsIgnoreCase("igaserv")) {
			try {
				runScript(conn, "tp_arc4s_sp_db2.sql");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (schemaName.equalsIgnoreCase("repcore") 
				|| schemaName.equalsIgnoreCase("repadm")) {
			try {
				runScript(conn, "rep_query_db2.sql");
				runScript(conn, "rep_visibility_db2.sql");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//Re-enable triggers
		if (!schemaName.equalsIgnoreCase("ITIMUSER")) {
			// Runs after the scripts but before foreign keys are enforced again.
			enableSchemaTriggers(conn);
		}
		changeFKsState(conn, true);
		// Runs last, once data, triggers and keys are back in place.
		seqAlign(conn);		
	}
	
	private void disableSchemaTriggers(Connection conn) throws SQLException {
		// Relies on a procedure named schema_trg_disable being callable from this connection.
		CallableStatement cs  = conn.prepareCall("{call schema_trg_disable}");
		cs.execute();
	}
	
	private void enableSchemaTriggers(Connection conn) throws SQLException {
		CallableStatement cs  = conn.prepareCall("{call schema_trg_enable}");
		cs.execute();
	}
	
	/**
	 * Synchronized, and it loads only while the set is empty, so the catalog is queried once per
	 * instance. A schema with no tables re-queries on every call.
	 */
	private synchronized void initTables(Connection conn) throws SQLException {
		if (schemaTables.isEmpty()) {
		    String query = "select tabname from syscat.tables where lower(tabschema) = ? and type='T'";
		    PreparedStatement stat = conn.prepareStatement(query);
		    stat.setString(1, schemaName.toLowerCase());
		    ResultSet tables = stat.executeQuery();
		    
		    schemaTables = new HashSet<String>();
		    while (tables.next()) {
		    	String tableName = tables.getString(1).toUpperCase();
		    	schemaTables.add(tableName);
		    }
		    tables.close();
		    stat.close();
		}	
	}
	
	/**
	 * Map keys are the uppercased table names from initTables; tables without keys map to empty
	 * lists.
	 */
	private synchronized void initFKs(Connection conn) throws SQLException {
		if (schemaFKs.isEmpty()) {
			initTables(conn);
		    for (String table : schemaTables) {
		    	schemaFKs.put(table, retrieveTableFKs(conn, table));
		    }
		}		
	}

	/**
	 * Returns constraint names as stored in syscat.references, possibly an empty list.
	 */
	private List<String> retrieveTableFKs(Connection conn, String tableName) throws SQLException {
		String query = "select constname from syscat.references where lower(tabschema) = ? and lower(tabname) = ?";
	    PreparedStatement stat = conn.prepareStatement(query);
	    stat.setString(1, schemaName.toLowerCase());
	    stat.setString(2, tableName.toLowerCase());
	    ResultSet rs = stat.executeQuery();
	    
	    ArrayList<String> result = new ArrayList<String>();
	    while (rs.next()) {
	    	String fkName = rs.getString(1);
	    	result.add(fkName);
	    }
	    rs.close();
	    stat.close();
	    
	    return result;
	}

	/**
	 * Example: table USERS with keys FK1 and FK2 leads to two ALTER statements, one per key.
	 */
	private void changeFKsState(Connection conn, boolean enable) throws SQLException {
		initFKs(conn);
    	for (String table : schemaTables) {
    		List<String> fks = schemaFKs.get(table);
    		for (int i = 0; i < fks.size(); i++) {
    			changeTableFKState(conn, table, fks.get(i), enable);
    		}
    	}
	}

	private void changeTableFKState(Connection conn, String tableName, String fkName, boolean enable) throws SQLException {
		// For enable the result is "alter table T alter foreign key FK enforced"; disabling
		// inserts " not" before "enforced".
		String prep = enable ? "" : " not";
		String query = "alter table " + tableName + " alter foreign key " + fkName + prep + " enforced";
		Statement stat = conn.createStatement();		
		stat.execute(query);
		stat.close();
	}
		
	/**
	 * Always closes the statement; an error on close is ignored so it cannot hide a failure from
	 * execute.
	 */
	private void seqAlign(Connection conn) throws SQLException {
		CallableStatement cs = null;
	      String sql = "{call seq_align()}";
	      
	      try {
	         cs = conn.prepareCall(sql);
	         cs.execute();
	      } finally {
	         if (cs != null) {
	            try {
	               cs.close();
	            } catch(SQLException e) {
	            }
	         }
	      }
	}

}
