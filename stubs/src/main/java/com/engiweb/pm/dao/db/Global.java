package com.engiweb.pm.dao.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the IGI global database settings, read from the classpath resource igi-database.properties:
 * db.type, db.url, db.password, and the database user of each realm (db.user.&lt;realm&gt;, else db.user).
 */
public class Global {

	private static Properties settings;

	static synchronized String getSetting(String key) {
		if (settings == null) {
			Properties loaded = new Properties();
			try (InputStream in = Global.class.getResourceAsStream("/igi-database.properties")) {
				loaded.load(in);
			} catch (IOException | NullPointerException e) {
				throw new IllegalStateException("Cannot read igi-database.properties", e);
			}
			settings = loaded;
		}
		return settings.getProperty(key);
	}

	public static String getDBUser(String realm) {
		String user = getSetting("db.user." + realm.toLowerCase());
		return user != null ? user : getSetting("db.user");
	}

	public static DBType getDBType() {
		return DBType.valueOf(getSetting("db.type"));
	}
}
