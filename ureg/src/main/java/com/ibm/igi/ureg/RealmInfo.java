package com.ibm.igi.ureg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

/**
 * Holds, once per JVM, a map from lower-cased realm name to the schema name configured for that
 * realm, loaded from the tables of the given schema.
 */
public class RealmInfo {

	/** file level static variables **/
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18"
			+ "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";

	/**
	 * $schema is replaced as plain text before preparing, since JDBC cannot bind a schema name as
	 * a parameter.
	 */
	private static final String getRealmsQuery = "select id,name from $schema.realm";
	private static final String getAppQuery = "select id from $schema.cfg_application where (name=? and type=1)";
	private static final String getRealmSchemaQuery = "select value from $schema.cfg_config_prop where (cfg_application=? and realm=?)";
	private static final String applicationName = "ACCESSGOVERNANCECORE";

	private HashMap<String, String> schemas = new HashMap<String, String>();
	private long applicationId;

	/**
	 * The singleton instance
	 */
	private static volatile RealmInfo instance = null;

	/**
	 * Get the instance of the RealmInfo that contains all the loaded data from
	 * the database.
	 * 
	 * @param ds The access to the database
	 * @param schema The schema holding the realm configuration
	 * @return The loaded instance of RealmInfo
	 */
	public static RealmInfo getInstance(DataSource ds, String schema) {
		// The unlocked check is backed by the volatile field and rechecked under the lock in
		// initialize. Later calls return the first instance whatever ds and schema they pass.
		if (instance == null) {
			try {
				// If loading throws, the exception is printed and null is returned, and the next
				// call tries to load again.
				initialize(ds, schema);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return instance;
	}

	/**
	 * Perform initialization of the singleton instance.
	 * 
	 * @throws Exception
	 */
	private static synchronized void initialize(DataSource ds, String schema) throws Exception {

		// Already created, nothing to do.
		if (instance != null) {
			return;
		}
		instance = new RealmInfo(ds, schema);
		String msg = "########## Got Instance";
		System.out.println(msg);
	}

	/** Private constructor for new instances of the class. */
	private RealmInfo(DataSource ds, String schema) throws SQLException {

		Connection con = null;
		PreparedStatement appStatement = null;
		PreparedStatement realmsStatement = null;
		PreparedStatement schemaStatement = null;

		try {
			con = ds.getConnection();
			appStatement = con.prepareStatement(getAppQuery.replace("$schema", schema));
			appStatement.setString(1, applicationName);

			ResultSet appResultSet = appStatement.executeQuery();
			// With no matching application row the map stays empty, so getSchemaName returns null
			// for every realm.
			if (appResultSet.next()) {
				applicationId = appResultSet.getLong("ID");

				String msg = "########## Application ID: " + applicationId;
				System.out.println(msg);

				realmsStatement = con.prepareStatement(getRealmsQuery.replace("$schema", schema));
				ResultSet realmsResultSet = realmsStatement.executeQuery();
				while (realmsResultSet.next()) {
					String realmName = realmsResultSet.getString("NAME");
					msg = "########## Realm name: " + realmName;
					System.out.println(msg);
					long realmId = realmsResultSet.getLong("ID");
					msg = "########## Realm ID: " + realmId;
					System.out.println(msg);

					// One statement is prepared per realm, and the previous one is closed first,
					// so only the last is left for the finally block.
					if (schemaStatement != null) {
						schemaStatement.close();
					}
					schemaStatement = con.prepareStatement(getRealmSchemaQuery.replace("$schema", schema));
					schemaStatement.setLong(1, applicationId);
					schemaStatement.setLong(2, realmId);
					ResultSet schemasResultSet = schemaStatement.executeQuery();
					// Only the first property row of a realm is used, and a null value leaves the
					// realm unmapped.
					if (schemasResultSet.next()) {

						String schemaName = schemasResultSet.getString("VALUE");
						msg = "########## Schema name: " + schemaName;
						System.out.println(msg);
						if (schemaName != null) {
							// Keys are lower-cased so lookups ignore case. Realms differing only
							// in case share a key, and the later row wins.
							this.schemas.put(realmName.toLowerCase(), schemaName);
						}
					}
				}
			}

		} finally {
			try {
				if (appStatement != null) {
					appStatement.close();
				}
				if (realmsStatement != null) {
					realmsStatement.close();
				}
				if (schemaStatement != null) {
					schemaStatement.close();
				}

			}

			catch (SQLException e) {
				e.printStackTrace();
			}

			// The connection is closed in its own try, so it is still closed when closing a
			// statement throws.
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Retrieve the name of the schema associated with the given realm.
	 * 
	 * @param realmName The realm configured in the access governance suite.
	 * @return The corresponding schema name.
	 */
	public String getSchemaName(String realmName) {
		// Throws NullPointerException for a null name and returns null for an unknown realm.
		return this.schemas.get(realmName.toLowerCase());
	}

}
