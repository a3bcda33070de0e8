package com.ibm.igi.datamigr;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the class where copying logic resides.
 */
public class DBCopyAsync {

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
	
	private static int nExecutors;
	private static IgiDB sourceDB;
	private static IgiDB targetDB;
	
	private static Log logger;
	
	/**
	 * Main function. Reads the configuration, initializes the data and the logger, and starts the copying logic  
	 */
	public static void main(String[] args) {
		
		try {
			// Validation failures in Config arrive as IllegalArgumentException and are reported
			// below as a configuration error. A missing file takes the generic catch instead.
			cfg = new Config("migr.properties");
		
			logger = new Log ("main", "main.log");
			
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
			
			schemas  = cfg.getIncludedSchemas();
			nExecutors = cfg.getNumExecutors();
			
			// Initialize source and target DBs using the correct type.
			if (sourceDBType.equalsIgnoreCase(Config.DBMS_ORACLE))
				sourceDB = new OracleIgiDB(sourceHost, sourcePort, sourceDBName);
			else if (sourceDBType.equalsIgnoreCase(Config.DBMS_DB2))
				sourceDB = new DB2IgiDB(sourceHost, sourcePort, sourceDBName);
			else
				sourceDB = new PGIgiDB(sourceHost, sourcePort, sourceDBName, "", "");
 
			if (targetDBType.equalsIgnoreCase(Config.DBMS_ORACLE))
				targetDB = new OracleIgiDB(targetHost, targetPort, targetDBName);
			else if (targetDBType.equalsIgnoreCase(Config.DBMS_DB2))
				targetDB = new DB2IgiDB(targetHost, targetPort, targetDBName);
			else
				targetDB = new PGIgiDB(targetHost, targetPort, targetDBName, cfg.getPgSuName(), cfg.getPgSuPwd());
						
			System.out.println("COPYING DB...");
			System.out.println("ORIGIN " + sourceDBType + "|" + sourceHost + "|" + sourcePort + "|" + sourceDBName);
			System.out.println("TARGET " + targetDBType + "|" + targetHost + "|" + targetPort + "|" + targetDBName);
			System.out.println("USING " + nExecutors + " EXECUTORS");
		
			if (copySchemas()) {
				System.out.println("EXECUTION COMPLETED SUCCESSFULLY");
			}
			else {
				System.out.println("EXECUTION FAILED");
			}
			
		}
		catch (IllegalArgumentException e) {
			System.out.println("Configuration error: " + e.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops over the schemas included in the configuration and copy each of them.
	 */
	public static boolean copySchemas() {
	
		// Starts false, so an empty schema list returns false and skips database-level
		// finalization.
		boolean completed = false;
		
		logger.logMessage("Initializing source DB");
		sourceDB.initAsSource();
		logger.logMessage("Initializing target DB");
		targetDB.initAsTarget();
		
		for (int i = 0; i < schemas.size(); i++) {
			String schemaName = schemas.get(i);
		
			System.out.println ("Copying schema " + schemaName + "...");
			logger.logMessage("Copying schema " + schemaName + "...");
			completed = copySchema(schemaName);
			
			if (!completed) {
				logger.logError("Copying schema " + schemaName + " failed");
				// Stops at the first failed schema. Later schemas are not copied, and
				// database-level finalize is skipped.
				break;
			}
			
			System.out.println ("Schema " + schemaName + " copied successfully");
			logger.logMessage("Schema " + schemaName + " copied successfully");
			
		}
		
		if (completed) {
			logger.logMessage("Finalizing target DB");
			targetDB.finalizeAsTarget();
			logger.logMessage("Finalizing source DB");
			sourceDB.finalizeAsSource();
		}
		
		return completed;
	}
	
	/**
	 * This method is responsible of copying a schema. Thanks to the abstraction layers, the operations
	 * are basically the same for every DB type.
	 */
	private static boolean copySchema(String schemaName) {
		
		Connection sourceConn = null, targetConn = null;
		// Truncation runs one table at a time on the main target connection before any executor
		// starts, so executors only insert.
		HashSet<String> tablesToBeCopied = new HashSet<String>();
		List<String> excludedTables = cfg.getExcludedTablesForSchema(schemaName);
		IgiDBSchema sourceDBSchema = sourceDB.getDBSchema(schemaName, sourceDBSchemaPwd);
		IgiDBSchema targetDBSchema = targetDB.getDBSchema(schemaName, targetDBSchemaPwd);
		ExecGroup execGroup;
		Set<String> sourceTables, targetTables;
		
		try {
			logger.logMessage("Getting source connection for schema " + schemaName);
			sourceConn = sourceDBSchema.getConnection();
			logger.logMessage("Getting target connection for schema " + schemaName);
			targetConn = targetDBSchema.getConnection();
			logger.logMessage("Getting source tables of schema " + schemaName);
			sourceTables = sourceDBSchema.getTables(sourceConn);
			logger.logMessage("Getting target tables of schema " + schemaName);
			targetTables = targetDBSchema.getTables(targetConn);
			
			logger.logMessage("Initializing source schema " + schemaName);
			sourceDBSchema.initAsSource(sourceConn);
			logger.logMessage("Initializing target schema " + schemaName);
			targetDBSchema.initAsTarget(targetConn);
			
			for (String sourceTable : sourceTables) {
				// Excluded names from Config are lowercase, while the target lookup below is an
				// exact, case-sensitive match.
				if (excludedTables.contains(sourceTable.toLowerCase())) {
					logger.logMessage("Skipping table: " + sourceTable + " as per configuration");
					continue;
				}
				if (!targetTables.contains(sourceTable)) {
					logger.logMessage("Skipping table: " + sourceTable +  " because it is not in target schema!");
					continue;
				}
				logger.logMessage("Truncating table " + sourceTable.toUpperCase());
				targetDBSchema.truncateTable(targetConn, sourceTable);
				tablesToBeCopied.add(sourceTable);
			}
			
			logger.logMessage("Copying tables of schema " + schemaName + "...");
			// Each executor opens its own connections. The connections opened here stay open for
			// the finalize steps below.
			execGroup = new ExecGroup (sourceDBSchema, targetDBSchema, tablesToBeCopied, nExecutors, cfg.getBaseLogFileName());
			execGroup.start();
			// join throws once any executor has failed. The catch below then skips schema
			// finalization and returns false.
			execGroup.join();
			
			logger.logMessage("Tables of schema " + schemaName + " successfully copied");
			logger.logMessage("Finalizing target schema " + schemaName);
			// Reached only after every executor has finished, so foreign keys and triggers are
			// restored on a fully loaded schema.
			targetDBSchema.finalizeAsTarget(targetConn);
			logger.logMessage("Finalizing source schema " + schemaName);
			sourceDBSchema.finalizeAsSource(sourceConn);
		}
		catch (Exception ex) {
			logger.logException (ex);
			return false;
		}
		finally {
			// Runs on success and on failure. A close error is only logged and does not change the
			// returned result.
			try {
				if (sourceConn != null) {
					logger.logMessage("Closing source connection for schema " + schemaName);
					sourceConn.close();
				}
				if (targetConn != null) {
					logger.logMessage("Closing target connection for schema " + schemaName);
					targetConn.close();
				}
			}
			catch (SQLException e) {
				logger.logException (e);
			}
		}
		
		return true;
		
	}
	
}
