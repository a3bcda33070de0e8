package com.ibm.igi.datamigr;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A schema of an IgiDB. Its connections log in with the schema name as user, so every schema name
 * must also be a database user.
 */
public abstract class IgiDBSchema {

	protected String schemaName;
	protected String password;
	protected IgiDB igidb;
	
	public IgiDBSchema (String schemaName, String password, IgiDB igidb) {	
		this.schemaName = schemaName;
		this.password = password;
		this.igidb = igidb;
	}
	
	/**
	 * Get a db connection bound to the current schema.
	 */
	public Connection getConnection() throws SQLException {
		// The schema name is used as the login user.
		return igidb.getConnection(schemaName, password);
	}
	
	/**
	 * Get fields of a table.
	 */
	public Map<String, Integer> getTableFields(Connection conn, String tableName) throws SQLException {
		HashMap<String, Integer> fields = new HashMap<>();
		DatabaseMetaData meta = conn.getMetaData();
		// Catalog lookups match case exactly, so the table name goes through the subclass's
		// casing: upper for Oracle, lower for PostgreSQL.
		ResultSet columns = meta.getColumns(null, schemaName, getCorrectTableName(tableName), null);
		
		while (columns.next()) {
			String name = columns.getString("COLUMN_NAME");
			int type = columns.getInt("DATA_TYPE");
			// The lower-case helper columns of these tables are not IGI fields and are not copied
			if (tableName.equals("IB_RE_GROUPS") || tableName.equals("IB_RE_USERS")) {
				if (name.equalsIgnoreCase("DISPLAY_NAME_LOWER") || name.equalsIgnoreCase("USER_NAME_LOWER")) {
					continue;
				}
			}
			// Keys are upper-cased so fields compare across Oracle and PostgreSQL catalogs, e.g.
			// display_name becomes DISPLAY_NAME.
			fields.put(name.toUpperCase(), new Integer(type));
		}
		
		columns.close();
		return fields;
	}
	
	/**
	 * Remove all rows from a table.
	 */
	public void truncateTable(Connection conn, String tableName) throws SQLException {
		// The table name is used unqualified, as given, so it resolves in the connection's default
		// schema.
		String query = "delete from " + tableName;
		Statement stat = conn.createStatement();
		stat.execute(query);
		stat.close();
	}

	public void runScript(Connection conn, String filePath) throws IOException, SQLException{
		// Script paths are relative to a scripts directory under the working directory, e.g.
		// scripts/rep_query_pg.sql.
		Path path = FileSystems.getDefault().getPath("scripts", filePath);
		// The file is read with the default charset and sent as a single call.
		String script = new String(Files.readAllBytes(path));

		CallableStatement cs = conn.prepareCall(script);
		cs.execute();
		cs.close();
	}

	// Get proper name of a table. (each DB type might need its own format)
	public abstract String getCorrectTableName(String tableName);
	// Get the table listing of the current schema
	public abstract Set<String> getTables (Connection conn) throws SQLException;
	
	// Do what is needed when schema becomes source for a copy operation
	public abstract void initAsSource (Connection conn);
	// Do what is needed when schema becomes target for a copy operation
	public abstract void initAsTarget (Connection conn) throws SQLException;	
	// Do what is needed when schema is not anymore source
	public abstract void finalizeAsSource (Connection conn);
	// Do what is needed when schema is not anymore target
	public abstract void finalizeAsTarget (Connection conn) throws SQLException;
	
}
