/*
 * Drives the target schema service end to end: a Jersey server on a free local port hosts the REST
 * application, a proxy from RestClientFactory calls it, and row counts are read straight from
 * PostgreSQL. The main test deletes any existing schema first, registers twice to show
 * replacement, reads the result back, checks that a refused registration leaves the stored rows
 * alone, and deletes. A second test checks refusals by their error codes.
 */
package com.ibm.igi.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.DBMSException;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.targetschema.backend.business.rest.TargetSchemaServices;
import com.ibm.igi.targetschema.common.TargetSchemaException;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaDefinitionBean;
import com.ibm.igi.targetschema.common.frontendbean.TargetSchemaMetaBean;
import com.ibm.interfaces.ITargetSchemaServices;
import com.sun.net.httpserver.HttpServer;

/**
 * The target schema service, served by the IGI REST application over HTTP and called through the 001
 * client proxy, on the local PostgreSQL stand-in (stubs/db/setup.sh).
 */
class TargetSchemaServicesTest {

	private static final String TARGET = "AD Corp";
	private static HttpServer server;
	private static ITargetSchemaServices service;

	@BeforeAll
	static void start() {
		server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:0/"), ResourceConfig.forApplication(new IGIRestApplication()));
		// The proxy is created only after this property names the chosen port.
		System.setProperty("LOCAL_REST_URL", "http://127.0.0.1:" + server.getAddress().getPort());
		service = RestClientFactory.getClient(ITargetSchemaServices.class);
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@Test
	void registerReadReplaceAndDeleteASchema() throws Exception {
		// Starting with a delete keeps the test independent of rows left by earlier runs.
		service.deleteTargetSchema(TARGET, null, "token", "Ideas");
		service.registerTargetSchema(TARGET, schema("User", "erUid", "erGroup"), "token", "Ideas");
		// Registering again for the same target replaces the first schema: afterwards there is one
		// meta row and one definition row, which holds the attribute list, here only erUid.
		TargetSchemaBean registered = service.registerTargetSchema(TARGET, schema("User", "erUid"), "token", "Ideas").getResponse();
		// The stored target id is 1, the id of this target in the test database, which the rename
		// below also uses.
		assertEquals(Long.valueOf(1), registered.getTargetSchemaMeta().getTargetId());

		List<TargetSchemaBean> schemas = service.getTargetSchema(null, new Paging(10), TARGET, "token", "Ideas").getResponse();
		assertEquals(1, schemas.size());
		assertEquals("erUid", schemas.get(0).getTargetSchemaDefinition().getDefinition().get(0).getName());
		// The definition refers back to its meta row through targetSchemaMeta_id.
		assertEquals(registered.getTargetSchemaMeta().getId(), schemas.get(0).getTargetSchemaDefinition().getTargetSchemaMeta_id());
		assertEquals("User", service.getTargetSchemaMeta(null, null, TARGET, "token", "Ideas").getResponse().get(0).getResourceType());
		assertEquals("1 1", rows());
		// a registration that fails keeps the schema it would replace (here the target was renamed)
		update("update target set name = 'AD Corp (old)' where id = 1");
		// The finally block restores the target name even if the assertion fails, so later steps
		// and tests still find the target.
		try {
			assertEquals(12502, assertThrows(TargetSchemaException.class,
					() -> service.registerTargetSchema(TARGET, schema("User", "erGroup"), "token", "Ideas")).getErrorCode());
		} finally {
			update("update target set name = 'AD Corp' where id = 1");
		}
		// The counts are unchanged after the refused registration.
		assertEquals("1 1", rows());

		service.deleteTargetSchema(TARGET, null, "token", "Ideas");
		assertEquals(0, service.getTargetSchema(null, null, TARGET, "token", "Ideas").getResponse().size());
		// Deleting removes both the meta row and the definition row.
		assertEquals("0 0", rows());
	}

	@Test
	void refusals() {
		// A schema without a resource type is refused with 12501.
		assertEquals(12501, assertThrows(TargetSchemaException.class,
				() -> service.registerTargetSchema(TARGET, schema(null, "erUid"), "token", "Ideas")).getErrorCode());
		// An unknown target is refused with 12502.
		assertEquals(12502, assertThrows(TargetSchemaException.class,
				() -> service.registerTargetSchema("No such target", schema("User", "erUid"), "token", "Ideas")).getErrorCode());
		// Called directly, not over HTTP, and with null where the other calls pass a token, the
		// service throws DBMSException 318.
		assertEquals(318, assertThrows(DBMSException.class,
				() -> new TargetSchemaServices().getTargetSchema(null, null, TARGET, null, "Ideas")).getErrorCode());
	}

	/**
	 * Builds a schema with one string attribute per name; the meta and definition objects are
	 * always created, so only the resource type can be left null.
	 */
	private static TargetSchemaBean schema(String resourceType, String... attributes) {
		TargetSchemaBean schema = new TargetSchemaBean();
		schema.setTargetSchemaMeta(new TargetSchemaMetaBean());
		schema.getTargetSchemaMeta().setResourceType(resourceType);
		schema.setTargetSchemaDefinition(new TargetSchemaDefinitionBean());
		schema.getTargetSchemaDefinition().setDefinition(new java.util.ArrayList<>());
		for (String name : attributes) {
			SchemaAttributeObject attribute = new SchemaAttributeObject();
			attribute.setName(name);
			attribute.setType("string");
			schema.getTargetSchemaDefinition().getDefinition().add(attribute);
		}
		return schema;
	}

	private static void update(String sql) throws Exception {
		// Each call commits on its own under auto-commit, so the rename is visible to the service
		// before the next request.
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/igi", "iga_core", "igi");
				Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}

	// the numbers of meta and definition rows of the target in the database
	private static String rows() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/igi", "iga_core", "igi");
				Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("select (select count(*) from target_schema_meta "
						+ "where event_marker = 'AD Corp'), (select count(*) from target_schema_definition d join target_schema_meta m "
						+ "on m.id = d.target_schema_meta where m.event_marker = 'AD Corp')")) {
			// Two scalar subqueries without a FROM always produce exactly one row, so next() needs
			// no check.
			rs.next();
			return rs.getLong(1) + " " + rs.getLong(2);
		}
	}
}
