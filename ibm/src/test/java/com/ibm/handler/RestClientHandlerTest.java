/*
 * Tests the client proxies that RestClientFactory.getClient builds, against a local HttpServer.
 * start binds the server to a free port and points LOCAL_REST_URL at it. Each test calls answering
 * to set the status and JSON the server returns, then calls a proxy method. It then compares the
 * recorded request, or the unwrapped response or exception, with what the interface annotations
 * imply. The server state is static and shared, so calls must run one at a time.
 */
package com.ibm.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.validation.constraints.NotNull;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.AuthorizationException;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.igi.mapping.common.frontendbean.AttributePermMappingBean;
import com.ibm.interfaces.IAttributePermMappingServices;
import com.ibm.interfaces.ISecurityServices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The IGI REST client proxy against an HTTP server that records each request and answers what the test sets.
 */
class RestClientHandlerTest {

	private static HttpServer server;
	/**
	 * Holds the method, URI, token and realm headers and the body of the last request. Each call
	 * overwrites it, so a test checks it before making its next call.
	 */
	private static String request;
	private static int status;
	private static String answer;

	@BeforeAll
	static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", RestClientHandlerTest::handle);
		server.start();
		System.setProperty("LOCAL_REST_URL", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		// A missing header prints as null. An empty body leaves a trailing space, which the GET
		// assertions include.
		request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " token=" + exchange.getRequestHeaders().getFirst("token")
				+ " realm=" + exchange.getRequestHeaders().getFirst("realm") + " "
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// Uses the byte length as the content length. answer must be set before any request,
		// because getBytes fails on null.
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * An interface declared inside the test, so the proxy is checked on a type that has no service
	 * behind it; the handler answers any path.
	 */
	@Path("/notes")
	interface INotes {
		@POST
		@Produces(MediaType.APPLICATION_JSON)
		RestResponse<String> add(@NotNull String note);
	}

	/**
	 * Sets what the server will answer and builds a new proxy, so the handler reads these values
	 * on the next request.
	 */
	private static IAttributePermMappingServices answering(int httpStatus, String json) {
		status = httpStatus;
		answer = json;
		return RestClientFactory.getClient(IAttributePermMappingServices.class);
	}

	@Test
	void sendsTheAnnotatedParametersAndUnwrapsTheResponse() throws Exception {
		AttributePermMappingBean filter = new AttributePermMappingBean();
		filter.setName("group");
		filter.setEnabled(1L);
		// Paging(5) becomes the query firstResult=0&maxResults=5. The filter's set fields become
		// matrix parameters on the last path segment, and token and realm go out as headers.
		RestResponse<BeanList<AttributePermMappingBean>> response = answering(200, "{\"response\":[{\"name\":\"group\",\"id\":7}]}")
				.getPermissionMappings(filter, new Paging(5), "Accounts", "tok", "Ideas");
		assertEquals("GET /mappingService/permission/Accounts;name=group;enabled=1?firstResult=0&maxResults=5 token=tok realm=Ideas ", request);
		assertEquals(Long.valueOf(7), response.getResponse().get(0).getId());

		AttributePermMappingBean added = new AttributePermMappingBean();
		added.setName("role");
		assertEquals("role", answering(200, "{\"response\":{\"name\":\"role\"}}")
				.addPermissionMapping("Accounts", added, "tok", "Ideas").getResponse().getName());
		assertEquals("POST /mappingService/permission/Accounts token=tok realm=Ideas {\"name\":\"role\"}", request);

		// The space in "a b" is encoded as %20 in the path. startsWith is used because the headers
		// and body are not checked here.
		answering(200, "{}").deletePermissionMappingValue("Accounts", "group", "a b", "tok", "Ideas");
		assertTrue(request.startsWith("DELETE /mappingService/permission/Accounts/group/value/a%20b "), request);
	}

	@Test
	void errorsBecomeExceptions() {
		// A 200 reply whose JSON has errorCode and classFamily is raised as that exception class,
		// with causedBy as the message of its cause.
		DBMSException envelope = assertThrows(DBMSException.class, () -> answering(200,
				"{\"errorCode\":702,\"errorMessage\":\"not found\",\"classFamily\":\"com.engiweb.toolkit.common.DBMSException\",\"causedBy\":\"db\"}")
				.deletePermissionMapping("Accounts", "group", "tok", "Ideas"));
		assertEquals(702, envelope.getErrorCode());
		assertEquals("not found", envelope.getMessage());
		assertEquals("db", envelope.getCausedBy().getMessage());
		// With no error envelope, status 400 becomes a BackendException with code 310, and 401
		// becomes an AuthorizationException with code 401.
		assertEquals(310, assertThrows(BackendException.class, () -> answering(400, "{}")
				.deletePermissionMapping("Accounts", "group", "tok", "Ideas")).getErrorCode());
		assertEquals(401, assertThrows(AuthorizationException.class, () -> answering(401, "{}")
				.deletePermissionMapping("Accounts", "group", "tok", "Ideas")).getErrorCode());
	}

	@Test
	void bodyAndPathParametersOfOtherForms() throws Exception {
		answering(200, "{\"response\":\"ok\"}");
		// a body parameter with a validation annotation only, on a method without @Consumes
		assertEquals("ok", RestClientFactory.getClient(INotes.class).add("hello").getResponse());
		assertEquals("POST /notes token=null realm=null hello", request);
		RestClientFactory.getClient(ISecurityServices.class).startRepresented("bob", "Ideas");
		// This method sends the user in the path and realm as a query parameter, not as a header.
		assertEquals("GET /security/represented/bob?realm=Ideas token=null realm=null ", request);
	}
}
