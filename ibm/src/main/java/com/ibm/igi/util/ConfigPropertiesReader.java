package com.ibm.igi.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the configuration properties of the clients: the file named by the system property igi.config
 * (default config.properties in the working directory), and the defaults shipped with the library
 * (config-default.properties).
 */
public class ConfigPropertiesReader {

	private static final String CONFIG_FILE_PROPERTY = "igi.config";
	private static final String CONFIG_FILE = "config.properties";
	private static final String DEFAULT_CONFIG_RESOURCE = "/config-default.properties";

	/**
	 * Created lazily inside gInstance, under the class lock.
	 */
	private static ConfigPropertiesReader instance = null;

	private Properties properties = null;
	private Properties defaults = null;

	private ConfigPropertiesReader() {
	}

	public static synchronized ConfigPropertiesReader gInstance() {
		if (instance == null) {
			instance = new ConfigPropertiesReader();
		}
		return instance;
	}

	/**
	 * @return the value of the key in the configuration file
	 * @throws FileNotFoundException when there is no configuration file
	 */
	public synchronized String getProperty(String key) throws FileNotFoundException, IOException {
		// The file is read once, on first use, so later edits to it are not seen. If the read
		// fails, properties stays null and the next call tries again.
		if (properties == null) {
			Properties loaded = new Properties();
			try (InputStream in = new FileInputStream(System.getProperty(CONFIG_FILE_PROPERTY, CONFIG_FILE))) {
				loaded.load(in);
			}
			// Assigned only after a full load, so a failed read never leaves a partly filled set
			// in place.
			properties = loaded;
		}
		return properties.getProperty(key);
	}

	/**
	 * @return the default value of the key
	 */
	public synchronized String getPropertyFromDefault(String key) throws IOException {
		if (defaults == null) {
			Properties loaded = new Properties();
			// The leading slash resolves the resource from the root of the class path.
			try (InputStream in = ConfigPropertiesReader.class.getResourceAsStream(DEFAULT_CONFIG_RESOURCE)) {
				loaded.load(in);
			}
			defaults = loaded;
		}
		return defaults.getProperty(key);
	}
}
