package com.ibm.igi.examples;

import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.cm.ManagedService;
import org.postgresql.ds.PGSimpleDataSource;

import com.ibm.igi.ureg.Activator;
import com.ibm.websphere.security.Result;
import com.ibm.websphere.security.UserRegistry;

/**
 * Plays Liberty's part for the custom user registry bundle (ureg) with an embedded Apache Felix
 * framework: registers the IGI database as a DataSource service, starts the bundle's Activator,
 * configures it as Configuration Admin would and calls the UserRegistry service found in the framework.
 *
 * Usage: UserRegistryHost checkPassword USER PASSWORD | getUsers PATTERN LIMIT | getGroupsForUser USER
 * Configuration (system properties): dbSchema (iga_service), wasRealm, igiRealm (unset: old behaviour),
 * isAdmin, jdbc.url (jdbc:postgresql://127.0.0.1:5432/igi), jdbc.user (igi_app), jdbc.password (igi).
 */
public class UserRegistryHost {

	public static void main(String[] args) throws Exception {
		String command = args.length > 0 ? args[0] : "";
		// A fresh temporary storage directory per run, so no bundle cache from an earlier run is
		// reused.
		Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
		felix.start();
		try {
			BundleContext context = felix.getBundleContext();

			PGSimpleDataSource ds = new PGSimpleDataSource();
			ds.setUrl(System.getProperty("jdbc.url", "jdbc:postgresql://127.0.0.1:5432/igi"));
			ds.setUser(System.getProperty("jdbc.user", "igi_app"));
			ds.setPassword(System.getProperty("jdbc.password", "igi"));
			Hashtable<String, Object> dsProps = new Hashtable<>();
			dsProps.put("osgi.jndi.service.name", "jdbc/igi");
			// Registered before the Activator starts. The JNDI name must equal dataSourceJndiName
			// in the configuration below.
			context.registerService(DataSource.class, ds, dsProps);

			// The Activator runs with the framework's own context; no ureg bundle is installed.
			new Activator().start(context);

			// Configuration Admin hands the configuration to the managed service of the registry's pid
			Hashtable<String, Object> config = new Hashtable<>();
			config.put("dataSourceJndiName", "jdbc/igi");
			config.put("dbSchema", System.getProperty("dbSchema", "iga_service"));
			// An unset property leaves its key out of the configuration rather than putting null.
			for (String name : new String[] { "wasRealm", "igiRealm", "isAdmin" }) {
				if (System.getProperty(name) != null) {
					config.put(name, System.getProperty(name));
				}
			}
			// Throws NoSuchElementException when no managed service has pid igiUserRegistry; the
			// catch below reports it as refused.
			context.getService(context.getServiceReferences(ManagedService.class, "(service.pid=igiUserRegistry)")
					.iterator().next()).updated(config);

			UserRegistry registry = context.getService(context.getServiceReference(UserRegistry.class));
			switch (command) {
			case "checkPassword":
				// Missing arguments or a non-numeric LIMIT throw, and are printed as refused
				// rather than ending the run with a trace.
				System.out.println("checkPassword: " + registry.checkPassword(args[1], args[2]));
				break;
			case "getUsers":
				Result result = registry.getUsers(args[1], Integer.parseInt(args[2]));
				System.out.println("getUsers: " + result.getList() + (result.hasMore() ? " (more)" : ""));
				break;
			case "getGroupsForUser":
				System.out.println("getGroupsForUser: " + registry.getGroupsForUser(args[1]));
				System.out.println("getUniqueGroupIds: " + registry.getUniqueGroupIds(args[1]));
				break;
			default:
				System.out.println("Usage: checkPassword USER PASSWORD | getUsers PATTERN LIMIT | getGroupsForUser USER");
			}
		}
		catch (Exception e) {
			System.out.println(command + " refused: " + e);
		}
		finally {
			// Stopping in finally releases the framework even after a failure; waitForStop(0)
			// waits with no timeout.
			felix.stop();
			felix.waitForStop(0);
		}
	}
}
