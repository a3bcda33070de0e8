package com.ibm.igi.ssoauth.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.websphere.security.openidconnect.PropagationHelper;

/**
 * GET /login of the application deployed as its web.xml says, with the id token a request carries.
 */
class SSOAuthApplicationTest {

	private static Server jetty;

	@BeforeAll
	static void start() throws Exception {
		jetty = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addFilter(PropagationHelper.Filter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ServletHolder jersey = context.addServlet(ServletContainer.class, "/*");
		jersey.setInitParameter("javax.ws.rs.Application", SSOAuthApplication.class.getName());
		jetty.setHandler(context);
		jetty.start();
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
	}

	@Test
	void aKnownUserGetsAnIGIToken() throws Exception {
		assertTrue(login("{\"sub\":\"jdoe\"}").startsWith("200 Ideas:jdoe:"));
		// warnings 101 and 103 still hand back a token
		assertTrue(login("{\"sub\":\"asmith\"}").startsWith("205 Ideas:asmith:"));
	}

	@Test
	void anythingElseIsUnauthorized() throws Exception {
		assertEquals("401 ", login("{\"sub\":\"cgreen\"}"));
		assertEquals("401 ", login("{\"sub\":\"nobody\"}"));
		assertEquals("401 ", login("{\"sub\":\" \"}"));
		assertEquals("401 ", login("{\"iss\":\"idp\"}"));
		assertEquals("401 ", login(null));
	}

	// the status and the decoded token answered for an id token with these claims
	private static String login(String claims) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort()
				+ "/login").openConnection();
		if (claims != null) {
			conn.setRequestProperty("Authorization", "Bearer eyJhbGciOiJub25lIn0."
					+ Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".");
		}
		int status = conn.getResponseCode();
		String token = status < 300 ? new String(Base64.getDecoder().decode(conn.getInputStream().readAllBytes()), StandardCharsets.UTF_8) : "";
		return status + " " + token;
	}
}
