package com.ibm.igi.migration;

import java.io.Serializable;

/**
 * Configuration properties needed for connecting to the IGI and IB databases.
 */
public class DbConfig implements Serializable {

	private static final long serialVersionUID = 2290187456101325687L;

	public enum DbType {
		db2, oracle, postgresql
	}

	// number of entitlements read and updated in one batch (migration.entitlementUpdateBatchSize)
	public static int migrationEntitlementUpdateBatchSize = 1000;

	private DbType dbType = null;
	private String dbAddress = null;
	/**
	 * Package-private, because AbstractDatabaseDAO reads it directly.
	 */
	String dbName = null;
	private String dbUser = null;
	private String dbPwd = null;

	public DbConfig(DbType dbType, String dbAddress, String dbName, String dbUser, String dbPwd) {
		this.dbType = dbType;
		this.dbAddress = dbAddress;
		this.dbName = dbName;
		this.dbUser = dbUser;
		this.dbPwd = dbPwd;
	}

	public DbType getDbType() {
		return dbType;
	}

	public String getDbAddress() {
		return dbAddress;
	}

	public String getDbUser() {
		return dbUser;
	}

	public String getDbPwd() {
		return dbPwd;
	}

	@Override
	public String toString() {
		// only the password length is shown
		return "DbConfig [dbType=" + dbType + ", dbAddress=" + dbAddress + ", dbName=" + dbName + ", dbUser=" + dbUser
				+ ", dbPwd={" + (dbPwd == null ? 0 : dbPwd.length()) + "}]";
	}
}
