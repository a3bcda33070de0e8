/*
 * Serves ScimApplication from an embedded JDK HTTP server through Jersey and sends a GET to each
 * listed resource path. Each reply body must name the expected service, and the X-IGI-Interceptors
 * header must list exactly three interceptor names. A second test runs IGIErrorDef.main and checks
 * the CSV it writes: "class:" header lines, each followed by name,code lines.
 */
package com.ibm.igi.scimrestapplication.rest.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ScimApplicationTest {

	@Test
	void everyListedServiceAnswersUnderTheApplicationThroughTheInterceptors() throws Exception {
		// Port 0 lets the operating system choose a free port, which is read back from
		// server.getAddress() for each request.
		HttpServer server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:0/v2/"),
				ResourceConfig.forApplication(new ScimApplication()));
		try {
			// Each pair is a path under /v2/ and the body expected from it.
			String[][] services = { { "Security", "SecurityServices" }, { "Users", "ScimUserServices" }, { "Entitlements", "ScimEntitlementServices" },
				{ "Groups", "ScimGroupServices" }, { "Applications", "ScimApplicationServices" }, { "SoDPolicies", "ScimSoDServices" },
				{ "AccountConfigurations", "ScimAccountCfgServices" }, { "Targets", "ScimTargetServices" }, { "Accounts", "ScimAccountServices" },
				{ "arm/Requests", "ScimARMRequestServices" }, { "arm/Users", "ScimARMUserServices" }, { "arm/Workflows", "ScimARMWorkflowServices" },
				{ "arm/AccountConfigurations", "ScimARMAccountCfgServices" } };
			for (String[] service : services) {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/v2/" + service[0]).openConnection();
				assertEquals(service[1], new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
				// Set equality ignores order and implementation, so the TreeSet from
				// interceptors() matches Set.of.
				assertEquals(Set.of("AuthorizationInterceptor", "ForgotPasswordCheckInterceptor", "LightTokenAuthInterceptor"),
						interceptors(conn));
			}
		} finally {
			// Runs in finally so the server stops even when an assertion fails, with no delay for
			// open exchanges.
			server.stop(0);
		}
	}

	// the values of the response header X-IGI-Interceptors, whose name's case the server may change
	private static Set<String> interceptors(HttpURLConnection conn) {
		Set<String> names = new TreeSet<>();
		conn.getHeaderFields().forEach((name, values) -> {
			// getHeaderFields keys the status line under null, and equalsIgnoreCase(null) returns
			// false, so that entry is skipped safely.
			if ("X-IGI-Interceptors".equalsIgnoreCase(name)) {
				names.addAll(values);
			}
		});
		return names;
	}

	@Test
	void errorDefinitionsAreDumped() throws Exception {
		IGIErrorDef.main(new String[0]);
		List<String> lines = Files.readAllLines(Paths.get("C:\\Users\\devuser\\Desktop\\igi_errors.csv"));
		assertEquals("class: com.engiweb.toolkit.common.BackendException", lines.get(0));
		// The two lines right after this class header must be its first two entries, in this
		// order.
		int targetSchema = lines.indexOf("class: com.ibm.igi.targetschema.common.TargetSchemaException");
		assertEquals(List.of("TARGET_RESOURCE_TYPE_REQUIED,12501", "TARGET_EVENT_MARKER_NOT_FOUND,12502"), lines.subList(targetSchema + 1, targetSchema + 3));
		assertTrue(lines.containsAll(List.of("class: com.ibm.igi.mapping.common.MappingException", "class: com.engiweb.toolkit.common.DBMSException",
				"class: com.engiweb.toolkit.common.WarningException")), lines.toString());
		// Fixing the total at ten lines means any extra or missing line fails the test.
		assertEquals(10, lines.size());
	}
}
