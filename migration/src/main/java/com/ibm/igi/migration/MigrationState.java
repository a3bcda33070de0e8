/*
 * Keeps migration progress in the properties file migration.state in the working directory, so an
 * interrupted run can resume where it stopped. The constructor reads the next entitlement id, the
 * next target id and the last run time if the file exists; with no file they stay 0, 0 and null.
 * Setters change only memory, and store must be called to persist them. Each store rewrites the
 * whole file. A next target id of MIGRATION_DONE is what MigrationConfig treats as a completed
 * migration.
 */
package com.ibm.igi.migration;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationState {
	private final String STATE_FILE_NAME = "migration.state";
	private static final String MIGRATION_STATE_PROP_NAME_LAST_PROCESSED_ENTITLEMENT = "lastProcessedEntitlementId";
	private static final String MIGRATION_STATE_PROP_NAME_LAST_PROCESSED_TARGET = "nextTargetId";
	private static final String MIGRATION_STATE_PROP_NAME_LAST_RUN_TIMESTAMP = "lastRunTimestamp";
	/**
	 * The no-argument SimpleDateFormat uses the default locale's short date and time style, so
	 * parse and format agree only under the same locale, and seconds are not kept.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat();
	public static final int MIGRATION_DONE = -1; 


	/**
	 * Persisted under the key "lastProcessedEntitlementId" even though the field holds the next
	 * id.
	 */
	private int nextEntitlementId = 0;
	private int nextTargetId = 0;
	private Date lastRunTimestamp = null;

	private static Logger logger = Utilities.getLogger();

	public MigrationState() throws MigrationException {
		Properties props = new Properties();
		String stateFilePath = null;
		Reader inStream = null;
		try {
			String currentDir = Utilities.getCurrentDir();

			stateFilePath = currentDir + File.separatorChar + STATE_FILE_NAME;
			// A FileNotFoundException here, or an IOException from getCurrentDir, means a fresh
			// start, and the ids keep their zero defaults.
			inStream = new FileReader(stateFilePath);

		} catch (IOException e) {
			logger.info("IGI5231Migration: No " + STATE_FILE_NAME + " file found. Migration will start from the begining");			
		}
		if (inStream != null) {
			try {
				props.load(inStream);
				inStream.close();
				String strNextEntitlementId = props.getProperty(MIGRATION_STATE_PROP_NAME_LAST_PROCESSED_ENTITLEMENT);
				if (strNextEntitlementId != null) {
					// A non-numeric id throws NumberFormatException, which the outer catch turns
					// into MigrationException; a bad timestamp, by contrast, only warns and leaves
					// the field null.
					nextEntitlementId = Integer.valueOf(strNextEntitlementId);
				}
				String strNextConnectorId = props.getProperty(MIGRATION_STATE_PROP_NAME_LAST_PROCESSED_TARGET);
				if (strNextConnectorId != null) {
					nextTargetId = Integer.valueOf(strNextConnectorId);
				}
				String strLastRunTimestamp = props.getProperty(MIGRATION_STATE_PROP_NAME_LAST_RUN_TIMESTAMP);
				if (strLastRunTimestamp != null) {
					try {
						lastRunTimestamp = DATE_FORMAT.parse(strLastRunTimestamp);
					} catch (ParseException e) {
						e.printStackTrace();
						logger.log(Level.WARNING, e.getLocalizedMessage() ,e);
					}

				}
			} catch (Exception e) {
				// Any failure while loading or converting the file stops construction, so a
				// half-read state is never used.
				e.printStackTrace();
				throw new MigrationException("Couldn't read " + STATE_FILE_NAME + " or  file corrupted: " + stateFilePath);
			}
		}
	}

	public int getNextEntitlementId() {
		return nextEntitlementId;
	}

	public void setNextEntitlementId(int lastProcessedEntitlementId) {
		this.nextEntitlementId = lastProcessedEntitlementId;
	}

	public int getNextTargetId() {
		return nextTargetId;
	}

	public void setNextTargetId(int nextTargetId) {
		this.nextTargetId = nextTargetId;
	}

	public Date getLastRunTimestamp() {
		return lastRunTimestamp;
	}

	public void setLastRunTimestamp(Date lastRunTimestamp) {
		this.lastRunTimestamp = lastRunTimestamp;
	}


	/**
	 * Writes all three values at once. A null timestamp is first replaced by the current time, and
	 * that value is kept in the field, so later stores reuse it. Write failures end the JVM with
	 * status -2 instead of throwing, so callers never see a failed store.
	 */
	public void store() {
		Properties props = new Properties();
		String stateFilePath = null;
		FileWriter outStream = null;
		try {
			String strNextEntitlementId = String.valueOf(this.nextEntitlementId);
			props.setProperty(MIGRATION_STATE_PROP_NAME_LAST_PROCESSED_ENTITLEMENT, strNextEntitlementId);
			props.setProperty(MIGRATION_STATE_PROP_NAME_LAST_PROCESSED_TARGET, String.valueOf(this.nextTargetId));
			if (this.lastRunTimestamp == null) {
				this.lastRunTimestamp = new Date();
			}
			String strLastRunTimestamp = DATE_FORMAT.format(this.lastRunTimestamp);
			props.setProperty(MIGRATION_STATE_PROP_NAME_LAST_RUN_TIMESTAMP, strLastRunTimestamp);
			String currentDir = Utilities.getCurrentDir();
			stateFilePath = currentDir + File.separatorChar + STATE_FILE_NAME;
			outStream = new FileWriter(stateFilePath);
			if (outStream != null) {
				try {
					// With a null comment, Properties.store writes only its own date comment line
					// before the key=value pairs.
					props.store(outStream, null);
					outStream.close();
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Cannot store migration state!", e);
					System.exit(-2); // don't know if this is
										// ever going to
										// happen ...
				}
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Cannot store migration state!", e);
			System.exit(-2);
		}
	}
}
