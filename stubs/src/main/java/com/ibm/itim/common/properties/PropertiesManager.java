package com.ibm.itim.common.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for ITIM's properties manager: a property of the properties file &lt;name&gt;.properties on the classpath.
 */
public class PropertiesManager {

	private static final PropertiesManager INSTANCE = new PropertiesManager();

	public static PropertiesManager gInstance() {
		return INSTANCE;
	}

	public String getProperty(String propertiesFile, String key) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = PropertiesManager.class.getResourceAsStream("/" + propertiesFile + ".properties")) {
			if (in == null) {
				throw new IOException("No properties file " + propertiesFile);
			}
			properties.load(in);
		}
		return properties.getProperty(key);
	}
}
