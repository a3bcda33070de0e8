/*
 * Holds the connection settings passed in by the caller, applies optional tuning values from
 * migration.config in the working directory, and loads the saved migration progress. The
 * constructor reads the properties file first, so the batch size, log level and unprocessed-events
 * method are in effect before the state is loaded. It then builds a MigrationState. If that state
 * records completion, the JVM exits with status 0 and the constructor never returns. The batch
 * size is written into a static field of DbConfig, so it applies to every DbConfig, not only the
 * ones held here.
 */
package com.ibm.igi.migration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationConfig {

	/**
	 * Resolved against the canonical current directory from Utilities.getCurrentDir, not the
	 * location of the jar.
	 */
	public static final String CONFIG_FILE_NAME = "migration.config";
	public static final String CONFIG_PROP_BATCH_SIZE = "migration.entitlementUpdateBatchSize";
	public static final String CONFIG_LOGGING_LEVEL = "migration.logging.level";
	/**
	 * The value must match an UnprocessedEventsMethod constant name exactly, case included, e.g.
	 * "Ignore"; anything else makes valueOf throw, and the default stays.
	 */
	public static final String CONFIG_UNPROCESSED_EVENT_HANDLING_METHOD = "migration.uprocessedEventHandlingMethod";
	private static Logger logger = Utilities.getLogger();
	private LdapConfig ldapConfig = null;
	private DbConfig igiDbConfig = null;
	private DbConfig ibDbConfig = null;
	private IBConfig ibConfig = null;
	private MigrationState migrationState = null;
	private String targetProfileName = null;
	private String groupProfileName = null;
	/**
	 * Receives every key in the file, but only the three keys above are interpreted; the rest are
	 * only shown by toString.
	 */
	private Properties configPops = new Properties();

	
	public enum UnprocessedEventsMethod {
		Exit, Ignore, Detect
	}

	/**
	 * Package-private and left at Exit when the file is absent or the configured value is not a
	 * constant name.
	 */
	UnprocessedEventsMethod unprocessedEventsMethod = UnprocessedEventsMethod.Exit;

	/**
	 * Stores the given objects as they are, with no null checks; may throw MigrationException from
	 * the config file or from the state file.
	 */
	public MigrationConfig(DbConfig igiDbConfig, DbConfig ibDbConfig, 
			LdapConfig ldapConfig, IBConfig ibConfig, 
			String targetProfileName, String groupProfileName) throws MigrationException {
		this.readConfigProperties();
		this.igiDbConfig = igiDbConfig;
		this.ibDbConfig = ibDbConfig;
		this.ldapConfig = ldapConfig;
		this.ibConfig = ibConfig;
		this.targetProfileName = targetProfileName;
		this.groupProfileName = groupProfileName;
		this.migrationState = new MigrationState();
		// MIGRATION_DONE (-1) is the next target id that marks a finished run, so restarting after
		// completion just logs, prints and ends the process.
		if (this.migrationState.getNextTargetId() == MigrationState.MIGRATION_DONE) {
			String msg = "Migration completed. Exiting.";
			logger.info(msg);
			System.out.println(msg);
			System.exit(0);
		}

	}
	
	/**
	 * A missing config file is not an error: the FileReader failure, or a failure of
	 * getCurrentDir, is only logged and defaults are kept. Each of the three values is parsed in
	 * its own try, so a bad value prints a warning and leaves only that setting unchanged.
	 * MigrationException is raised only when the opened file cannot be loaded or closed.
	 */
	private void readConfigProperties() throws MigrationException {
		String configFilePath = null;
		Reader inStream = null;
		try {

			configFilePath = Utilities.getCurrentDir() + File.separator + CONFIG_FILE_NAME;
			inStream = new FileReader(configFilePath);

		} catch (IOException e) {
			logger.info("No " + CONFIG_FILE_NAME + " file found. Migration will use default configuration");
		}

		if (inStream != null) {
			try {
				this.configPops.load(inStream);
				inStream.close();
				String strBatchSize = configPops.getProperty(CONFIG_PROP_BATCH_SIZE);
				if (strBatchSize != null) {
					try {
						// For example "500" sets the shared batch size to 500, while "abc" throws
						// NumberFormatException, which is printed and logged, and the previous
						// value is kept.
						DbConfig.migrationEntitlementUpdateBatchSize = Integer.valueOf(strBatchSize);
					} catch (Exception e) {
						System.err.println(e.getLocalizedMessage());
						logger.warning(e.getLocalizedMessage());
					}
				}
				String strLoggingLevel = configPops.getProperty(CONFIG_LOGGING_LEVEL);
				if (strLoggingLevel != null) {
					try {
						// The level goes on the handlers, not the logger, because Utilities sets
						// the logger itself to ALL; "WARNING" therefore keeps INFO records out of
						// migration.log. Level.parse also accepts numeric values such as "800".
						for (Handler h : logger.getHandlers()) {
							h.setLevel(Level.parse(strLoggingLevel));
						}						
					} catch (Exception e) {
						System.err.println(e.getLocalizedMessage());
						logger.warning(e.getLocalizedMessage());
					}
				}
				String strUnprocessedEventsMethod = configPops.getProperty(CONFIG_UNPROCESSED_EVENT_HANDLING_METHOD);
				if (strUnprocessedEventsMethod != null) {
					try {
						this.unprocessedEventsMethod = UnprocessedEventsMethod.valueOf(strUnprocessedEventsMethod);
					} catch (Exception e) {
						System.err.println(e.getLocalizedMessage());
						logger.warning(e.getLocalizedMessage());
					}
				}
			} catch (IOException e) {
				// Reached only when load or close fails; a bad value for a single key is handled
				// by the inner catches above.
				e.printStackTrace();
				throw new MigrationException("Couldn't read " + CONFIG_FILE_NAME + " file or file corrupted: " + configFilePath);
			}
		}
	}


	public LdapConfig getLdapConfig() {
		return this.ldapConfig;
	}
	
	public DbConfig getIgiDbConfig() {
		return this.igiDbConfig;
	}

	public DbConfig getIbDbConfig() {
		return this.ibDbConfig;
	}

	public IBConfig getIbConfig() {
		return this.ibConfig;
	}

	public String getGroupProfileName() {
		return this.groupProfileName;
	}

	public MigrationState getMigrationState() {
		return this.migrationState;
	}

	public String getTargetProfileName() {
		return targetProfileName;
	}

	@Override
	public String toString() {
		return "MigrationConfig [ldapConfig=" + ldapConfig + ", igiDbConfig=" + igiDbConfig + ", ibDbConfig="
				+ ibDbConfig + ", ibConfig=" + ibConfig + ", migrationState=" + migrationState + ", targetProfileName="
				+ targetProfileName + ", groupProfileName=" + groupProfileName + ", configPops=" + configPops
				+ ", unprocessedEventsMethod=" + unprocessedEventsMethod + "]";
	}

}
