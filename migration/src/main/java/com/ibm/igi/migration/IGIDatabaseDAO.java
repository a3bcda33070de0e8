package com.ibm.igi.migration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * For firing SQL queries against the IGI database.
 * 
 */
class IGIDatabaseDAO extends AbstractDatabaseDAO {

	/** The Constant SCHEMA_NAME. */
	private static String SCHEMA_NAME = null;
	
	/** The logger. */
	private Logger logger = Utilities.getLogger();
	
	/** The Constant ASC_ORDER. */
	private static final String ASC_ORDER = "ORDER BY GROUP_ID ASC";
	
	/** The Constant TEST_CONNECT_SQL. */
	private static final String TEST_CONNECT_SQL = "SELECT * from {0}.ENTITLEMENT WHERE ID < 0";

	/** The Constant UPDATE_ENTITLEMENT_SQL. */
	private static final String UPDATE_ENTITLEMENT_SQL = "UPDATE {0}.ENTITLEMENT SET EXT_REF = ? WHERE ID = ?";
	
	/** The Constant UPDATE_ENTITLEMENT_EVENT_TARGET_SQL. */
	private static final String UPDATE_ENTITLEMENT_EVENT_TARGET_SQL = "UPDATE {0}.EVENT_TARGET SET ATTR3 = ? WHERE ATTR3 = ? AND TARGET = ?";

	/** The Constant GET_ENTITLEMENT_BATCH_SQL. */
	private static final String GET_ENTITLEMENT_BATCH_SQL = "SELECT E.ID GROUP_ID, E.NAME GROUP_NAME, P.NAME GROUP_PROFILE_TYPE, E.EXT_REF GROUP_EXT_REF, T.CONNECTOR CONNECTOR_ID FROM  {0}.ENTITLEMENT E, {0}.APPLICATION A, {0}.TARGET T, {0}.PROFILE_TYPE P  WHERE E.APPLICATION = A.ID AND A.TARGET = T.ID AND E.PROFILE_TYPE = P.ID AND T.ID = ? AND E.ID > ? " 
											+ " AND LOWER(P.NAME) = ?";

	/** The Constant GET_TARGETS_SQL. */
	private static final String GET_TARGETS_SQL = "SELECT T.ID TARGET_ID, T.NAME TARGET_NAME, T.CONNECTOR CONNECTOR_ID FROM {0}.TARGET T, {0}.PWDCFG P WHERE T.NAME = P.NAME "
													+ " AND T.ID >= ?  AND LOWER(P.ATTR1) = ?";

	/** The Constant GET_TARGET_GROUP_COUNT_SQL. */
	private static final String GET_TARGET_GROUP_COUNT_SQL = "SELECT COUNT(E.ID) GROUP_COUNT FROM  {0}.ENTITLEMENT E, {0}.APPLICATION A, {0}.TARGET T, {0}.PROFILE_TYPE P  WHERE  E.APPLICATION = A.ID AND A.TARGET = T.ID AND E.PROFILE_TYPE = P.ID AND LOWER(P.NAME) = ?";

	/** The Constant GET_UNPROCESSED_EVENTS_COUNT_SQL. */
	private static final String GET_UNPROCESSED_EVENTS_COUNT_SQL = "SELECT COUNT(E.ID) EVENT_COUNT FROM {0}.USER_EVENT_ERC E, {0}.TARGET T "
			+ " WHERE E.OPERATION IN (1,2,12,13) AND E.TARGET = T.NAME AND (E.PROCESSED IS NULL OR E.PROCESSED = ''0'' OR E.STATUS IS NULL OR E.STATUS = 0)";
	
	/** The Constant GET_UNPROCESSED_TARGET_EVENTS_COUNT_SQL. */
	private static final String GET_UNPROCESSED_TARGET_EVENTS_COUNT_SQL = "SELECT COUNT(E.ID) EVENT_COUNT FROM {0}.USER_EVENT_ERC E, {0}.TARGET T "
			+ " WHERE E.OPERATION IN (1,2,12,13) AND E.TARGET = T.NAME AND (E.PROCESSED IS NULL OR E.PROCESSED = ''0'' OR E.STATUS IS NULL OR E.STATUS = 0) AND T.ID = ?";
	
	/** The Constant INSERT_COD_OPERATION. */
	private static final String INSERT_COD_OPERATION = "INSERT INTO {0}.TMP_CODOPERATION (CODE) VALUES (1)";
	
	/** The the instance. */
	private static IGIDatabaseDAO theInstance = null;
	
	/** The migration config. */
	private MigrationConfig migrationConfig = null;
	
	/** The target groups. */
	private Map<String,TargetGroup> targetGroups = null;


	/**
	 * Gets the target groups.
	 *
	 * @return the target groups
	 */
	public Map<String,TargetGroup> getTargetGroups() {
		// This is null until setTargetGroups is called.
		return targetGroups;
	}

	/**
	 * Sets the target groups.
	 *
	 * @param targetGroups the target groups
	 */
	public void setTargetGroups(Map<String,TargetGroup> targetGroups) {
		this.targetGroups = targetGroups;
	}

	/**
	 * Instantiates a new IGI database dao.
	 */
	private IGIDatabaseDAO() {
		// NOP
	}

	/**
	 * Gets the the instance.
	 *
	 * @return the single instance of IGIDatabaseDAO class
	 */
	public static IGIDatabaseDAO getInstance() {
		if (theInstance == null) {
			theInstance = new IGIDatabaseDAO();
		}
		return theInstance;
	}

	/**
	 * Initialize.
	 *
	 * @param migrationConfig the migration config
	 * @throws MigrationException the migration exception
	 */
	void initialize(MigrationConfig migrationConfig) throws MigrationException {
		this.migrationConfig = migrationConfig;
		initialize(migrationConfig.getIgiDbConfig());
		// the schema name depends on the database type
		if (dbType.equals(DbConfig.DbType.db2)) {
			// Every query is formatted with SCHEMA_NAME. It is static and set only here, so
			// initialize must run first. Before that, MessageFormat would insert the text null as
			// the schema.
			SCHEMA_NAME = "IGACORE";
		} else {
			SCHEMA_NAME = "IGA_CORE";
		}
		testConnect();
	}

	/**
	 * Tests the connection with a query that returns no rows.
	 *
	 * @throws MigrationException the migration exception
	 */
	public void testConnect() throws MigrationException {
		String sql = MessageFormat.format(TEST_CONNECT_SQL, SCHEMA_NAME);
		testConnect(sql);
	}

	/**
	 * Retrieve brokerage account targets.
	 *
	 * @return the list
	 * @throws MigrationException the migration exception
	 */
	List<Target> retrieveBrokerageAccountTargets() throws MigrationException {

		List<Target> targets = new ArrayList<Target>();
		// The target scan resumes from the next target id held in the migration state.
		int startTargetId = migrationConfig.getMigrationState().getNextTargetId();

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String sql = MessageFormat.format(GET_TARGETS_SQL, SCHEMA_NAME);

		try {
			conn = getConnection();
			ps = conn.prepareStatement(sql);
			// T.ID >= ? is inclusive, so the target stored as the next target id is returned
			// again.
			ps.setInt(1, startTargetId);
			// The profile name is trimmed and lower-cased to match LOWER(P.ATTR1), so " MyProfile
			// " matches an ATTR1 of "myprofile". A target qualifies only when its name also
			// matches a PWDCFG row.
			ps.setString(2, migrationConfig.getTargetProfileName().trim().toLowerCase());
			logger.finest(sql + "\nparams: startTargetId=" + startTargetId);

			rs = ps.executeQuery();

			while (rs.next()) {
				int targetId = rs.getInt(1);
				String targetName = rs.getString(2);
				String connectorId = rs.getString(3);

				Target t = new Target();
				t.setId(targetId);
				t.setName(targetName);
				t.setConnectorId(connectorId);

				targets.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			if (e instanceof SQLException) {
				// Let's print the SQL exception fully as it may be useful
				// even though the exception is bubbled up anyway.
				String msg = processException((SQLException) e);
				logger.severe(msg);
			}
			throw new MigrationException("Critical error. Migration can't continue: " + e.getLocalizedMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
		}

		return targets;
	}

	/**
	 * Retrieve batch of entitlements.
	 *
	 * @param t the target
	 * @param startGroupId the start group id
	 * @return the list
	 * @throws MigrationException the migration exception
	 */
	List<TargetGroup> retrieveBatchOfEntitlements(Target t, int startGroupId) throws MigrationException {

		List<TargetGroup> groups = new ArrayList<TargetGroup>();
		int targetId = t.getId();

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String sql = MessageFormat.format(GET_ENTITLEMENT_BATCH_SQL, SCHEMA_NAME);

		// Paging is keyset-based. Only ids greater than startGroupId are returned, so the next
		// page needs the largest GROUP_ID of this page. This works only because every database
		// type orders by GROUP_ID ascending. The batch size comes from
		// DbConfig.migrationEntitlementUpdateBatchSize.
		DbConfig.DbType databaseType = migrationConfig.getIgiDbConfig().getDbType();
		// Groups are fetched in ascending id order so that batches are deterministic.
		// On DB2 and PostgreSQL the ordering goes before the row limit.
		if (databaseType.equals(DbConfig.DbType.db2) || databaseType.equals(DbConfig.DbType.postgresql)) {
			sql = sql + " " + ASC_ORDER;
		}
		// pagination
		sql = addRowLimitToSQLSelectString(databaseType, sql, DbConfig.migrationEntitlementUpdateBatchSize);
		// on Oracle the ordering goes after the row limit
		if (databaseType.equals(DbConfig.DbType.oracle)) {
			sql = sql + " " + ASC_ORDER;
		}

		try {
			conn = getConnection();
			ps = conn.prepareStatement(sql);
			ps.setInt(1, targetId);
			// E.ID > ? is strict, so the group with id startGroupId itself is never returned
			// again.
			ps.setInt(2, startGroupId);
			ps.setString(3, migrationConfig.getGroupProfileName().trim().toLowerCase());
			logger.finest(sql + "\nparams: targetId=" + targetId + ", startGroupId=" + startGroupId);

			rs = ps.executeQuery();

			while (rs.next()) {
				int groupId = rs.getInt(1);
				String groupName = rs.getString(2);
				String groupProfileName = rs.getString(3);
				String externalRef = rs.getString(4);
				String connectorId = rs.getString(5);

				TargetGroup tg = new TargetGroup();
				tg.setExternalRef(externalRef);
				tg.setGroupId(groupId);
				tg.setGroupName(groupName);
				tg.setConnectorId(connectorId);
				tg.setTargetId(targetId);
				tg.setGroupProfileName(groupProfileName);
				tg.setTargetName(t.getName());

				logger.finest("Preparing TargetGroup: " + tg);
				
				// Look up the cached group with the same key.
				String key = tg.createIBCacheKey();
				// targetGroups must have been set with setTargetGroups before this runs. On a miss
				// the immutable GUID stays unset, and updateEntitlementsTable then skips the group
				// if that GUID is null.
				TargetGroup cachedGroup = targetGroups.get(key);
				if (cachedGroup != null) {
					// cache hit: copy the immutable GUID
					tg.setImmutableGUID(cachedGroup.getImmutableGUID());
				} else {
					logger.fine("Group not found in IB groups cache: "+key);
				}

				groups.add(tg);
			}

			int lastEntitlementId = -1;
			migrationConfig.getMigrationState().setNextEntitlementId(lastEntitlementId);

		} catch (Exception e) {
			e.printStackTrace(System.err);
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			if (e instanceof SQLException) {
				// Let's print the SQL exception fully as it may be useful
				// even though the exception is bubbled up anyway.
				String msg = processException((SQLException) e);
				logger.severe(msg);
			}
			throw new MigrationException("Critical error. Migration can't continue: " + e.getLocalizedMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
		}

		return groups;
	}

	/**
	 * Update entitlements table.
	 *
	 * @param groups the groups
	 * @throws MigrationException the migration exception
	 */
	void updateEntitlementsTable(List<TargetGroup> groups) throws MigrationException {

		// For a null or empty list, no connection is opened.
		if (groups == null || groups.size() == 0) {
			return;
		}

		PreparedStatement ps = null;
		PreparedStatement psEventTarget = null;
		Statement s = null;
		Connection conn = null;

		String sql = null;
		String sqlEventTarget = null;

		try {

			// important part is placing multiple updates into a single batch and doing a single commit

			conn = getConnection();
			// With auto-commit off, the operation code insert and both update batches are
			// committed together at commit(), or are all rolled back.
			conn.setAutoCommit(false);

			// On PostgreSQL the temporary table is created on each call, and ON COMMIT DELETE ROWS
			// empties it at commit. Other databases insert into the schema's TMP_CODOPERATION
			// table.
			if (dbType == DbConfig.DbType.postgresql) {
				// On PostgreSQL a transaction scoped temporary table is created for the operation code.
				s = conn.createStatement();
				sql = "CREATE TEMPORARY TABLE TMP_CODOPERATION (CODE VARCHAR(64)) ON COMMIT DELETE ROWS";
				s.executeUpdate(sql);
				sql = "INSERT INTO TMP_CODOPERATION (CODE) VALUES (1)";
				s.executeUpdate(sql);
			} else {
				s = conn.createStatement();
				sql = MessageFormat.format(INSERT_COD_OPERATION, SCHEMA_NAME);
				s.executeUpdate(sql);
			}

			sql = MessageFormat.format(UPDATE_ENTITLEMENT_SQL, SCHEMA_NAME);
			sqlEventTarget = MessageFormat.format(UPDATE_ENTITLEMENT_EVENT_TARGET_SQL, SCHEMA_NAME);
			logger.finest(sql);
			logger.finest(sqlEventTarget);

			ps = conn.prepareStatement(sql);
			psEventTarget = conn.prepareStatement(sqlEventTarget);
			
			int[] result = new int[groups.size()];
			int i = 0;
			// the groups in the batches, in batch order
			List<TargetGroup> batchedGroups = new ArrayList<TargetGroup>();

			// Prepare batch
			for (TargetGroup targetGroup : groups) {
				int groupId = targetGroup.getGroupId();
				String externalRef = targetGroup.getImmutableGUID(); 

				// Groups that already hold a global id, or have no GUID, are left out of both
				// batches and of batchedGroups. That keeps batchedGroups.get(i) aligned with
				// result[i] and resultEventTarget[i].
				if (Utilities.isGlobalId(externalRef)) {
					logger.fine("This group appears to be already migrated to objectid: "+targetGroup);
					continue;
				}
				if (externalRef==null) {
					logger.warning("Immutable GUID on this group is missing: "+targetGroup);					
					continue;
				}
				ps.setString(1, externalRef);
				ps.setLong(2, groupId);
				logger.finest("Adding group to batch: "+targetGroup);
				ps.addBatch();
				
				psEventTarget.setString(1, externalRef);
				// EVENT_TARGET rows for this target name whose ATTR3 still holds the group's old
				// EXT_REF receive the new GUID.
				psEventTarget.setString(2, targetGroup.getExternalRef());
				psEventTarget.setString(3, targetGroup.getTargetName());
				logger.finest("Adding event target to batch: "+targetGroup);
				psEventTarget.addBatch();				
				batchedGroups.add(targetGroup);
			}

			result = ps.executeBatch();
			int[] resultEventTarget = psEventTarget.executeBatch();
			conn.commit();

			for (i = 0; i < result.length; i++) {
				// EXECUTE_FAILED is reported only by drivers that continue after a failed element.
				// The commit has already happened, so such failures are only logged.
				if (result[i] == PreparedStatement.EXECUTE_FAILED) {
					String msg = "There was  no exception, but batch element update was reported as failed for group " + batchedGroups.get(i) + "\nThe migration will continue.";
					logger.warning(msg);
				}
			}
			
			for (i = 0; i < resultEventTarget.length; i++) {
				if (resultEventTarget[i] == PreparedStatement.EXECUTE_FAILED) {
					String msg = "There was  no exception, but batch element update for EVENT_TARGET table was reported as failed for group " + batchedGroups.get(i) + "\nThe migration will continue.";
					logger.warning(msg);
				}
			}

			// groups.get(0) is the first input group, which may be one of the groups skipped
			// above.
			String msg = "Batch update starting with group " + groups.get(0) + " succeeded.";
			logger.info(msg);
			
		} catch (Exception e) {
			// none of the batch's updates stay
			try {
				// A rollback is attempted only when auto-commit is off, meaning the failure
				// happened after the transaction began.
				if (conn != null && !conn.getAutoCommit()) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace(System.err);
			}
			if (e instanceof SQLException) {
				// Let's print the SQL exception fully as it may be useful
				// even though the exception is bubbled up anyway.
				String msg = processException((SQLException) e);
				logger.severe(msg);
				throw new MigrationException("Critical error. Migration can't continue: " + msg);
			}
			logger.severe(e.getLocalizedMessage());
			e.printStackTrace(System.err);
			throw new MigrationException("Critical error. Migration can't continue: " + e.getLocalizedMessage());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (psEventTarget != null) {
					psEventTarget.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (s != null) {
					s.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Check for unprocessed out events.
	 *
	 * @param t the target, or null for all targets
	 * @return the number of unprocessed events
	 * @throws MigrationException the migration exception
	 */
	public int checkForUnprocessedOutEvents(Target t) throws MigrationException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String sql = null;

		// A null target counts events across all targets and binds no parameter.
		if (t == null) {
			// MessageFormat turns each doubled quote ''0'' into '0'. A single quote would begin a
			// quoted section, and {0} inside it would not be replaced.
			sql = MessageFormat.format(GET_UNPROCESSED_EVENTS_COUNT_SQL, SCHEMA_NAME);
		} else {
			sql = MessageFormat.format(GET_UNPROCESSED_TARGET_EVENTS_COUNT_SQL, SCHEMA_NAME);
		}

		int eventCount = 0;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(sql);
			String msg = sql;
			if (t != null) {
				ps.setInt(1, t.getId());
				msg = msg + "\nparams: targetId=" + t.getId();
			}
			logger.finest(msg);

			rs = ps.executeQuery();

			if (rs.next()) {
				eventCount = rs.getInt(1);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			if (e instanceof SQLException) {
				// Let's print the SQL exception fully as it may be useful
				// even though the exception is bubbled up anyway.
				String msg = processException((SQLException) e);
				logger.severe(msg);
			}
			throw new MigrationException("Critical error. Migration can't continue: " + e.getLocalizedMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
		}

		return eventCount;
	}

	/**
	 * Gets the entitlement count.
	 *
	 * @return the entitlement count
	 * @throws MigrationException the migration exception
	 */
	int getEntitlementCount() throws MigrationException {

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String sql = null;

		sql = MessageFormat.format(GET_TARGET_GROUP_COUNT_SQL, SCHEMA_NAME, migrationConfig.getGroupProfileName().trim().toLowerCase());

		try {
	
			conn = getConnection();
			ps = conn.prepareStatement(sql);
			String msg = sql;

			// the query compares against LOWER(P.NAME)
			ps.setString(1, migrationConfig.getGroupProfileName().trim().toLowerCase());
			msg = msg + "\nparams: groupProfileName=" + migrationConfig.getGroupProfileName();

			logger.finest(msg);
			rs = ps.executeQuery();		
			int entitlementCount = 0;
			// COUNT returns one row. If no row comes back, 0 is returned.
			if (rs.next())
				entitlementCount  = rs.getInt(1);
			return entitlementCount;
		} catch (Exception e) {
			e.printStackTrace(System.err);
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			if (e instanceof SQLException) {
				// Let's print the SQL exception fully as it may be useful
				// even though the exception is bubbled up anyway.
				String msg = processException((SQLException) e);
				logger.severe(msg);
			}
			throw new MigrationException("Critical error. Migration can't continue: " + e.getLocalizedMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace(System.err);
			}
		}
	}

}
