package common.direct;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the IGI direct factory: the implementation of a direct interface by its name, from the
 * name-to-class mappings that the parts ship as classpath resources directs.properties. One instance per name.
 */
public class DirectFactory {

	private static Properties classes;
	private static final Map<String, Object> directs = new HashMap<String, Object>();

	public static synchronized Object getDirectInterface(String name) {
		Object direct = directs.get(name);
		if (direct == null) {
			String className = mappings().getProperty(name);
			if (className == null) {
				throw new IllegalArgumentException("No direct interface named " + name);
			}
			try {
				direct = Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create the direct interface " + name, e);
			}
			directs.put(name, direct);
		}
		return direct;
	}

	private static Properties mappings() {
		if (classes == null) {
			Properties all = new Properties();
			try {
				Enumeration<URL> resources = DirectFactory.class.getClassLoader().getResources("directs.properties");
				while (resources.hasMoreElements()) {
					try (InputStream in = resources.nextElement().openStream()) {
						all.load(in);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read directs.properties", e);
			}
			classes = all;
		}
		return classes;
	}
}
