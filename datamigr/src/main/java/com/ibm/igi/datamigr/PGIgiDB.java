/*
 * Loads the PostgreSQL JDBC driver, builds a jdbc:postgresql URL from the inherited host, port and
 * database name, and opens connections as a separate superuser account. It creates PostgreSQL
 * schema objects bound to this database, and its four database-level lifecycle hooks do nothing.
 */
package com.ibm.igi.datamigr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class PGIgiDB extends IgiDB {

	private String superUser;

	private String superUserPassword;

	public PGIgiDB(String host, String port, String db, String superUser,
			String superUserPassword) {
		super(host, port, db);
		this.superUser = superUser;
		this.superUserPassword = superUserPassword;
		try {
			// If the driver class is missing, only a stack trace is printed, so construction still
			// succeeds.
			Class.forName("org.postgresql.Driver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Connection getSuperUserConnection() throws SQLException {
		// Each call opens a new connection with the superuser credentials instead of a schema
		// account, and the caller must close it.
		return DriverManager.getConnection(getUrl(), superUser,
				superUserPassword);
	}

	public void initAsSource() {

	}

	public void initAsTarget() {

	}

	public void finalizeAsSource() {

	}

	public void finalizeAsTarget() {

	}

	public IgiDBSchema getDBSchema(String schemaName, String password) {
		return new PGIgiDBSchema(schemaName, password, this);
	}

	protected String getUrl() {
		return "jdbc:postgresql://" + host + ":" + port + "/" + dbName;
	}
}
