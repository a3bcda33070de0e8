package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the IGI server's password service: HTTP on 127.0.0.1, answering as RestResponse JSON the calls
 * of the password reset servlet, from a data file of users, their security questions and answers and their
 * accounts (default the classpath resource stubs/pwdservice.json). It checks the answers, counts the wrong
 * attempts (a user is locked after maxAttempts) and hands out a token when all answers are right; the calls
 * made with the token send mails and generate requests, which it records (and prints).
 *
 * System properties: pwdservice.port (9090), pwdservice.data (a file).
 */
public class PasswordServiceServer {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String PASSWORD_SERVICE_EXCEPTION = "com.engiweb.toolkit.common.PasswordServiceException";

	private final JsonNode data;
	private final HttpServer server;
	private final Map<String, Integer> attempts = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<String> mails = new ArrayList<>();
	private final List<JsonNode> requests = new ArrayList<>();

	private PasswordServiceServer(JsonNode data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static PasswordServiceServer start(int port) throws IOException {
		String file = System.getProperty("pwdservice.data");
		return new PasswordServiceServer(file != null ? JSON.readTree(new java.io.File(file))
				: JSON.readTree(PasswordServiceServer.class.getResource("/stubs/pwdservice.json")), port);
	}

	public static void main(String[] args) throws IOException {
		PasswordServiceServer service = start(Integer.getInteger("pwdservice.port", 9090));
		System.out.println("Password service stand-in listening on http://127.0.0.1:" + service.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// the mails sent: user, service and locale
	public synchronized List<String> getMails() {
		return new ArrayList<>(mails);
	}

	// the requests generated, as they were posted
	public synchronized List<JsonNode> getRequests() {
		return new ArrayList<>(requests);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String[] segments = exchange.getRequestURI().getRawPath().split("/");
		String method = exchange.getRequestMethod();
		// /<service>/<...>/{account}/{user}[;matrix parameters]
		String[] last = segments[segments.length - 1].split(";");
		String user = decode(last[0]);
		String account = decode(segments[segments.length - 2]);
		String operation = String.join("/", java.util.Arrays.copyOfRange(segments, 1, segments.length - 2));
		JsonNode userData = data.get("users").get(user);
		String token = exchange.getRequestHeaders().getFirst("token");
		if (operation.equals("challengeService/challenge") && method.equals("GET")) {
			ArrayNode challenges = JSON.createArrayNode();
			if (userData != null) {
				userData.get("challenges").forEach(c -> challenges.addObject().put("challenge", c.get("question").asText()));
			}
			send(exchange, 200, response(challenges));
		} else if (operation.equals("challengeService/challenge") && method.equals("POST")) {
			send(exchange, 200, check(user, userData, JSON.readTree(exchange.getRequestBody())));
		} else if (userData == null || token == null || !user.equals(tokens.get(token))) {
			send(exchange, 401, JSON.createObjectNode());
		} else if (operation.equals("challengeService/send/email")) {
			mails.add(user + " " + account + " " + IBServer.query(exchange.getRequestURI().getRawQuery()).get("locale"));
			System.out.println("Mail sent to " + user + " to reset the password on " + account);
			send(exchange, 200, JSON.createObjectNode());
		} else if (operation.equals("challengeService/password/syncaccount")) {
			Map<String, String> filter = new HashMap<>();
			for (int i = 1; i < last.length; i++) {
				filter.put(last[i].split("=", 2)[0], decode(last[i].split("=", 2)[1]));
			}
			ArrayNode accounts = JSON.createArrayNode();
			for (JsonNode a : userData.get("accounts")) {
				if (filter.getOrDefault("code", a.get("code").asText()).equals(a.get("code").asText())
						&& filter.getOrDefault("pwdcfg_name", a.get("service").asText()).equals(a.get("service").asText())) {
					accounts.addObject().put("code", a.get("code").asText()).put("pwdcfg_name", a.get("service").asText()).put("person_code", user);
				}
			}
			send(exchange, 200, response(accounts));
		} else if (operation.equals("requestService/request/generate")) {
			ObjectNode request = (ObjectNode) JSON.readTree(exchange.getRequestBody());
			request.put("id", requests.size() + 1).put("permission", IBServer.query(exchange.getRequestURI().getRawQuery()).get("permission"));
			requests.add(request);
			System.out.println("Request generated: " + request);
			send(exchange, 200, response(request));
		} else {
			send(exchange, 404, JSON.createObjectNode());
		}
	}

	// checks the answers: all right hands out a token, a wrong one counts an attempt
	private ObjectNode check(String user, JsonNode userData, JsonNode answers) {
		int maxAttempts = data.get("maxAttempts").asInt();
		int done = attempts.getOrDefault(user, 0);
		if (userData == null || done >= maxAttempts) {
			ObjectNode error = JSON.createObjectNode();
			error.put("errorCode", 15007).put("errorMessage", "The password service is locked for " + user)
					.put("classFamily", PASSWORD_SERVICE_EXCEPTION);
			return error;
		}
		Map<String, String> expected = new LinkedHashMap<>();
		userData.get("challenges").forEach(c -> expected.put(c.get("question").asText().toLowerCase(), c.get("answer").asText()));
		boolean allRight = answers.size() == expected.size();
		ArrayNode checked = JSON.createArrayNode();
		for (JsonNode answer : answers) {
			String right = expected.get(answer.path("challenge").asText().toLowerCase());
			boolean valid = right != null && right.equalsIgnoreCase(answer.path("answer").asText());
			allRight &= valid;
			checked.addObject().put("challenge", answer.path("challenge").asText()).put("responseStatus", valid ? "VALID" : "INVALID");
		}
		attempts.put(user, allRight ? 0 : done + 1);
		checked.forEach(c -> ((ObjectNode) c).put("remainingAttempts", maxAttempts - attempts.get(user)));
		ObjectNode response = response(checked);
		if (allRight) {
			String token = UUID.randomUUID().toString();
			tokens.put(token, user);
			response.put("token", token);
		}
		return response;
	}

	private static ObjectNode response(JsonNode content) {
		ObjectNode response = JSON.createObjectNode();
		response.set("response", content);
		response.put("errorCode", 0);
		return response;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
		byte[] bytes = JSON.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
