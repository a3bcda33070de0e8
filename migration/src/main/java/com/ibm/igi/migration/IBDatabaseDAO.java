/*
 * Counts and deletes rows of the ITIMUSER.IB_GROUP_DELTAS table over JDBC, using connections from
 * the inherited database setup. One shared instance comes from getInstance, and initialize is the
 * step that hands over the IB database settings and runs a probe query against the table. Each
 * count or delete opens its own connection and statement, closes them in finally, logs SQL errors
 * through processException and rethrows them as MigrationException. Rows whose operation type ends
 * in "-FAIL" are left out of every count, and the delete removes only the MODIFY-FAIL rows.
 */
package com.ibm.igi.migration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * The IBDatabaseDAO class is responsible for accessing the group delta
 * information (ITIMUSER.IB_GROUP_DELTAS table)
 */
class IBDatabaseDAO extends AbstractDatabaseDAO {

	
	private Logger logger = Utilities.getLogger();
	
	/**
	 * The probe only proves the table can be queried; its filter on ID < 0 limits what it returns.
	 */
	private static final String TEST_CONNECT_SQL = "SELECT * from ITIMUSER.IB_GROUP_DELTAS WHERE ID < 0";
	
	/**
	 * Counts rows whose type does not end in -FAIL: rows typed ADD, MODIFY-FAIL and DELETE give 2.
	 * Under SQL rules a NULL OPERATIONTYPE makes the condition unknown, so such rows are not
	 * counted either.
	 */
	private static final String DETECT_ACTIVEENTRIES_SQL = "SELECT COUNT(*) from ITIMUSER.IB_GROUP_DELTAS " +
															"WHERE NOT OPERATIONTYPE LIKE '%-FAIL'";

	/**
	 * Same filter as the overall count, narrowed to one TARGETID bound through the single
	 * parameter.
	 */
	private static final String COUNT_TARGETACTIVEENTRIES_SQL = "SELECT COUNT(*) from ITIMUSER.IB_GROUP_DELTAS " +
																"WHERE (TARGETID=? " +
																"AND NOT OPERATIONTYPE LIKE '%-FAIL')";
	
	/**
	 * Only MODIFY-FAIL is matched exactly, so other -FAIL rows such as ADD-FAIL stay in the table,
	 * though the counts still skip them.
	 */
	private static final String  DELETE_MODIFY_FAILED_FROM_GROUP_DELTAS_SQL = 
		"DELETE FROM ITIMUSER.IB_GROUP_DELTAS WHERE OPERATIONTYPE = 'MODIFY-FAIL'";
	
	
	
	//  Singleton
	private static IBDatabaseDAO theInstance = null;
	
	private MigrationConfig migrationConfig= null;
	
	// no construction
	private IBDatabaseDAO() {	 
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the new
	 * instance has no configuration until initialize is called on it.
	 */
	public static IBDatabaseDAO getInstance() {
		if(theInstance == null) {
			theInstance = new IBDatabaseDAO();
		}
		return theInstance;
	}

	/**
	 * Initialize database
	 * @param migrationConfig
	 * @throws MigrationException
	 */
	void initialize(MigrationConfig migrationConfig) throws MigrationException {
		logger.info( "Checking access to ITIMUSER.IB_GROUP_DELTAS table" );
		this.migrationConfig = migrationConfig;
		// Runs before testConnect so the probe query uses the IB database settings taken from the
		// config.
		initialize(migrationConfig.getIbDbConfig());

		// Test connection and access to group delta table
		testConnect(TEST_CONNECT_SQL);
		logger.info( "Access to ITIMUSER.IB_GROUP_DELTAS successful");
	}
	
	
	/**
	 * Access group delta tables and check for unprocessed entries
	 * 
	 * 
	 * @return number of unprocessed entries
	 * @throws MigrationException
	 */
	public int checkForUnprocessedGroupDeltas() throws MigrationException {
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs= null;
		int activeEntries = 0;
		try {
			logger.info("Checking for unprocessed group entries");

			conn = getConnection();
			st = conn.prepareStatement(DETECT_ACTIVEENTRIES_SQL);			
			rs = st.executeQuery();
			
			// count results
			if (rs.next()) {
				// COUNT(*) returns one row even when nothing matches, so an empty table gives 0
				// here.
				activeEntries = rs.getInt(1);
			}
		} catch (SQLException e) {
			String msg = processException(e);
			logger.severe( msg );
			throw new MigrationException("Exception when querying for unprocessed group entries",e);
		} finally {
			// Each close has its own try so a failure on one still lets the rest close, in reverse
			// order of opening.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return activeEntries;
	}
	
	
	/**
	 * Access group delta tables and check for unprocessed entries associated with target
	 * 
	 * @param targetId
	 * 
	 * @return number of unprocessed entries
	 * @throws MigrationException
	 */
	public int checkForUnprocessedGroupDeltas(String targetId) throws MigrationException {
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs= null;
		int activeEntries = 0;
		try {

			conn = getConnection();
			st = conn.prepareStatement(COUNT_TARGETACTIVEENTRIES_SQL);	
			// An unknown target such as "123" simply matches no rows and yields 0 rather than an
			// error.
			st.setString(1, targetId);
			rs = st.executeQuery();
			
			// count results
			if (rs.next()) {
				activeEntries = rs.getInt(1);
			}
		} catch (SQLException e) {
			String msg = processException(e);
			logger.severe( msg );
			throw new MigrationException("Exception when querying for unprocessed group entries for target " + targetId,e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return activeEntries;
	}
	
	/**
	 * Delete failed entries from IB_GROUP_DELTAS table
	 * 
	 * 
	 * @throws MigrationException
	 */
	public void deleteFailedGroupDeltas() throws MigrationException {
		Connection conn = null;
		PreparedStatement st = null;
		try {

			conn = getConnection();
			st = conn.prepareStatement(DELETE_MODIFY_FAILED_FROM_GROUP_DELTAS_SQL);			
			// executeUpdate returns the number of rows removed, which is 0 when there are no
			// MODIFY-FAIL entries.
			int res = st.executeUpdate();
			logger.info("Deleted " + res + " failed group delta entries");
		} catch (SQLException e) {
			String msg = processException(e);
			logger.severe( msg );
			throw new MigrationException("Exception when deleting failed group entries",e);
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return;
	}
	
	//// Test main
	public static void main (String args[]) throws MigrationException {

		// Manual test entry point; it needs a reachable DB2 instance at the given address with
		// these credentials.
		DbConfig ibDbConfig = new DbConfig(DbConfig.DbType.db2,"203.0.113.10:60006","igidb","dbuser","<password>");	
		// Only the second argument, the IB database settings, is filled in, which is the part
		// initialize reads.
		MigrationConfig migrationConfig = new MigrationConfig( null, ibDbConfig, null, null,null,null);		

		IBDatabaseDAO ibDbDAO = IBDatabaseDAO.getInstance();
		ibDbDAO.initialize(migrationConfig);
		
		int count = ibDbDAO.checkForUnprocessedGroupDeltas();
		System.out.println("Total number of unprocessed group entries: " + count);
		
		// test for bogus targetid
		count = ibDbDAO.checkForUnprocessedGroupDeltas("123");
		System.out.println("Number of unprocessed group entries for bogus target: " + count);
	
		// positive: more than 1 entry for target
		count = ibDbDAO.checkForUnprocessedGroupDeltas("3806122038753103489");		
		System.out.println("Number of unprocessed group entries (positive test, >1 entry): " + count);
		
		// positive: 1 entry for target
		count = ibDbDAO.checkForUnprocessedGroupDeltas("1911076726790177105");
		System.out.println("Number of unprocessed group entries (positive test, 1 entry): " + count);
		
		// negative: 0 entries for target
		count = ibDbDAO.checkForUnprocessedGroupDeltas("3464930180795335011");		
		System.out.println("Number of unprocessed group entries (negative test, 0 entries): " + count);
				
	}
}
