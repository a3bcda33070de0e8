package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the Identity Brokerage (IB) server, which commands other machines and is not rebuilt:
 * HTTPS on 127.0.0.1 (self-signed certificate) with basic authentication, serving its targets from a data
 * file (default the classpath resource stubs/ib.json) and their reconciliations, each of which succeeds
 * after ib.recon.millis.
 *
 * System properties: ib.port (8443), ib.user (ISAdmin), ib.password (secret), ib.data (a file), ib.recon.millis (0).
 */
public class IBServer {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern RECON = Pattern.compile("/BrokerageService/config/targets/recon/([^/]+)(/status)?");

	private final JsonNode data;
	private final String credentials;
	private final long reconMillis = Long.getLong("ib.recon.millis", 0);
	// target id to the start time of its last reconciliation
	private final Map<String, Instant> recons = new ConcurrentHashMap<>();

	private IBServer(JsonNode data) {
		this.data = data;
		credentials = "Basic " + Base64.getEncoder().encodeToString((System.getProperty("ib.user", "ISAdmin") + ":"
				+ System.getProperty("ib.password", "secret")).getBytes(StandardCharsets.UTF_8));
	}

	public static HttpsServer start(int port) throws Exception {
		String file = System.getProperty("ib.data");
		IBServer ib = new IBServer(file != null ? JSON.readTree(new java.io.File(file)) : JSON.readTree(IBServer.class.getResource("/stubs/ib.json")));
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SelfSignedTls.context()));
		server.createContext("/BrokerageService/", ib::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpsServer server = start(Integer.getInteger("ib.port", 8443));
		System.out.println("IB stand-in listening on https://127.0.0.1:" + server.getAddress().getPort() + "/BrokerageService/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, Map.of("detail", "Unauthorized"));
				return;
			}
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			Matcher recon = RECON.matcher(path);
			if (method.equals("GET") && path.equals("/BrokerageService/identity/Targets")) {
				send(exchange, 200, listResponse(data.get("targets")));
			} else if (recon.matches() && target(recon.group(1)) == null) {
				send(exchange, 404, Map.of("detail", "Unknown target " + recon.group(1)));
			} else if (recon.matches() && method.equals("POST") && recon.group(2) == null) {
				recons.put(recon.group(1), Instant.now());
				send(exchange, 200, Map.of());
			} else if (recon.matches() && method.equals("GET") && recon.group(2) != null) {
				send(exchange, 200, reconStatus(recon.group(1)));
			} else {
				send(exchange, 404, Map.of("detail", "Not found: " + method + " " + path));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, Map.of("detail", String.valueOf(e)));
		}
	}

	private JsonNode target(String id) {
		for (JsonNode target : data.get("targets")) {
			if (target.get("id").asText().equals(id)) {
				return target;
			}
		}
		return null;
	}

	// the latest reconciliation of the target: running until ib.recon.millis have passed, then successful
	private List<Map<String, Object>> reconStatus(String targetId) {
		Instant start = recons.get(targetId);
		if (start == null) {
			return List.of();
		}
		Map<String, Object> status = new LinkedHashMap<>();
		Instant end = start.plusMillis(reconMillis);
		boolean done = !Instant.now().isBefore(end);
		status.put("status", done ? "SUCCESS" : "RUNNING");
		status.put("start", start.toString());
		status.put("end", done ? end.toString() : "");
		status.put("target", targetId);
		return List.of(status);
	}

	private static Map<String, Object> listResponse(Iterable<JsonNode> resources) {
		Map<String, Object> list = new LinkedHashMap<>();
		List<JsonNode> items = new java.util.ArrayList<>();
		resources.forEach(items::add);
		list.put("schemas", List.of("urn:ietf:params:scim:api:messages:2.0:ListResponse"));
		list.put("totalResults", items.size());
		list.put("Resources", items);
		return list;
	}

	private static void send(HttpExchange exchange, int status, Object body) throws IOException {
		byte[] bytes = JSON.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
