/*
 * Adapts a migration schema to PostgreSQL by lowercasing the schema name and listing its tables
 * from pg_tables. When the schema is a target, initAsTarget disables every table's triggers
 * through a superuser connection. finalizeAsTarget runs SQL scripts for a few named schemas,
 * re-enables the triggers through a new superuser connection, and finally calls seq_align() on the
 * caller's connection. The source hooks do nothing.
 */
package com.ibm.igi.datamigr;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class PGIgiDBSchema extends IgiDBSchema {

	private PGIgiDB pgIgidb;

	public PGIgiDBSchema(String schemaName, String password, PGIgiDB igidb) {
		// PostgreSQL folds unquoted identifiers to lowercase, so a lowercase name matches
		// pg_tables.schemaname.
		super(schemaName.toLowerCase(), password, igidb);
		pgIgidb = igidb;
	}

	public String getCorrectTableName(String tableName) {
		return tableName.toLowerCase();
	}

	public Set<String> getTables(Connection conn) throws SQLException {
		String query = "select tablename from pg_tables where schemaname = ?";
		PreparedStatement stat = conn.prepareStatement(query);
		stat.setString(1, this.schemaName.toLowerCase());
		ResultSet tables = stat.executeQuery();
		Set<String> result = new HashSet<String>();
		while (tables.next()) {
			// Names come back in upper case, so the pg_tables row "users" is added as "USERS",
			// while getCorrectTableName maps names back to lowercase.
			String tableName = tables.getString(1).toUpperCase();
			result.add(tableName);
		}
		tables.close();
		stat.close();
		return result;
	}

	public void initAsSource(Connection conn) {
	}

	public void initAsTarget(Connection conn) throws SQLException {
		/*
		 * If the target DB is PostgreSQL, 1. Disable all the triggers and PK-FK
		 * of the target schema
		 */
		
		Connection superConn = null;
		try {
			// The superuser is used because disabling all triggers also covers the internal
			// foreign-key constraint triggers, and PostgreSQL requires superuser rights for that.
			superConn = pgIgidb.getSuperUserConnection();
			this.disableSchemaTriggersAndFKs(superConn);
			superConn.close();
		} finally {
			// This still closes the connection when disabling fails partway through.
			if (superConn != null) {
				superConn.close();
			}
		}
	}

	public void finalizeAsSource(Connection conn) {
	}

	public void finalizeAsTarget(Connection conn) throws SQLException {
		/*
		 * If the target DB is PostgreSQL, 1. Enable all the triggers and PK-FK
		 * of the target schema 2. Align all sequence of the target schema
		 */
		if (schemaName.equalsIgnoreCase("iga_service")) {
			try {
				// An IOException from the script is printed and swallowed, so the rest of
				// finalization still runs.
				this.runScript(conn, "tp_arc4s_sp_pg.sql");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (schemaName.equalsIgnoreCase("iga_report_core")||schemaName.equalsIgnoreCase("iga_report_admin")) {
			try {
				// Both report schemas run the same two scripts, in this order.
				this.runScript(conn, "rep_query_pg.sql");
				this.runScript(conn, "rep_visibility_pg.sql");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Connection superConn = null;
		try {
			superConn = pgIgidb.getSuperUserConnection();
			// Triggers are turned back on through a separate superuser connection, not through the
			// caller's conn.
			this.enableSchemaTriggersAndFKs(superConn);
			superConn.close();
		} finally {
			if (superConn != null) {
				superConn.close();
			}
		}
		
		// The sequence alignment runs last, after the triggers are enabled again.
		this.seqAlign(conn);
	}

	/*
	 * For POSTGRESQL
	 */
	private void disableSchemaTriggersAndFKs(Connection conn)
			throws SQLException {
		PreparedStatement queryStat = conn
				.prepareStatement("select tablename from pg_tables where schemaname = ?");
		// A second Statement is needed because the tables ResultSet stays open on queryStat while
		// the ALTERs run.
		Statement exeStat = conn.createStatement();
		queryStat.setString(1, this.schemaName);
		ResultSet tables = queryStat.executeQuery();
		while (tables.next()) {
			String tableName = tables.getString(1);
			// "disable trigger all" also turns off foreign-key checks, so rows are not checked
			// against related tables until the triggers are enabled again.
			exeStat.execute("alter table " + this.schemaName + "." + tableName
					+ " disable trigger all");
		}
		tables.close();
		queryStat.close();
		exeStat.close();
	}

	private void enableSchemaTriggersAndFKs(Connection conn)
			throws SQLException {

		PreparedStatement queryStat = conn
				.prepareStatement("select tablename from pg_tables where schemaname = ?");
		Statement exeStat = conn.createStatement();
		queryStat.setString(1, this.schemaName);
		ResultSet tables = queryStat.executeQuery();
		while (tables.next()) {
			String tableName = tables.getString(1);
			// This mirrors the disable loop, so every table found in pg_tables for this schema
			// gets its triggers back.
			exeStat.execute("alter table " + this.schemaName + "." + tableName
					+ " enable trigger all");
		}
		tables.close();
		queryStat.close();
		exeStat.close();
	}

	private void seqAlign(Connection conn) throws SQLException {
		CallableStatement cs = null;
		// JDBC call-escape syntax lets the driver translate this into a call to the database
		// routine seq_align.
		String sql = "{call seq_align()}";
		try {
			cs = conn.prepareCall(sql);

			cs.execute();
		} finally {
			if (cs != null) {
				try {
					// A failure on close is ignored so that it never replaces an exception thrown
					// by execute.
					cs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}

	}

}
