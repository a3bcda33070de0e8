/*
 * Command-line entry point that copies table data between two databases, one configured schema at
 * a time. main reads myprop.properties, builds source and target IgiDB objects by type, and
 * copySchemas wraps the schema loop in database-level init and finalize calls. For each schema,
 * copySchema opens one connection per side, prepares both schemas, truncates each eligible target
 * table and refills it row by row, then finalizes and closes. The current schema objects and
 * connections live in static fields that copyTable reads, so copyTable works only inside
 * copySchema and the class holds state for a single run.
 */
package com.ibm.igi.datamigr;

import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBCopy {

	/**
	 * Shared static state for the one run, overwritten per schema by copySchema.
	 */
	private static Config cfg;
	private static String sourceHost;
	private static String targetHost;
	private static String sourcePort;
	private static String targetPort;
	private static String sourceDBName;
	private static String targetDBName;
	private static String sourceDBSchemaPwd;
	private static String targetDBSchemaPwd;
	private static String sourceDBType;
	private static String targetDBType;
	private static List<String> schemas;
	private static IgiDB sourceDB;
	private static IgiDB targetDB;
	private static IgiDBSchema sourceDBSchema;
	private static IgiDBSchema targetDBSchema;
	private static Connection sourceConn;
	private static Connection targetConn;
	private static Log logger;

	public static void main(String[] args) {
		try {
			//Initialize Logging
			logger = new Log("TEST", "log.txt");

			//Load configuration
			cfg = new Config("myprop.properties");
			sourceHost = cfg.getSourceHost();
			sourcePort = cfg.getSourcePort();
			sourceDBName = cfg.getSourceDBName();
			sourceDBSchemaPwd = cfg.getSourceDBSchemaPwd();
			sourceDBType = cfg.getSourceDBType();
			targetHost = cfg.getTargetHost();
			targetPort = cfg.getTargetPort();
			targetDBName = cfg.getTargetDBName();
			targetDBSchemaPwd = cfg.getTargetDBSchemaPwd();
			targetDBType = cfg.getTargetDBType();
			schemas = cfg.getIncludedSchemas();

			// Config has already reduced the type to a canonical value, so the final else means
			// postgresql. A source of that type gets empty superuser credentials, while a target
			// gets the configured ones.
			if (sourceDBType.equalsIgnoreCase(Config.DBMS_ORACLE)) {
				sourceDB = new OracleIgiDB(sourceHost, sourcePort, sourceDBName);
			}
			else if (sourceDBType.equalsIgnoreCase(Config.DBMS_DB2)) {
				sourceDB = new DB2IgiDB(sourceHost, sourcePort, sourceDBName);
			}
			else {
				sourceDB = new PGIgiDB(sourceHost, sourcePort, sourceDBName, "", "");
			}

			if (targetDBType.equalsIgnoreCase(Config.DBMS_ORACLE)) {
				targetDB = new OracleIgiDB(targetHost, targetPort, targetDBName);
			}
			else if (targetDBType.equalsIgnoreCase(Config.DBMS_DB2)) {
				targetDB = new DB2IgiDB(targetHost, targetPort, targetDBName);
			}
			else {
				targetDB = new PGIgiDB(targetHost, targetPort, targetDBName, cfg.getPgSuName(), cfg.getPgSuPwd());
			}

			System.out.println("ORIGIN " + sourceDBType + "|" + sourceHost + "|" + sourcePort + "|" + sourceDBName);
			System.out.println("TARGET " + targetDBType + "|" + targetHost + "|" + targetPort + "|" + targetDBName);
			
			// Any exception from configuration or copying ends here and is only printed.
			copySchemas();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schemas are copied in configuration order. The target is finalized before the source, and an
	 * exception in any schema skips both finalize calls.
	 */
	public static void copySchemas() throws SQLException {
		sourceDB.initAsSource();
		targetDB.initAsTarget();
		for (int i = 0; i < schemas.size(); i++) {
			String schemaName = schemas.get(i);
			System.out.println("COPYING SCHEMA " + schemaName);
			copySchema(schemaName);
		}		
		targetDB.finalizeAsTarget();
		sourceDB.finalizeAsSource();
	}

	private static void copySchema(String schemaName) throws SQLException {
		// Reset so the finally block closes only connections opened for this schema.
		sourceConn = null;
		targetConn = null;
		// The name is already lowercased by Config, so schema igacore reads the key
		// "igacore.excludedTables".
		List<String> excludedTables = cfg.getExcludedTablesForSchema(schemaName);
		sourceDBSchema = sourceDB.getDBSchema(schemaName, sourceDBSchemaPwd);
		targetDBSchema = targetDB.getDBSchema(schemaName, targetDBSchemaPwd);
		try { 
			System.out.println("* GETTING SOURCE CONNECTION...");
			sourceConn = sourceDBSchema.getConnection();
			System.out.println("* GETTING TARGET CONNECTION...");
			targetConn = targetDBSchema.getConnection();
			System.out.println("* GETTING SOURCE TABLES...");
			Set<String> sourceTables = sourceDBSchema.getTables(sourceConn);
			System.out.println("* GETTING TARGET TABLES...");
			Set<String> targetTables = targetDBSchema.getTables(targetConn);
			System.out.println("* INITIALIZING SOURCE SCHEMA...");
			sourceDBSchema.initAsSource(sourceConn);
			System.out.println("* INITIALIZING TARGET SCHEMA...");
			targetDBSchema.initAsTarget(targetConn);
			
			//Copy contents
			for (String sourceTable : sourceTables) {
				// Exclusion ignores case, but the target check is an exact, case-sensitive string
				// match.
				if (excludedTables.contains(sourceTable.toLowerCase())) {
					//table is excluded
					System.out.println("** Skipping table: " + sourceTable + " as per configuration");
					continue;
				}
				if (!targetTables.contains(sourceTable)) {
					//table is not defined in target
					System.out.println("** Skipping table: " + sourceTable + " because it is not in target schema!");
					continue;
				}
				System.out.println("* COPYING TABLE " + sourceTable.toUpperCase() + "...");
				// Truncating first makes a rerun replace the target rows instead of adding to
				// them.
				targetDBSchema.truncateTable(targetConn, sourceTable);
				copyTable(sourceTable);
			}

			System.out.println("* FINALIZING TARGET SCHEMA...");
			// Reached only if every table copied; on an exception the finally block still closes
			// the connections.
			targetDBSchema.finalizeAsTarget(targetConn);
			System.out.println("* FINALIZING SOURCE SCHEMA...");
			sourceDBSchema.finalizeAsSource(sourceConn);
		}
		finally {
			try {
				if (sourceConn != null) {
					System.out.println("* CLOSING SOURCE CONNECTION...");
					sourceConn.close();
				}
				if (targetConn != null) {
					System.out.println("* CLOSING TARGET CONNECTION...");
					targetConn.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drives the insert from the target's columns. Each target column is read from the source row
	 * by name, and the source and target type codes choose how the value is bound.
	 */
	private static void copyTable(String tableName) throws SQLException {
		logger.logMessage("Copying table " + tableName + "\n");
		
		System.out.println("** GETTING COLUMNS OF SOURCE TABLE... ");
		Map<String, Integer> sourceFields = sourceDBSchema.getTableFields(sourceConn, tableName);
		System.out.println("** GETTING COLUMNS OF TARGET TABLE... ");
		Map<String, Integer> targetFields = targetDBSchema.getTableFields(targetConn, tableName);
		// This single list fixes both the column order in the INSERT text and the parameter
		// indexes below, so the two always match.
		ArrayList<String> targetColList = new ArrayList<String>(targetFields.keySet());
		System.out.println("** RETRIEVING SOURCE TABLE ROWS... ");
		ResultSet sourceRs = getSourceRows(sourceConn, tableName);
		String insertStr = getInsertStatement(tableName, targetColList);
		PreparedStatement insertStat = targetConn.prepareStatement(insertStr);
		int rowNum = 0;
		while (sourceRs.next()) {
			rowNum++;
			logger.logMessage("Handling Row number " + rowNum);
			int len = targetColList.size();
			for (int index = 1; index <= len; index++) {
				String targetCol = targetColList.get(index - 1);
				// a target column absent from the source gets no value
				Integer sourceType = sourceFields.get(targetCol);
				int targetType = targetFields.get(targetCol);
				// A source NULL and a column missing from the source both become setNull with the
				// target's type code.
				Object value = sourceType == null ? null : sourceRs.getObject(targetCol);
				if (value == null) {
					insertStat.setNull(index, targetType);
				}
				else {
					// Source BLOB is streamed as binary and source CLOB is read into a String. A
					// non-CLOB value bound for a target CLOB, such as VARCHAR text, is cast to
					// String and streamed as characters.
					if (sourceType == Types.BLOB) {
						writeBlob(insertStat, index, (Blob)value);
					}
					else if (sourceType == Types.CLOB) {
						writeClob(insertStat, index, (Clob)value);
					}
					else if (targetType == Types.CLOB) {
						writeClob(insertStat, index, (String)value);
					}
					else {
						insertStat.setObject(index, value);
					}
				}
			}
			
			logger.logMessage("Writing Row Start");
			// Each row is a separate execute, with no batching.
			insertStat.execute();
			logger.logMessage("Writing Row End");
		}
		// Closes the statement created in getSourceRows, which is otherwise never closed.
		sourceRs.getStatement().close();
		sourceRs.close();
		insertStat.close();
	}

	private static ResultSet getSourceRows(Connection conn, String tableName) throws SQLException {
		String query = "select * from " + tableName;
		Statement queryStat = conn.createStatement();
		return queryStat.executeQuery(query);
	}

	/**
	 * Example: table T with columns [A, B] gives "insert into T (A,B) values (?,?)".
	 */
	private static String getInsertStatement(String tableName, ArrayList<String> targetColList) {
		StringBuffer query = new StringBuffer("insert into " + tableName + " (");
		StringBuffer values = new StringBuffer("values (");
		
		int len = targetColList.size();
		for (int i = 0; i < len; i++) {
			String targetCol = targetColList.get(i);
			query.append(targetCol);
			values.append("?");
			if (i < len-1) {
				query.append(",");
				values.append(",");
			}
		}
		query.append(") ");
		values.append(")");
		query.append(values);
		
		return query.toString();
	}

	private static void writeBlob(PreparedStatement insertStat, int index, Blob blobObj) throws SQLException {
		// Uses the Blob's full length, as a long, for the stream.
		insertStat.setBinaryStream(index, blobObj.getBinaryStream(), blobObj.length());
	}
	
	private static void writeClob(PreparedStatement insertStat, int index, Clob clobObj) throws SQLException {
		// Clob positions start at 1, so this reads the whole value; the length is cast to int.
		writeClob(insertStat, index, clobObj.getSubString(1, (int)clobObj.length()));
	}

	private static void writeClob(PreparedStatement insertStat, int index, String strObj) throws SQLException {
		insertStat.setCharacterStream(index, new StringReader(strObj), strObj.length());
	}
}
