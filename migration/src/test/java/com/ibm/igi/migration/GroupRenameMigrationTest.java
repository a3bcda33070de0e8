package com.ibm.igi.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import stubs.server.IBServer;
import stubs.server.LdapServer;

/**
 * The migration against the local PostgreSQL stand-in (stubs/db/setup.sh), the in-process stand-in
 * directory and the IB stand-in on port 8443, as the app runs it after reading its passwords.
 */
class GroupRenameMigrationTest {

	private static InMemoryDirectoryServer ldap;
	private static HttpsServer ib;

	@BeforeAll
	static void servers() throws Exception {
		ldap = LdapServer.start(0, 0, null);
		ib = IBServer.start(8443);
		Field logger = GroupRenameMigrationApp.class.getDeclaredField("logger");
		logger.setAccessible(true);
		logger.set(null, Utilities.getLogger());
	}

	@AfterAll
	static void stop() {
		ldap.shutDown(true);
		ib.stop(0);
	}

	@BeforeEach
	void data() throws Exception {
		sql("delete from iga_core.entitlement where application in (10, 11)",
			"insert into iga_core.entitlement (id, name, application, profile_type, ext_ref) values "
				+ "(11, 'Admins', 10, 1, '4411000000000000001'), (12, 'Developers', 10, 1, '4411000000000000002'), "
				+ "(13, 'Sales', 10, 1, '4411000000000000003'), (14, 'Support', 10, 1, '4411000000000000004'), "
				+ "(15, 'at', 11, 2, '5522000000000000001')",
			"delete from iga_core.event_target",
			"insert into iga_core.event_target values (1, 'AD Corp', '4411000000000000001'), (2, 'AD Corp', '4411000000000000003'), "
				+ "(3, 'Linux Hosts', '5522000000000000001')",
			"delete from iga_core.user_event_erc",
			"insert into iga_core.user_event_erc values (1, 1, 'AD Corp', '1', 1)",
			"delete from itimuser.ib_group_deltas",
			"insert into itimuser.ib_group_deltas values (1, '7832158657766986014', 'MODIFY-FAIL')");
		Files.deleteIfExists(Paths.get("migration.state"));
		config("Exit");
	}

	@Test
	void migratesGroupsInBatchesAndCompletes() throws Exception {
		String log = Files.readString(Paths.get("migration.log"));
		run(args());
		assertEquals(List.of("11 8d3c0f7e-1b2a-4c5d-9e6f-000000000001", "12 8d3c0f7e-1b2a-4c5d-9e6f-000000000002",
				"13 8d3c0f7e-1b2a-4c5d-9e6f-000000000003", "14 8d3c0f7e-1b2a-4c5d-9e6f-000000000004", "15 5522000000000000001"),
				rows("select id, ext_ref from iga_core.entitlement where application in (10, 11) order by id"));
		assertEquals(List.of("1 8d3c0f7e-1b2a-4c5d-9e6f-000000000001", "2 8d3c0f7e-1b2a-4c5d-9e6f-000000000003", "3 5522000000000000001"),
				rows("select id, attr3 from iga_core.event_target order by id"));
		assertEquals(List.of(), rows("select id from itimuser.ib_group_deltas"));
		String newLog = Files.readString(Paths.get("migration.log")).substring(log.length());
		assertEquals(2, newLog.split("Batch update starting with group").length - 1);
		assertTrue(newLog.contains("Reconciliation of AD Corp completed successfully"));
		assertEquals(MigrationState.MIGRATION_DONE, new MigrationState().getNextTargetId());
	}

	@Test
	void resumesAfterTheLastProcessedEntitlement() throws Exception {
		Files.writeString(Paths.get("migration.state"), "nextTargetId=1\nlastProcessedEntitlementId=12\n");
		run(args());
		assertEquals(List.of("11 4411000000000000001", "12 4411000000000000002", "13 8d3c0f7e-1b2a-4c5d-9e6f-000000000003",
				"14 8d3c0f7e-1b2a-4c5d-9e6f-000000000004"),
				rows("select id, ext_ref from iga_core.entitlement where application = 10 order by id"));
	}

	@Test
	void unprocessedEventsStopTheMigration() throws Exception {
		sql("insert into iga_core.user_event_erc values (2, 2, 'AD Corp', '0', 0)",
			"insert into itimuser.ib_group_deltas values (2, '7832158657766986014', 'ADD')");
		String message = assertThrows(MigrationException.class, () -> run(args())).getMessage();
		assertTrue(message.startsWith("Unprocessed outgoing events found: 1 \nUnprocessed IB sync events found: 1"), message);
		assertEquals(List.of("11 4411000000000000001"), rows("select id, ext_ref from iga_core.entitlement where id = 11"));

		config("Detect");
		String log = Files.readString(Paths.get("migration.log"));
		assertTrue(assertThrows(MigrationException.class, () -> run(args())).getMessage().startsWith("Unprocessed events found."));
		assertTrue(Files.readString(Paths.get("migration.log")).substring(log.length())
				.contains("Unprocessed IB  sync events found: 1 on Target [id=1, name=AD Corp, connectorId=7832158657766986014]"));
		assertEquals(List.of("11 4411000000000000001"), rows("select id, ext_ref from iga_core.entitlement where id = 11"));
	}

	@Test
	void elevenArgumentsGiveTheUsage() {
		String[] eleven = java.util.Arrays.copyOf(args(), 11);
		assertTrue(assertThrows(MigrationException.class, () -> run(eleven)).getMessage().startsWith("Invalid number of arguments."));
	}

	@Test
	void ldapLookUps() throws Exception {
		LdapDAO dao = LdapDAO.getInstance();
		dao.initialize(new MigrationConfig(null, null,
				new LdapConfig("ldap://127.0.0.1:" + ldap.getListenPort("ldap"), "ou=org,dc=com", "cn=root", "<password>"), null, null, null));
		assertTrue(dao.getGroupProfileNames().containsAll(List.of("ADGroupProfile", "PosLnxGroupProfile")));
		Map<String, TargetGroup> groups = dao.getGroupsForTarget("1909285845048583651");
		assertEquals(List.of("1001", "1002"), List.of(groups.get("1909285845048583651_poslnxgroupprofile_at").getImmutableGUID(),
				groups.get("1909285845048583651_poslnxgroupprofile_wheel").getImmutableGUID()));
		assertThrows(MigrationException.class, () -> dao.getGroupsForTarget("123"));
		assertEquals("5522000000000000001", dao.getGroup("1909285845048583651", "PosLnxGroupProfile", "at").getObjectId());
		assertNull(dao.getGroup("1909285845048583651", "PosLnxGroupProfile", "nosuch"));
		assertEquals("AD Corp", dao.findTargets("ADprofile")[0].getName());
	}

	@Test
	void connectionsFollowTheirSettings() throws Exception {
		// Oracle over SSL: the address is host:port, the database its own argument
		String[] oracle = args();
		oracle[0] = "oracle";
		oracle[1] = "ssl:127.0.0.1:1";
		assertTrue(assertThrows(MigrationException.class, () -> run(oracle)).getMessage().startsWith("DB Connection failed"));
		// a directory whose certificate is not in the trust store is refused
		String trustStore = System.clearProperty("javax.net.ssl.trustStore");
		try {
			assertThrows(MigrationException.class, () -> LdapDAO.getInstance().initialize(new MigrationConfig(null, null,
					new LdapConfig("ldaps://127.0.0.1:" + ldap.getListenPort("ldaps"), "ou=org,dc=com", "cn=root", "<password>"), null, null, null)));
		} finally {
			System.setProperty("javax.net.ssl.trustStore", trustStore);
		}
	}

	private String[] args() {
		return new String[] { "postgresql", "127.0.0.1:5432", "igi", "iga_core", "itimuser", "ldaps://127.0.0.1:" + ldap.getListenPort("ldaps"),
			"ou=org,dc=com", "cn=root", "127.0.0.1", "ISAdmin", "ADprofile", "ADGroupProfile" };
	}

	private static void config(String unprocessedEventsMethod) throws Exception {
		Files.writeString(Paths.get("migration.config"), "migration.entitlementUpdateBatchSize=2\n"
				+ "migration.uprocessedEventHandlingMethod=" + unprocessedEventsMethod + "\n");
	}

	// what main does once it has read the four passwords
	private static void run(String[] args) throws Exception {
		try {
			Method create = GroupRenameMigrationApp.class.getDeclaredMethod("createMigrationConfig", String[].class,
					String.class, String.class, String.class, String.class);
			create.setAccessible(true);
			MigrationConfig config = (MigrationConfig) create.invoke(null, args, "igi", "igi", "<password>", "secret");
			Constructor<GroupRenameMigrationApp> app = GroupRenameMigrationApp.class.getDeclaredConstructor(MigrationConfig.class);
			app.setAccessible(true);
			Method execute = GroupRenameMigrationApp.class.getDeclaredMethod("execute");
			execute.setAccessible(true);
			execute.invoke(app.newInstance(config));
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	private static void sql(String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/igi", "igi_app", "igi");
				Statement st = conn.createStatement()) {
			for (String sql : statements) {
				st.execute(sql);
			}
		}
	}

	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/igi", "igi_app", "igi");
				Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				rows.add(rs.getString(1) + " " + rs.getString(2));
			}
		}
		return rows;
	}
}
