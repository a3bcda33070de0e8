/*
 * Builds a JDBC URL and connection properties from a DbConfig for DB2, Oracle or PostgreSQL, then
 * opens autocommit connections from them for subclasses. initialize must run before getConnection,
 * testConnect or addRowLimitToSQLSelectString, because those read the dbType, jdbcUrl and jdbcInfo
 * fields it sets. An address that starts with "ssl:", in any case, has that prefix removed and is
 * switched to an encrypted connection.
 */
package com.ibm.igi.migration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractDatabaseDAO {

	private Logger logger = Utilities.getLogger();
	protected DbConfig.DbType dbType = null;
	private String jdbcUrl = null;
	/**
	 * Carries the user and password, plus sslConnection for DB2, and is passed to DriverManager
	 * together with the URL.
	 */
	private Properties jdbcInfo = new Properties();
	private static final String SSL = "ssl:";


	public void initialize(DbConfig dbConfig)  throws MigrationException{
		dbType = dbConfig.getDbType();
		
		String driverClassName = null;
		jdbcInfo.setProperty("user", dbConfig.getDbUser());
		jdbcInfo.setProperty("password", dbConfig.getDbPwd());
		String addr = dbConfig.getDbAddress();
		
		if (dbType.equals(DbConfig.DbType.db2)) {
			driverClassName = "com.ibm.db2.jcc.DB2Driver";
			// The prefix test ignores case, but the cut is by length, so both "ssl:host:50000" and
			// "SSL:host:50000" become "host:50000".
			if(addr.toLowerCase().startsWith(SSL)){
				addr=addr.substring(SSL.length());
				jdbcInfo.setProperty("sslConnection", "true");
			}
			jdbcUrl = "jdbc:db2://" + addr+ "/" + dbConfig.dbName;	
			
		} else if (dbType.equals(DbConfig.DbType.oracle)) {
			driverClassName = "oracle.jdbc.driver.OracleDriver";
			if(addr.toLowerCase().startsWith(SSL)){
				addr=addr.substring(SSL.length());
				// Splits host and port, so "ssl:dbhost:2484" gives ["dbhost","2484"]; these go
				// into the tcps DESCRIPTION form, with the database name as the service name.
				String[] addrParts=addr.split(":");				
				jdbcUrl = 
						"jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=tcps)"
						+ "(HOST=" +addrParts[0]+ ")(PORT="+addrParts[1]+"))" 
						+ "(CONNECT_DATA=(SERVICE_NAME="+dbConfig.dbName+")))";
			}
			else{
				jdbcUrl = "jdbc:oracle:thin:@" + addr
						+ ":" + dbConfig.dbName;
			}	
		} else if (dbType.equals(DbConfig.DbType.postgresql)) {
			driverClassName = "org.postgresql.Driver";			
			if(addr.toLowerCase().startsWith(SSL)){
				addr=addr.substring(SSL.length());
				jdbcUrl = "jdbc:postgresql://" + addr
						+ "/" + dbConfig.dbName + "?ssl=true";
			}
			else{
				jdbcUrl = "jdbc:postgresql://" + addr
						+ "/" + dbConfig.dbName;
			}	
		}

		// make sure driver is loaded
		try {
			// Loads the driver class so DriverManager can find it; a missing class is only logged,
			// not thrown, so initialize still returns normally.
			Class.forName(driverClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.err);
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
		}
	}
	
	Connection getConnection() throws SQLException {

		logger.info("Using JDBC URL: " + jdbcUrl);

		Connection conn = DriverManager.getConnection(jdbcUrl, jdbcInfo);
		conn.setAutoCommit(true);
		
		return conn;
	}


	/**
	 * Runs the given SQL once on a new connection. Any failure becomes a MigrationException; for
	 * SQL errors its message also lists each chained SQLState, error code and message.
	 */
	public  void testConnect(String sql) throws MigrationException {	
		 Connection conn = null; 
		 PreparedStatement st = null;
		try {
			conn=getConnection();
			st = conn.prepareStatement(sql);			
			st.execute();
			
		} catch (Exception e) {
			e.printStackTrace(System.err);
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			String msg="DB Connection failed";
			if(e instanceof SQLException){
				msg+=": "+processException((SQLException)e);
				logger.severe(msg);
			}	
			throw new MigrationException(msg);
		}finally{
			// Statement and connection are closed one by one, so a failure closing the statement
			// still lets the connection close; close errors are only printed.
			try {
				if(st!=null) st.close();
			} catch (SQLException e) {
				e.printStackTrace(System.err);
				
			}
			try {
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace(System.err);			
			}			
		}
	}

	
	protected String processException(SQLException e) {
		StringBuffer msgBuff = new StringBuffer();
		// Follows getNextException so every error in the chain is reported; an entry with no
		// SQLState adds only its message.
		while (e != null) {
			if(e.getSQLState()!=null){
				msgBuff.append("\nSQLState: " + e.getSQLState());
				msgBuff.append("\nError Code: " + e.getErrorCode());
			}
			msgBuff.append("\nMessage: " +e.getMessage());
			e = e.getNextException();			
		}
		return msgBuff.toString();
	}
	
	/**
	 * Caps a SELECT at size rows in the dialect of the dbType field: with size 100, PostgreSQL
	 * gets "... LIMIT 100" and Oracle an outer query with ROWNUM <= 100. Other types return the
	 * SQL unchanged.
	 */
	protected  String addRowLimitToSQLSelectString(DbConfig.DbType type, String sqlString, long size){
		if(dbType.equals(DbConfig.DbType.db2))
			return sqlString+" FETCH FIRST " + size + " ROWS ONLY ";
		if(dbType.equals(DbConfig.DbType.oracle))
			return "SELECT RLIMIT_TEMP.* FROM ("+ sqlString +") RLIMIT_TEMP WHERE ROWNUM <= "+ size;
		if(dbType.equals(DbConfig.DbType.postgresql))
			return sqlString+" LIMIT "+ size;

		return sqlString;
	}

}
