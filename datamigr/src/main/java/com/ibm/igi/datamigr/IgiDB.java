package com.ibm.igi.datamigr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * IGI is composed of several schemas that can span different databases. This class models an IGI database.
 */
public abstract class IgiDB {

	/**
	 * host, port and dbName go into the JDBC URL unchecked; each subclass's getUrl builds it.
	 */
	protected String host, port, dbName;
	// Standard IGI schemas
	protected List<String> stdSchemas = Arrays.asList("iga_admin", "iga_core", "iga_service", "ccs_core", "aa_admin", "aa_core", "iga_report_admin", "iga_report_core", "itimuser");
	
	public IgiDB (String host, String port, String dbName) {
		this.host = host;
		this.port = port;
		this.dbName = dbName;
	}
	
	/**
	 * Get a db connection.
	 */
	public Connection getConnection(String user, String password) throws SQLException {
		// Each call opens a new connection, and the caller must close it.
		return DriverManager.getConnection(getUrl(), user, password);
	}
	
	// Do what is needed when DB becomes source for a copy operation
	public abstract void initAsSource ();
	// Do what is needed when DB becomes target for a copy operation
	public abstract void initAsTarget ();
	// Do what is needed when DB is not anymore source
	public abstract void finalizeAsSource ();	
	// Do what is needed when DB is not anymore target
	public abstract void finalizeAsTarget ();
	
	// Get a schema from the current instance
	public abstract IgiDBSchema getDBSchema(String schemaName, String password);

	// Return the URL of the current instance (each DB type uses its own URL format)
	protected abstract String getUrl ();

}
