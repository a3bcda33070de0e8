/*
 * Loads a properties file once and validates every required key in the constructor, storing
 * normalized values that the getters return unchanged. The first missing, blank or invalid value
 * stops construction with an IllegalArgumentException naming the problem. Database types are
 * reduced to one of three canonical lowercase constants, so callers can compare them with equals.
 * The raw properties stay loaded because per-schema excluded-table lists are read from them on
 * demand rather than at construction. The PostgreSQL superuser name and password are required and
 * read only when the target type is postgresql; otherwise those getters return null.
 */
package com.ibm.igi.datamigr;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class Config {

	/**
	 * Canonical type values: parseDBType returns exactly one of these, whatever the case in the
	 * file.
	 */
	public static final String DBMS_ORACLE = "oracle";
	public static final String DBMS_DB2    = "db2";
	public static final String DBMS_PG     = "postgresql";
	
	private static final String SOURCE_DB_TYPE = "sourceDBType";
	private static final String SOURCE_HOST = "sourceHost";
	private static final String SOURCE_PORT = "sourcePort";
	private static final String SOURCE_DB_NAME = "sourceDBName";
	private static final String SOURCE_DB_SCHEMA_PWD = "sourceDBSchemaPwd";
	private static final String TARGET_DB_TYPE = "targetDBType";
	private static final String TARGET_HOST = "targetHost";
	private static final String TARGET_PORT = "targetPort";
	private static final String TARGET_DB_NAME = "targetDBName";
	private static final String TARGET_DB_SCHEMA_PWD = "targetDBSchemaPwd";
	private static final String INCLUDED_SCHEMAS = "includedSchemas";
	private static final String EXCLUDED_TABLES = "excludedTables";
	private static final String PG_SU_NAME = "postgresqlSuperUserName";
	private static final String PG_SU_PWD = "postgresqlSuperUserPwd";
	private static final String EXECUTORS = "executors";

	/**
	 * Kept after construction because getExcludedTablesForSchema reads keys from it on every call.
	 */
	private Properties props = new Properties();
	
	private String sourceDBType;
	private String sourceHost;
	private String sourcePort;
	private String sourceDBName;
	private String sourceDBSchemaPwd;
	private String targetDBType;
	private String targetHost;
	private String targetPort;
	private String targetDBName;
	private String targetDBSchemaPwd;
	private String pgSuName;
	private String pgSuPwd;
	/**
	 * Always between 1 and 100 inclusive once construction succeeds.
	 */
	private int nExecutors;
	/**
	 * Trimmed, lowercased names; an empty list when the key is absent.
	 */
	private List<String> includedSchemas;

	/**
	 * The file must be loaded before any parse call. Parse order decides which error is reported
	 * first, and a missing file surfaces as FileNotFoundException.
	 */
	public Config(String propFilePath) throws FileNotFoundException, IOException {
		try (FileInputStream in = new FileInputStream(propFilePath)) {
			props.load(in);
		}
		sourceDBType = parseDBType(SOURCE_DB_TYPE);
		sourceHost = parseStringValue(SOURCE_HOST);
		sourcePort = parsePortNumber(SOURCE_PORT);
		sourceDBName = parseStringValue(SOURCE_DB_NAME);
		sourceDBSchemaPwd = parseStringValue(SOURCE_DB_SCHEMA_PWD);
		targetDBType = parseDBType(TARGET_DB_TYPE);
		targetHost = parseStringValue(TARGET_HOST);
		targetPort = parsePortNumber(TARGET_PORT);
		targetDBName = parseStringValue(TARGET_DB_NAME);
		targetDBSchemaPwd = parseStringValue(TARGET_DB_SCHEMA_PWD);
		includedSchemas = parseCsv(INCLUDED_SCHEMAS);
		nExecutors = parseNumExecutors();
		// Safe to use equals here because targetDBType already holds a canonical constant.
		if (targetDBType.equals(DBMS_PG)) {
			pgSuName = parseStringValue(PG_SU_NAME);
			pgSuPwd = parseStringValue(PG_SU_PWD);
		}
	}
	
	public String getSourceDBType() {
		return sourceDBType;
	}

	public String getSourceHost() {
		return sourceHost;
	}

	public String getSourcePort() {
		return sourcePort;
	}

	public String getSourceDBName() {
		return sourceDBName;
	}

	public String getSourceDBSchemaPwd() {
		return sourceDBSchemaPwd;
	}
	
	public String getTargetDBType() {
		return targetDBType;
	}

	public String getTargetHost() {
		return targetHost;
	}

	public String getTargetPort() {
		return targetPort;
	}

	public String getTargetDBName() {
		return targetDBName;
	}

	public String getTargetDBSchemaPwd() {
		return targetDBSchemaPwd;
	}
	
	public String getPgSuName() {
		return pgSuName;
	}

	public String getPgSuPwd() {
		return pgSuPwd;
	}

	public List<String> getIncludedSchemas() {
		return includedSchemas;
	}

	/**
	 * Builds the key from the schema name as given, so schema "igacore" reads
	 * "igacore.excludedTables"; an absent key yields an empty list.
	 */
	public List<String> getExcludedTablesForSchema(String schemaName) {
		return parseCsv(schemaName + "." + EXCLUDED_TABLES);
	}
	
	public int getNumExecutors() {
		return nExecutors;
	}

	public String getBaseLogFileName() {
		return "executor";
	}
	
	/**
	 * Null and blank values get different messages. The untrimmed original value is returned, so "
	 * dbhost " keeps its spaces.
	 */
	private String parseStringValue(String prop) {
		String val = props.getProperty(prop);
		if (val == null) {
			throw new IllegalArgumentException(prop + " is null");
		}
		if (val.trim().isEmpty()) {
			throw new IllegalArgumentException(prop + " is blank");
		}
		return val;
	}

	/**
	 * Returns the text, not the int, so "08080" passes as 8080 but is kept as "08080". " 1521"
	 * fails as not a number because parseInt does not trim. The range error is not a
	 * NumberFormatException, so it escapes the catch unchanged.
	 */
	private String parsePortNumber(String prop) {
		String val = parseStringValue(prop);
		try {
			int intVal = Integer.parseInt(val);
			if (intVal < 0 || intVal > 65535) {
				throw new IllegalArgumentException(prop + " value is not allowed");
			}
			return val;
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException(prop + " is not a number");
		}
	}

	/**
	 * Matching ignores case, so "DB2" becomes "db2". The error message does not say whether the
	 * source or target key failed.
	 */
	private String parseDBType(String prop) {
		String val = parseStringValue(prop);
		if (val.equalsIgnoreCase(DBMS_ORACLE)) {
			return DBMS_ORACLE;
		}
		else if (val.equalsIgnoreCase(DBMS_DB2)) {
			return DBMS_DB2;
		}
		else if (val.equalsIgnoreCase(DBMS_PG)) {
			return DBMS_PG;
		}
		else {
			throw new IllegalArgumentException("DB type is unknown");
		}
	}

	/**
	 * Example: "0" and "101" fail the range check, and "ten" fails parsing.
	 */
	private int parseNumExecutors() {
		String val = parseStringValue(EXECUTORS);
		try {
			int intVal = Integer.parseInt(val);
			if (intVal < 1 || intVal > 100) {
				throw new IllegalArgumentException("Illegal number of executors");
			}
			return intVal;
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException("Number of executors is not numeric");
		}
	}

	/**
	 * StringTokenizer drops empty tokens, so "IgaCore,,RepAdm " gives [igacore, repadm]. A token
	 * of only spaces, as in "a, ,b", still adds an empty string after trimming.
	 */
	private List<String> parseCsv(String prop) {
		ArrayList<String> valuesList = new ArrayList<String>();
		String commaValues  = props.getProperty(prop);
		if (commaValues != null) {
			StringTokenizer tokens = new StringTokenizer(commaValues, ",");
			while (tokens.hasMoreTokens()) {
				valuesList.add(tokens.nextToken().trim().toLowerCase());
			}
		}
		return valuesList;
	}
}
