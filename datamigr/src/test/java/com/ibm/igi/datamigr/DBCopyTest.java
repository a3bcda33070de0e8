/*
 * Runs the two copy tools end to end between the PostgreSQL databases igi and igi_target. Before
 * each test, createTables rebuilds the same tables in both, seeds source rows and conflicting
 * target rows, and copies the scripts into the working directory. Each test writes a properties
 * file there from the template in basedir, runs DBCopy.main or DBCopyAsync.main, and checks the
 * target with assertCopied or checks the captured console output. The tests share the working
 * directory's files (settings, logs, scripts).
 */
package com.ibm.igi.datamigr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the copy tools, as their users do, against the local PostgreSQL stand-in (stubs/db/setup.sh):
 * database igi copied to igi_target.
 */
class DBCopyTest {

	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/";
	/**
	 * Settings templates and the scripts are read relative to basedir, but generated files land in
	 * the current directory.
	 */
	private static final Path BASEDIR = Paths.get(System.getProperty("basedir", "."));

	/**
	 * Each entry is "schema|DDL", split on the pipe in createTables and run identically in both
	 * databases.
	 */
	private static final String[] BOTH = {
		"iga_core|create table copy_parent (id int primary key, name varchar(32))",
		"iga_core|create table copy_child (id serial primary key, parent int references copy_parent(id))",
		"iga_core|create table ib_re_groups (id int, display_name varchar(64), display_name_lower varchar(64))",
		"iga_service|create table copy_sample (id serial primary key, name varchar(64), amount numeric(10,2), created timestamp, notes text, data bytea)",
		"iga_service|create table copy_skipped (id int)",
	};

	@BeforeEach
	void createTables() throws Exception {
		for (String db : new String[] { "igi", "igi_target" }) {
			for (String schema : new String[] { "iga_core", "iga_service" }) {
				// The login user is the schema name, so unqualified names resolve into that schema
				// under PostgreSQL's default search_path. The drop list also covers
				// copy_source_only, which exists only in igi.
				sql(db, schema, "drop table if exists copy_child, copy_parent, ib_re_groups, copy_sample, copy_skipped, copy_source_only");
			}
			for (String table : BOTH) {
				sql(db, table.split("\\|")[0], table.split("\\|")[1]);
			}
		}
		// Created only in the source, so the async run must skip it and log why.
		sql("igi", "iga_service", "create table copy_source_only (id int)");
		// a column the source does not have yet
		sql("igi_target", "iga_core", "alter table copy_parent add column note varchar(8)");
		sql("igi", "iga_service", "insert into copy_source_only values (1)");
		sql("igi", "iga_service", "insert into copy_skipped values (1)");
		// Target value 99 differs from the source's 1; since copy_skipped is excluded, 99 must
		// survive the run.
		sql("igi_target", "iga_service", "insert into copy_skipped values (99)");
		// One full row (the text is 'large text ' repeated 5000 times, 55000 characters, plus
		// three bytea bytes) and one row of nulls, so both large values and nulls are compared.
		sql("igi", "iga_service", "insert into copy_sample (name, amount, created, notes, data) values "
				+ "('first', 12.50, '2024-05-01 10:20:30', repeat('large text ', 5000), decode('00ff10', 'hex')), "
				+ "(null, null, null, null, null)");
		sql("igi", "iga_core", "insert into copy_parent values (1, 'one'), (2, 'two')");
		// The serial gives ids 1 to 3, which is why the aligned sequence must next return 4.
		sql("igi", "iga_core", "insert into copy_child (parent) values (2), (1), (2)");
		// A target-only row with id 7; equality with the source afterwards shows the copy replaces
		// the old target rows.
		sql("igi_target", "iga_core", "insert into copy_parent values (7, 'stale')");
		Files.createDirectories(Paths.get("scripts"));
		// REPLACE_EXISTING lets repeated runs overwrite the copies left by an earlier test.
		for (Path script : Files.newDirectoryStream(BASEDIR.resolve("../stubs/db/scripts"))) {
			Files.copy(script, Paths.get("scripts").resolve(script.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	void dbCopyCopiesSchemas() throws Exception {
		// iga_report_admin holds none of the test tables but is listed so the scripts also run on
		// it.
		writeSettings("myprop.properties", "iga_core,iga_service,iga_report_admin", null);
		DBCopy.main(new String[0]);
		assertCopied();
		assertTrue(Files.readString(Paths.get("log.txt")).contains("Copying table COPY_SAMPLE"));
	}

	@Test
	void dbCopyAsyncCopiesSchemasWithExecutors() throws Exception {
		writeSettings("migr.properties", "iga_core,iga_service,iga_report_admin", null);
		// Stdout is captured because the async tool reports completion and configuration errors
		// there.
		String out = runAsync();
		assertTrue(out.contains("EXECUTION COMPLETED SUCCESSFULLY"), out);
		assertCopied();
		// one log per executor, at most as many executors as tables
		assertTrue(Files.exists(Paths.get("executor-thread-0.log")));
		assertTrue(Files.exists(Paths.get("executor-thread-2.log")));
		assertTrue(Files.readString(Paths.get("main.log")).contains("Skipping table: COPY_SOURCE_ONLY because it is not in target schema!"));
	}

	@Test
	void configurationMistakesEndWithTheirMessage() throws Exception {
		String[][] cases = {
			{ "targetHost", " ", "Configuration error: targetHost is blank" },
			{ "sourcePort", "54x", "Configuration error: sourcePort is not a number" },
			{ "sourcePort", "70000", "Configuration error: sourcePort value is not allowed" },
			{ "targetDBType", "mysql", "Configuration error: DB type is unknown" },
			{ "executors", "101", "Configuration error: Illegal number of executors" },
			{ "executors", "many", "Configuration error: Number of executors is not numeric" },
		};
		for (String[] c : cases) {
			// Every case starts again from the template, so only one property is wrong per run.
			writeSettings("migr.properties", "iga_core", c);
			// The whole trimmed output must equal the message, so nothing else may be printed.
			assertEquals(c[2], runAsync().trim());
		}
	}

	@Test
	void helperColumnsOfReconTablesAreNotCopied() throws Exception {
		IgiDBSchema schema = new PGIgiDB("127.0.0.1", "5432", "igi", "", "").getDBSchema("iga_core", "igi");
		try (Connection conn = schema.getConnection()) {
			// Keys are sorted through a TreeSet so the comparison ignores map order;
			// display_name_lower must be absent.
			assertEquals(List.of("DISPLAY_NAME", "ID"), new ArrayList<>(new java.util.TreeSet<>(schema.getTableFields(conn, "IB_RE_GROUPS").keySet())));
		}
	}

	/**
	 * Row-by-row comparison ordered by id; for copy_parent the target selects only id and name
	 * because it has the extra note column.
	 */
	private void assertCopied() throws Exception {
		for (String table : new String[] { "iga_core|copy_parent", "iga_core|copy_child", "iga_service|copy_sample" }) {
			String[] t = table.split("\\|");
			assertEquals(rows("igi", t[0], "select * from " + t[1] + " order by id"),
					rows("igi_target", t[0], "select " + (t[1].equals("copy_parent") ? "id, name" : "*") + " from " + t[1] + " order by id"), table);
		}
		// The target-only column stays null on both copied rows.
		assertEquals(List.of("[2]"), rows("igi_target", "iga_core", "select count(*) from copy_parent where note is null"));
		assertEquals(List.of("[null, null, null, null, null]"), rows("igi_target", "iga_service",
				"select name, amount, created, notes, data from copy_sample where name is null"));
		// the excluded table is left alone, the table missing from the target is skipped
		assertEquals(List.of("[99]"), rows("igi_target", "iga_service", "select * from copy_skipped"));
		// triggers (here the foreign key's) are enabled again
		assertEquals(List.of(), rows("igi_target", "iga_core",
				"select tgname from pg_trigger where tgrelid = 'copy_child'::regclass and tgenabled <> 'O'"));
		// seq_align() moved the sequences past the copied ids
		assertEquals(List.of("[4]"), rows("igi_target", "iga_core", "select nextval('copy_child_id_seq')"));
		// the IGI scripts ran on iga_service and on the report schema
		assertEquals(List.of("[iga_report_admin, rep_query]", "[iga_report_admin, rep_visibility]", "[iga_service, tp_arc4s_sp]"),
				rows("igi_target", "iga_core", "select pronamespace::regnamespace::text, proname from pg_proc "
						+ "where proname in ('tp_arc4s_sp', 'rep_query', 'rep_visibility') order by 1, 2"));
	}

	/**
	 * Template values are kept except includedSchemas, the excluded tables and the optional
	 * change, which is applied last and so wins. The list "copy_other, COPY_SKIPPED" has a space
	 * and upper case, yet copy_skipped must still be excluded.
	 */
	private static void writeSettings(String fileName, String schemas, String[] change) throws IOException {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(BASEDIR.resolve(fileName).toFile())) {
			props.load(in);
		}
		props.setProperty("includedSchemas", schemas);
		props.setProperty("iga_service.excludedTables", "copy_other, COPY_SKIPPED");
		if (change != null) {
			props.setProperty(change[0], change[1]);
		}
		// Written to the current directory, leaving the template untouched.
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			props.store(out, null);
		}
	}

	private static String runAsync() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			DBCopyAsync.main(new String[0]);
		}
		finally {
			// Restored in finally, so a throwing run does not leave System.out redirected.
			System.setOut(stdout);
		}
		return out.toString();
	}

	private static void sql(String db, String schema, String sql) throws SQLException {
		// Each statement uses its own connection; JDBC's default autocommit makes it visible to
		// the tools right away.
		try (Connection conn = DriverManager.getConnection(URL + db, schema, "igi"); Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}

	private static List<String> rows(String db, String schema, String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection(URL + db, schema, "igi"); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// Byte arrays are rendered by content so they compare by value, and a null
					// becomes "null" through String.valueOf.
					row.add(value instanceof byte[] ? java.util.Arrays.toString((byte[]) value) : String.valueOf(value));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}
}
