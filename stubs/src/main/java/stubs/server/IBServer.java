package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the Identity Brokerage (IB) server, which commands other machines and is not rebuilt:
 * HTTPS on 127.0.0.1 (self-signed certificate, see SelfSignedTls) with basic authentication. Its targets,
 * their groups and supporting data, and the target profiles with their schemas, resource types and
 * canonical values come from a data file (default the classpath resource stubs/ib.json). It keeps the
 * accounts and the group memberships in memory and applies the SCIM PATCH operations it receives; a
 * started reconciliation succeeds after ib.recon.millis.
 *
 * System properties: ib.port (8443), ib.user (ISAdmin), ib.password (secret), ib.data (a file), ib.recon.millis (0).
 */
public class IBServer {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String SCIM = "application/scim+json";
	private static final Pattern RECON = Pattern.compile("/BrokerageService/config/targets/recon/([^/]+)(/status)?");
	private static final Pattern IDENTITY = Pattern.compile("/BrokerageService/identity/(Targets|TargetProfiles)/([^/]+)(/v2)?(?:/([^/]+))?(?:/([^/]+))?");
	// a PATCH path: <schema urn>:<attribute>, with an optional [value eq ...] filter and sub-attribute
	private static final Pattern PATCH_PATH = Pattern.compile("([^\\[]*):([^:\\[]+)(?:\\[value eq \"?(.*?)\"?\\])?(?:\\.(.+))?");
	private static final Pattern FILTER = Pattern.compile("(\\w+) eq \"((?:[^\"\\\\]|\\\\.)*)\"");

	private final JsonNode data;
	private final String credentials;
	private final long reconMillis = Long.getLong("ib.recon.millis", 0);
	// target id to the start time of its last reconciliation
	private final Map<String, Instant> recons = new HashMap<>();
	// target id to its accounts and groups, by id
	private final Map<String, Map<String, ObjectNode>> accounts = new HashMap<>();
	private final Map<String, Map<String, ObjectNode>> groups = new HashMap<>();
	// account id to its password, which is never read back
	private final Map<String, String> passwords = new HashMap<>();
	private final AtomicLong nextAccountId = new AtomicLong(8000000000000000001L);

	private IBServer(JsonNode data) {
		this.data = data;
		credentials = "Basic " + Base64.getEncoder().encodeToString((System.getProperty("ib.user", "ISAdmin") + ":"
				+ System.getProperty("ib.password", "secret")).getBytes(StandardCharsets.UTF_8));
		for (JsonNode target : data.get("targets")) {
			String id = target.get("id").asText();
			accounts.put(id, new LinkedHashMap<>());
			groups.put(id, new LinkedHashMap<>());
			String urn = extensionUrn(target, "Group");
			for (JsonNode g : target.get("groups")) {
				ObjectNode group = JSON.createObjectNode();
				group.putArray("schemas").add(urn);
				group.put("id", g.get("id").asText());
				group.put("displayName", g.get("displayName").asText());
				group.put("profile", g.get("profile").asText());
				group.putObject(urn).putArray("memberassignments");
				groups.get(id).put(g.get("id").asText(), group);
			}
		}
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
		System.out.println("IB stand-in listening on https://127.0.0.1:" + server.getAddress().getPort()
				+ "/BrokerageService/ (certificate in " + SelfSignedTls.KEYSTORE + ")");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "application/json", error(401, "Unauthorized"));
				return;
			}
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if ("PATCH".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override"))) {
				method = "PATCH";
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			Matcher recon = RECON.matcher(path);
			Matcher identity = IDENTITY.matcher(path);
			if (method.equals("GET") && path.equals("/BrokerageService/identity/Targets")) {
				send(exchange, 200, SCIM, listResponse(data.get("targets")));
			} else if (recon.matches()) {
				recon(exchange, method, recon.group(1), recon.group(2) != null);
			} else if (method.equals("POST") && path.startsWith("/BrokerageService/config/targets/clearCache/")
					&& target(path.substring(path.lastIndexOf('/') + 1)) != null) {
				send(exchange, 204, SCIM, null);
			} else if (identity.matches() && identity.group(1).equals("TargetProfiles")) {
				JsonNode profile = data.get("profiles").get(identity.group(2));
				if (profile == null) {
					send(exchange, 404, SCIM, error(404, "Unknown target profile " + identity.group(2)));
				} else {
					send(exchange, 200, SCIM, "Schemas".equals(identity.group(4)) ? profile.get("schemas") : profile.get("profile"));
				}
			} else if (identity.matches()) {
				targetRequest(exchange, method, identity.group(2), identity.group(4), identity.group(5), query);
			} else {
				send(exchange, 404, SCIM, error(404, "Not found: " + method + " " + path));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, SCIM, error(500, String.valueOf(e)));
		}
	}

	private void recon(HttpExchange exchange, String method, String targetId, boolean status) throws IOException {
		if (target(targetId) == null) {
			send(exchange, 404, "application/json", error(404, "Unknown target " + targetId));
		} else if (method.equals("POST") && !status) {
			recons.put(targetId, Instant.now());
			send(exchange, 200, "application/json", JSON.createObjectNode());
		} else {
			send(exchange, 200, "application/json", reconStatus(targetId));
		}
	}

	private void targetRequest(HttpExchange exchange, String method, String targetId, String resource, String id,
			Map<String, String> query) throws IOException {
		JsonNode target = target(targetId);
		if (target == null) {
			// the IB holds no account of a target it does not know
			boolean search = method.equals("GET") && "Users".equals(resource) && id == null;
			send(exchange, search ? 200 : 404, SCIM, search ? listResponse(List.of()) : error(404, "Unknown target " + targetId));
			return;
		}
		JsonNode profile = data.get("profiles").get(target.get("profile").asText());
		JsonNode body = exchange.getRequestBody().available() > 0 || method.equals("POST") || method.equals("PATCH")
				? JSON.readTree(exchange.getRequestBody()) : null;
		if ("Users".equals(resource)) {
			users(exchange, method, target, id, body, query);
		} else if ("Groups".equals(resource)) {
			if (id == null) {
				List<JsonNode> found = new ArrayList<>();
				for (ObjectNode group : groups.get(targetId).values()) {
					if (matches(group, query.get("filter")) && (query.get("groupType") == null
							|| group.get("profile").asText().equalsIgnoreCase(query.get("groupType")))) {
						found.add(select(group, query.get("attributes")));
					}
				}
				send(exchange, 200, SCIM, listResponse(found));
			} else if (groups.get(targetId).containsKey(id)) {
				ObjectNode group = groups.get(targetId).get(id);
				if (method.equals("PATCH")) {
					patch(group, body, null);
				}
				send(exchange, 200, SCIM, group);
			} else {
				send(exchange, 404, SCIM, error(404, "Unknown group " + id));
			}
		} else if (profile == null) {
			send(exchange, 404, SCIM, error(404, "Unknown target profile " + target.get("profile").asText()));
		} else if ("Schemas".equals(resource)) {
			send(exchange, 200, SCIM, profile.get("schemas"));
		} else if ("ResourceTypes".equals(resource)) {
			send(exchange, 200, SCIM, listResponse(profile.get("resourceTypes")));
		} else if ("CanonicalValuesMapping".equals(resource)) {
			send(exchange, 200, SCIM, profile.get("canonicalValues"));
		} else if (target.get("supportingData").has(resource)) {
			List<JsonNode> items = new ArrayList<>();
			for (JsonNode item : target.get("supportingData").get(resource)) {
				ObjectNode copy = item.deepCopy();
				copy.putArray("schemas").add("urn:ibm:idbrokerage:params:scim:schemas:2.0:SupportingData");
				items.add(copy);
			}
			send(exchange, 200, SCIM, listResponse(items));
		} else {
			send(exchange, 404, SCIM, error(404, "Not found: " + resource));
		}
	}

	private void users(HttpExchange exchange, String method, JsonNode target, String id, JsonNode body, Map<String, String> query)
			throws IOException {
		String targetId = target.get("id").asText();
		String urn = extensionUrn(target, "User");
		Map<String, ObjectNode> targetAccounts = accounts.get(targetId);
		if (method.equals("GET") && id == null) {
			List<JsonNode> found = new ArrayList<>();
			for (ObjectNode account : targetAccounts.values()) {
				if (matches(account, query.get("filter"))) {
					found.add(select(render(target, account, urn), query.get("attributes")));
				}
			}
			send(exchange, 200, SCIM, listResponse(found));
		} else if (method.equals("POST") && id == null) {
			ObjectNode attributes = (ObjectNode) body.get(urn);
			String userName = attributes.path("erUid").asText();
			for (ObjectNode account : targetAccounts.values()) {
				if (account.get("userName").asText().equalsIgnoreCase(userName)) {
					send(exchange, 409, SCIM, error(409, "Account " + userName + " exists"));
					return;
				}
			}
			ObjectNode account = JSON.createObjectNode();
			account.putArray("schemas").add(urn);
			account.put("id", String.valueOf(nextAccountId.getAndIncrement()));
			account.put("userName", userName);
			account.set(urn, JSON.createObjectNode());
			for (Map.Entry<String, JsonNode> attribute : (Iterable<Map.Entry<String, JsonNode>>) attributes::fields) {
				setAttribute(account, urn, attribute.getKey(), attribute.getValue());
			}
			targetAccounts.put(account.get("id").asText(), account);
			send(exchange, 201, SCIM, render(target, account, urn));
		} else if (!targetAccounts.containsKey(id)) {
			send(exchange, 404, SCIM, error(404, "Unknown account " + id));
		} else if (method.equals("PATCH")) {
			ObjectNode account = targetAccounts.get(id);
			patch(account, body, urn);
			send(exchange, 200, SCIM, render(target, account, urn));
		} else if (method.equals("DELETE")) {
			targetAccounts.remove(id);
			passwords.remove(id);
			for (ObjectNode group : groups.get(targetId).values()) {
				removeValue(memberships(group), id, null);
			}
			send(exchange, 204, SCIM, null);
		} else {
			send(exchange, 200, SCIM, render(target, targetAccounts.get(id), urn));
		}
	}

	// the account as a SCIM resource: active when its status is 0, its groups under each group profile's mapping attribute
	private ObjectNode render(JsonNode target, ObjectNode account, String urn) {
		ObjectNode resource = account.deepCopy();
		ObjectNode attributes = (ObjectNode) resource.get(urn);
		resource.put("active", attributes.path("eraccountstatus").asInt(0) == 0);
		JsonNode profile = data.get("profiles").get(target.get("profile").asText());
		if (profile != null) {
			for (JsonNode groupProfile : profile.get("profile").path("groupProfiles")) {
				ArrayNode ids = JSON.createArrayNode();
				for (ObjectNode group : groups.get(target.get("id").asText()).values()) {
					if (group.get("profile").asText().equals(groupProfile.get("profileName").asText())) {
						for (JsonNode member : memberships(group)) {
							if (member.path("value").asText().equals(account.get("id").asText())) {
								ids.add(group.get("id").asText());
							}
						}
					}
				}
				attributes.set(groupProfile.get("groupMapping").asText(), ids);
			}
		}
		return resource;
	}

	// applies the operations of a SCIM PatchOp request to an account (passwords apart) or a group
	private void patch(ObjectNode resource, JsonNode body, String accountUrn) {
		// The operations are read from "operations", and each must carry a path. RFC 7644 spells
		// the key "Operations" and lets add and replace go without a path. A body keyed that way
		// applies nothing here, and an operation without a path ends in a 500.
		for (JsonNode operation : body.path("operations")) {
			Matcher path = PATCH_PATH.matcher(operation.get("path").asText());
			if (!path.matches()) {
				throw new IllegalArgumentException("Bad PATCH path " + operation.get("path").asText());
			}
			String urn = path.group(1);
			String name = attribute((ObjectNode) resource.get(urn), path.group(2));
			String op = operation.get("op").asText();
			JsonNode value = operation.get("value");
			ObjectNode attributes = (ObjectNode) resource.get(urn);
			if (accountUrn != null && name.equalsIgnoreCase("erPassword")) {
				passwords.put(resource.get("id").asText(), op.equals("remove") ? null : value.asText());
			} else if (op.equals("replace") || (op.equals("add") && !(attributes.get(name) instanceof ArrayNode))) {
				setAttribute(resource, urn, name, value);
			} else if (op.equals("add")) {
				addValues((ArrayNode) attributes.get(name), value);
			} else if (path.group(3) == null) {
				attributes.remove(name);
			} else if (attributes.get(name) instanceof ArrayNode) {
				removeValue((ArrayNode) attributes.get(name), path.group(3), path.group(4));
			} else if (attributes.path(name).asText().equals(path.group(3))) {
				attributes.remove(name);
			}
		}
	}

	private void setAttribute(ObjectNode resource, String urn, String name, JsonNode value) {
		String stored = attribute((ObjectNode) resource.get(urn), name);
		if (stored.equalsIgnoreCase("erPassword")) {
			passwords.put(resource.get("id").asText(), value.asText());
		} else {
			((ObjectNode) resource.get(urn)).set(stored, value);
		}
	}

	// adds values to a multi-valued attribute; a complex value (a member with rights) is merged into the member it names
	private static void addValues(ArrayNode values, JsonNode added) {
		for (JsonNode value : added.isArray() ? added : JSON.createArrayNode().add(added)) {
			boolean merged = false;
			for (JsonNode existing : values) {
				if (value.isObject() && existing.isObject() && existing.path("value").equals(value.path("value"))) {
					((ObjectNode) existing).setAll((ObjectNode) value);
					merged = true;
				} else if (existing.equals(value)) {
					merged = true;
				}
			}
			if (!merged) {
				values.add(value);
			}
		}
	}

	// removes the values equal to the filter's, or only their sub-attribute
	private static void removeValue(ArrayNode values, String filterValue, String subAttribute) {
		for (int i = values.size() - 1; i >= 0; i--) {
			JsonNode value = values.get(i);
			if ((value.isObject() ? value.path("value").asText() : value.asText()).equals(filterValue)) {
				if (subAttribute == null) {
					values.remove(i);
				} else {
					((ObjectNode) value).remove(subAttribute);
				}
			}
		}
	}

	// the stored name of an attribute, whose names are case insensitive
	private static String attribute(ObjectNode attributes, String name) {
		for (String stored : (Iterable<String>) attributes::fieldNames) {
			if (stored.equalsIgnoreCase(name)) {
				return stored;
			}
		}
		return name;
	}

	private static ArrayNode memberships(ObjectNode group) {
		return (ArrayNode) group.get(group.get("schemas").get(0).asText()).get("memberassignments");
	}

	/**
	 * Only a single attribute eq "value" filter is understood. The value is compared ignoring
	 * case, and the attribute is looked up by its exact top-level name. SCIM filters also allow
	 * and, or, not and other operators, with case-insensitive attribute names. Here a differently
	 * cased or extension attribute matches nothing, and any other filter form gives a 500.
	 */
	private static boolean matches(JsonNode resource, String filter) {
		if (filter == null || filter.isEmpty()) {
			return true;
		}
		Matcher m = FILTER.matcher(filter.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("Unsupported filter " + filter);
		}
		return resource.path(m.group(1)).asText().equalsIgnoreCase(m.group(2).replaceAll("\\\\(.)", "$1"));
	}

	// only the requested attributes (with schemas and id), or the whole resource
	private static JsonNode select(JsonNode resource, String attributes) {
		// Only top-level names are picked, unlike SCIM, which also accepts sub-attribute paths
		// such as name.givenName. Such a path, or any unknown name, is dropped, so a request
		// naming none that exist gets back only schemas and id.
		if (attributes == null || attributes.isEmpty()) {
			return resource;
		}
		ObjectNode selected = JSON.createObjectNode();
		selected.set("schemas", resource.get("schemas"));
		selected.set("id", resource.get("id"));
		for (String name : attributes.split(",")) {
			if (resource.has(name.trim())) {
				selected.set(name.trim(), resource.get(name.trim()));
			}
		}
		return selected;
	}

	private JsonNode target(String id) {
		for (JsonNode target : data.get("targets")) {
			if (target.get("id").asText().equals(id)) {
				return target;
			}
		}
		return null;
	}

	// the URN of the target profile's extension schema of a resource type (User, Group)
	private String extensionUrn(JsonNode target, String resourceType) {
		return "urn:ibm:idbrokerage:params:scim:schemas:extension:" + target.get("profile").asText() + ":2.0:" + resourceType;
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

	// the parameters of a raw query string, decoded
	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	/**
	 * Every match comes back in one list without startIndex or itemsPerPage. The SCIM paging
	 * parameters startIndex and count are ignored.
	 */
	private static Map<String, Object> listResponse(Iterable<JsonNode> resources) {
		Map<String, Object> list = new LinkedHashMap<>();
		List<JsonNode> items = new ArrayList<>();
		resources.forEach(items::add);
		list.put("schemas", List.of("urn:ietf:params:scim:api:messages:2.0:ListResponse"));
		list.put("totalResults", items.size());
		list.put("Resources", items);
		return list;
	}

	private static Map<String, Object> error(int status, String detail) {
		Map<String, Object> error = new LinkedHashMap<>();
		error.put("schemas", List.of("urn:ietf:params:scim:api:messages:2.0:Error"));
		error.put("status", String.valueOf(status));
		error.put("detail", detail);
		return error;
	}

	private static void send(HttpExchange exchange, int status, String contentType, Object body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		byte[] bytes = JSON.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
