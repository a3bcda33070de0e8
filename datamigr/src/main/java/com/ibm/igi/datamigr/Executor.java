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
import java.util.Map;

/**
 * An Executor copies one or more tables from a source to a target schema.
 */
public class Executor implements Runnable {

	private ExecGroup execGroup;
	private IgiDBSchema sourceDBSchema, targetDBSchema;
	private Connection sourceConn = null, targetConn = null;
	private Thread thread;
	private Log logger;

	/**
	 * Constructor. Used by an ExecGroup object
	 * @param execGroup reference to the group this Executor is part of
	 * @param logger reference to the logger which will be used to log the Executor activity
	 */
	public Executor (ExecGroup execGroup, Log logger) {
		this.execGroup = execGroup;
		this.logger = logger;
		sourceDBSchema = execGroup.getSourceDBSchema();
		targetDBSchema = execGroup.getTargetDBSchema();
		thread = new Thread (this);
	}

	// Start this Executor
	public void start () {
		thread.start();
	}

	// This is where the Executor's work logic resides
	@Override
	public void run () {
		
		String tableName = null;
		try  {
			logger.logMessage("Executor started");
			logger.logMessage("Getting source connection");
			// A connection failure goes to the catch and interrupts the whole group.
			sourceConn = sourceDBSchema.getConnection();
			logger.logMessage("Getting target connection");
			targetConn = targetDBSchema.getConnection();
			
			// Keep requesting for tables to be copied from the execution group.
			// The executor finishes when no more tables are left to be copied.
			// If an interruption signal is set via the isInterrupted() call, 
			// the executor just finishes executing
			while ( !execGroup.isInterrupted() ) {
				logger.logMessage("Getting next table");
				tableName = execGroup.getNextTable();
				if (tableName == null)
					break;
				logger.logMessage("Copying table " + tableName + "...");
				copyTable(tableName);
				logger.logMessage("Table " + tableName + " successfully copied");
			}
		}
		catch (SQLException | RuntimeException ex) {
			logger.logException (ex);
			// tableName is still null if the failure came before the first table was taken.
			logger.logError("Copying table " + tableName + " failed");
			// A signal is set to indicate to the other Executors
			// that the execution of this group must be interrupted.
			execGroup.interrupt();
		}
		finally {
			if (sourceConn != null) {
				logger.logMessage("Closing source connection");
				try {
					sourceConn.close();
				}
				catch (SQLException e) {
					logger.logException(e);
				}
			}
			if (targetConn != null) {
				logger.logMessage("Closing target connection");
				try {
					targetConn.close();
				}
				catch (SQLException e) {
					logger.logException(e);
				}
			}
			logger.logMessage("Executor completed");
			// Must stay in finally and run on every path. Otherwise join would never be notified
			// and would wait forever.
			execGroup.decreaseActive();
		}
			
	}

	/**
	 * Copy a table across databases.
	 */
	private void copyTable(String tableName) throws SQLException {

		logger.logMessage("Getting columns of source table");
		// Target columns absent from the Source table get no value
		Map<String, Integer> sourceFields = sourceDBSchema.getTableFields(sourceConn, tableName);
		logger.logMessage("Getting columns of target table");
		Map<String, Integer> targetFields = targetDBSchema.getTableFields(targetConn, tableName);
		// targetColList is a arrayList containing Target columns in arbitrary order
		ArrayList<String> targetColList= new ArrayList<String> (targetFields.keySet());
		logger.logMessage("Retrieving source table rows");	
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
				Integer sourceType = sourceFields.get(targetCol);
				// The key comes from targetFields itself, so this lookup is never null.
				int targetType = targetFields.get(targetCol).intValue();
				// A target column missing from the source gets null here, which takes the setNull
				// branch.
				Object value = sourceType == null ? null : sourceRs.getObject(targetCol);
				// Null values are set using the Target Column Type
				if (value == null) {
					insertStat.setNull(index, targetType);
				}
				// Blob and clob columns are handled through streams
				else if ( sourceType == Types.BLOB ) {
					writeBlob(insertStat, index, (Blob)value );
				}
				else if ( sourceType == Types.CLOB ) {
					writeClob(insertStat, index, (Clob)value );
				}
				else if ( targetType == Types.CLOB ) {
					// A non-LOB source going into a CLOB target; the value is expected to be a
					// String.
					writeClob(insertStat, index, (String)value );
				}
				else
					insertStat.setObject(index, value);
			}
			logger.logMessage("Writing Row Start");
			insertStat.execute();
			logger.logMessage("Writing Row End");
		}

		// Closing the Statement also closes its ResultSet under JDBC, so the following close
		// changes nothing.
		sourceRs.getStatement().close();
		sourceRs.close();
		insertStat.close();

	}

	/**
	 * Get all rows of a Table
	 */
	private static ResultSet getSourceRows (Connection conn, String tableName) throws SQLException {
		String query = "select * from " + tableName;
		Statement queryStat = conn.createStatement();
		return queryStat.executeQuery(query);
	}
	
	/**
	 * Generate a valid Insert Statement for the given table, and with the given columns
	 */
	private static String getInsertStatement (String tableName, ArrayList<String> targetColList) {
		// For example, table T with columns A and B gives "insert into T (A,B) values (?,?)".
		StringBuffer query = new StringBuffer ("insert into " + tableName + " (");
		StringBuffer values = new StringBuffer ("values (");
		int len = targetColList.size();
		
		for (int i = 0; i < len; i++) {
			String targetCol = targetColList.get(i);
			query.append(targetCol);
			values.append("?");
			if (i < len - 1) {
				query.append(",");
				values.append(",");
			}
		}
		query.append(") ");
		values.append(")");
		
		query.append(values);
		return query.toString();
	}
	
	/**
	 * Write Blob objects
	 */
	private static void writeBlob (PreparedStatement insertStat, int index, Blob blobObj) throws SQLException {
		insertStat.setBinaryStream(index, blobObj.getBinaryStream(), blobObj.length());
	}

	/**
	 * Write Clob objects as Characters Streams
	 */
	private static void writeClob (PreparedStatement insertStat, int index, Clob clobObj) throws SQLException {
		// convert Clob to string
		writeClob( insertStat, index, clobObj.getSubString(1, (int)clobObj.length()) );
	}
	
	/**
	 * Write a String to a Clob data Type
	 */
	private static void writeClob (PreparedStatement insertStat, int index, String strObj) throws SQLException {
		insertStat.setCharacterStream(index, new StringReader(strObj), strObj.length());
	}
	
}
