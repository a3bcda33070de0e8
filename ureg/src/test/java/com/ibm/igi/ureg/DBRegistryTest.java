/*
 * Runs the user registry inside an embedded Felix framework against a live PostgreSQL database.
 * Once per class it starts the framework and registers a DataSource under the JNDI service name
 * that every test later passes as dataSourceJndiName. Before each test it deletes rows with ids of
 * 100 and up and inserts fresh fixtures. Each test then gets its own Activator from registry(),
 * which starts it on the shared bundle context and configures it. Password outcomes are checked
 * through the pwdmanagement columns that value() reads back.
 */
package com.ibm.igi.ureg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.cm.ConfigurationException;
import org.postgresql.ds.PGSimpleDataSource;

import com.ibm.websphere.security.PasswordCheckFailedException;
import com.ibm.websphere.security.Result;
import com.ibm.websphere.security.UserRegistry;

/**
 * The registry as an OSGi framework (Apache Felix) runs it, on the local PostgreSQL stand-in (stubs/db/setup.sh):
 * realm admin is schema iga_core, whose policy allows 3 password violations.
 */
class DBRegistryTest {

	/**
	 * Shared by all tests: one framework, one bundle context, and one data source used by the
	 * registry service and by the helpers below.
	 */
	private static Felix felix;
	private static BundleContext context;
	private static PGSimpleDataSource ds = new PGSimpleDataSource();

	@BeforeAll
	static void startFramework() throws Exception {
		// A new temporary storage directory per run means the framework never reuses a bundle
		// cache left behind by an earlier run.
		felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
		felix.start();
		context = felix.getBundleContext();
		ds.setUrl("jdbc:postgresql://127.0.0.1:5432/igi");
		ds.setUser("igi_app");
		ds.setPassword("igi");
		// The osgi.jndi.service.name property is the jdbc/igi name that registry() sets as
		// dataSourceJndiName.
		Hashtable<String, Object> props = new Hashtable<>();
		props.put("osgi.jndi.service.name", "jdbc/igi");
		context.registerService(DataSource.class, ds, props);
	}

	@AfterAll
	static void stopFramework() throws Exception {
		felix.stop();
	}

	@BeforeEach
	void users() throws Exception {
		// Only ids of 100 and up are deleted, so lower rows survive. In the inserts, ureg_new's
		// hash is over "101secret" (id then password) and its error count starts at 2. ureg_lock
		// starts at 3, the policy's limit. ureg_exp expired yesterday. The three multi codes
		// differ only in case. Entitlement 100 flattens to Manager (VIRTUALAPPLIANCE) and
		// Elsewhere (another application), and person 101 is employed in 100.
		sql("delete from iga_core.person where id >= 100",
			"delete from iga_core.pwdmanagement where id >= 100",
			"delete from iga_core.employment where person >= 100",
			"delete from iga_core.entitlement_flat_hier where parent >= 100",
			"delete from iga_core.entitlement where id >= 100",
			"delete from iga_core.application where id >= 100",
			"insert into iga_core.person values (101, 'ureg_new'), (102, 'ureg_old'), (103, 'ureg_off'), (104, 'ureg_exp'), "
				+ "(105, 'ureg_lock'), (106, 'ureg_multi'), (107, 'UREG_MULTI'), (108, 'Ureg_Multi')",
			"insert into iga_core.pwdmanagement (id, code, password, pwdcfg, person, numberloginerror, disabled, expire) values "
				+ "(101, 'ureg_new', '{SHA-256}" + hash("SHA-256", "101secret") + "', 1, 101, 2, 0, null), "
				+ "(102, 'ureg_old', '" + hash("SHA1", "secret") + "', 1, 102, 0, 0, null), "
				+ "(103, 'ureg_off', '" + hash("SHA1", "secret") + "', 1, 103, 0, 1, null), "
				+ "(104, 'ureg_exp', '" + hash("SHA1", "secret") + "', 1, 104, 0, 0, current_date - 1), "
				+ "(105, 'ureg_lock', '" + hash("SHA1", "secret") + "', 1, 105, 3, 0, null), "
				+ "(106, 'ureg_multi', null, 1, 106, 0, 0, null), (107, 'UREG_MULTI', null, 1, 107, 0, 0, null), "
				+ "(108, 'Ureg_Multi', null, 1, 108, 0, 0, null)",
			"insert into iga_core.application (id, name) values (100, 'VIRTUALAPPLIANCE'), (101, 'Other')",
			"insert into iga_core.entitlement (id, name, application) values (100, 'Role', 100), (101, 'Manager', 100), (102, 'Elsewhere', 101)",
			"insert into iga_core.entitlement_flat_hier values (100, 101), (100, 102)",
			"insert into iga_core.employment values (101, 100)");
	}

	@Test
	void activatorRegistersTheRegistryAndRefusesAnIncompleteConfiguration() throws Exception {
		Activator activator = registry(Map.of());
		// The registration is found through its service.pid filter and must be the same Activator
		// object that registry() started.
		assertSame(activator, context.getService(context.getServiceReferences(UserRegistry.class, "(service.pid=igiUserRegistry)").iterator().next()));
		// Each required key is checked on its own, and the exception names whichever one is
		// missing.
		assertEquals("dataSourceJndiName", assertThrows(ConfigurationException.class,
				() -> activator.updated(new Hashtable<>(Map.of("dbSchema", "iga_service")))).getProperty());
		assertEquals("dbSchema", assertThrows(ConfigurationException.class,
				() -> activator.updated(new Hashtable<>(Map.of("dataSourceJndiName", "jdbc/igi")))).getProperty());
		activator.stop(context);
	}

	@Test
	void checkPasswordRules() throws Exception {
		UserRegistry registry = registry(Map.of());
		// {SHA-256} salted with the pwdmanagement id: a success resets the error count and records the login
		assertEquals("ureg_new", registry.checkPassword("ureg_new", "secret"));
		// The count was 2 from the fixture, so "0" shows that the success reset it.
		assertEquals("0", value("numberloginerror", 101));
		assertNotNull(value("lastlogin", 101));
		// a wrong password is counted
		assertEquals("Wrong password", assertThrows(PasswordCheckFailedException.class, () -> registry.checkPassword("ureg_new", "bad")).getMessage());
		// The count starts again from the 0 left by the successful login just before.
		assertEquals("1", value("numberloginerror", 101));
		assertNotNull(value("lastwronglogin", 101));
		// unprefixed legacy SHA1, the realm given as a prefix (old behaviour) and kept in the security name
		assertEquals("admin/ureg_old", registry.checkPassword("admin/ureg_old", "secret"));
		assertEquals("Account not active", assertThrows(PasswordCheckFailedException.class, () -> registry.checkPassword("ureg_off", "secret")).getMessage());
		assertEquals("Account expired", assertThrows(PasswordCheckFailedException.class, () -> registry.checkPassword("ureg_exp", "secret")).getMessage());
		// The stored count of 3 already equals the policy's limit, so even the correct password is
		// refused.
		assertTrue(assertThrows(PasswordCheckFailedException.class, () -> registry.checkPassword("ureg_lock", "secret")).getMessage()
				.endsWith("has exceeded the password violation limit"));
	}

	@Test
	void getUsersHonoursPatternLimitAndRealmPrefix() throws Exception {
		UserRegistry registry = registry(Map.of());
		// Three rows come back although the limit is 2, all in lower case, and hasMore reports
		// that the limit was passed.
		Result result = registry.getUsers("ureg_multi", 2);
		assertEquals(List.of("ureg_multi", "ureg_multi", "ureg_multi"), result.getList());
		assertTrue(result.hasMore());
		// The pattern matches regardless of case, and with a limit of exactly 3 hasMore is false.
		result = registry.getUsers("UREG_multi", 3);
		assertEquals(3, result.getList().size());
		assertFalse(result.hasMore());
		assertEquals(List.of("admin/ureg_old"), registry.getUsers("admin/ureg_old", 0).getList());
		// new behaviour: the configured realm, no prefix
		registry = registry(Map.of("igiRealm", "admin"));
		// With igiRealm configured the bare name matches, and a realm prefix is no longer
		// stripped, so the prefixed form finds nothing.
		assertEquals(List.of("ureg_old"), registry.getUsers("ureg_old", 0).getList());
		assertEquals(List.of(), registry.getUsers("admin/ureg_old", 0).getList());
	}

	@Test
	void groupsAreTheVirtualAppliancePermissions() throws Exception {
		UserRegistry registry = registry(Map.of());
		// Of the entitlements under ureg_new's employment, only the one in VIRTUALAPPLIANCE
		// counts. The employed entitlement itself, Role, is not listed.
		assertEquals(List.of("Manager"), registry.getGroupsForUser("ureg_new"));
		assertEquals(List.of(), registry.getUniqueGroupIds("ureg_new"));
		Activator admin = registry(Map.of("isAdmin", "true"));
		assertEquals(List.of("Manager"), admin.getUniqueGroupIds("ureg_new"));
		// a later configuration without isAdmin ends the administrator behaviour
		admin.updated(new Hashtable<>(Map.of("dataSourceJndiName", "jdbc/igi", "dbSchema", "iga_service")));
		assertEquals(List.of(), admin.getUniqueGroupIds("ureg_new"));
	}

	/**
	 * Each call makes and starts a new Activator. The caller's settings are copied first and then
	 * the two required keys are set, so a caller cannot override them.
	 */
	private static Activator registry(Map<String, String> config) throws Exception {
		Activator activator = new Activator();
		activator.start(context);
		Hashtable<String, Object> props = new Hashtable<>(config);
		props.put("dataSourceJndiName", "jdbc/igi");
		props.put("dbSchema", "iga_service");
		activator.updated(props);
		return activator;
	}

	private static String hash(String algorithm, String text) throws Exception {
		// Base64 of the raw digest of the UTF-8 text, the same form the fixtures store in
		// pwdmanagement.password.
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String value(String column, long id) throws Exception {
		try (Connection conn = ds.getConnection(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select " + column + " from iga_core.pwdmanagement where id = " + id)) {
			// Only the first row is read. getString returns null for a SQL null, which the
			// assertNotNull checks depend on.
			rs.next();
			return rs.getString(1);
		}
	}

	private static void sql(String... statements) throws Exception {
		try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
			// Statements run in order on one connection. Under JDBC's default auto-commit each one
			// commits separately, and a failure stops the rest.
			for (String sql : statements) {
				st.execute(sql);
			}
		}
	}
}
