package com.ibm.igi.datamigr;

/**
 * This class represents an Oracle db type.
 */
public class OracleIgiDB extends IgiDB {

	// Enable the J2EE 1.3 compliant mode of the Oracle JDBC driver
	static {
		 // This is set once, when the class loads, before this class opens any connection.
		 System.getProperties().setProperty("oracle.jdbc.J2EE13Compliant", "true");
	}
	
	// Load jdbc driver and set conn params
	public OracleIgiDB (String host, String port, String db) {
		super (host, port, db);
		try {
			// A missing driver only prints a trace here. The failure surfaces later, when
			// DriverManager finds no suitable driver.
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Nothing to do for Oracle
	@Override
	public void initAsSource () {}
	@Override
	public void initAsTarget () {}
	@Override
	public void finalizeAsSource () {}
	@Override
	public void finalizeAsTarget () {}

	@Override
	public IgiDBSchema getDBSchema(String schemaName, String password) {
		return new OracleIgiDBSchema(schemaName, password, this);
	}

	@Override
	protected String getUrl() {
		// Service-name form: host db1, port 1521 and dbName IGI give
		// jdbc:oracle:thin:@db1:1521/IGI.
		return "jdbc:oracle:thin:@" + host + ":" + port + "/" + dbName;  
	}

}
