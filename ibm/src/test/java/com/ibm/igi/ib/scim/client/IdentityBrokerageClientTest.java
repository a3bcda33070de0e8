/*
 * Runs the client from RestClientFactory.getIBSCIMClient against IBServer over HTTPS on a free
 * port. start writes a config file with the server URL and credentials, and points igi.config at
 * it before the client is made. igi.config is the property ConfigPropertiesReader takes its file
 * name from. The three tests share one server and one client, and so share accounts and caches, so
 * each test works on its own user: alice, bob or carol. Results are checked through the client's
 * getAccount or through raw HTTP calls that bypass the client and its caches.
 */
package com.ibm.igi.ib.scim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.RestClientFactory;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimUser;
import com.sun.net.httpserver.HttpsServer;

import stubs.server.IBServer;

/**
 * The Identity Brokerage client, as getIBSCIMClient() hands it out, against the IB stand-in.
 */
class IdentityBrokerageClientTest {

	/**
	 * The target id in every request and raw path here. IBServer must know it, since an unknown
	 * target such as 123 fails.
	 */
	private static final String AD = "7832158657766986014";
	private static HttpsServer server;
	private static String url;
	private static IdentityBrokerageClientInterface ib;

	@BeforeAll
	static void start() throws Exception {
		server = IBServer.start(0);
		url = "https://127.0.0.1:" + server.getAddress().getPort() + "/BrokerageService";
		Path config = Paths.get("target", "ib-test-config.properties");
		// The target directory must already exist for writeString to succeed.
		Files.writeString(config, "ib.url=" + url + "\nib.user=ISAdmin\nib.password=secret\n");
		System.setProperty("igi.config", config.toString());
		ib = RestClientFactory.getIBSCIMClient();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@Test
	void accountLifecycle() throws Exception {
		AccountAddRequest add = request(new AccountAddRequest(), "alice");
		add.setPassword("secret1");
		// Map.of is immutable, so the values are copied into a HashMap. A single string and a list
		// are both read back as sets, such as {"HR"}.
		add.setDefaultAttributes(new java.util.HashMap<>(Map.of("department", "HR", "erADLocation", List.of("ROME"))));
		assertEquals(0, ib.addAccount(add).getCode());
		assertEquals(Set.of("HR"), account("alice").getAttributes().get("department"));

		AccountModifyRequest modify = request(new AccountModifyRequest(), "alice");
		// Replace swaps HR for IT, while add appends PARIS to ROME, leaving both in the set.
		modify.setAttributesToReplace(Map.of("department", new ArrayList<>(List.of("IT"))));
		modify.setAttributesToAdd(Map.of("erADLocation", new ArrayList<>(List.of("PARIS"))));
		assertEquals(0, ib.modifyAccount(modify).getCode());
		ScimUser alice = account("alice");
		assertEquals(Set.of("IT"), alice.getAttributes().get("department"));
		assertEquals(Set.of("ROME", "PARIS"), alice.getAttributes().get("erADLocation"));

		assertEquals(0, ib.disableAccount(request(new AccountDisableRequest(), "alice")).getCode());
		assertFalse(account("alice").isActive());
		assertEquals(0, ib.enableAccount(request(new AccountEnableRequest(), "alice")).getCode());
		assertTrue(account("alice").isActive());
		PasswordChangeRequest password = request(new PasswordChangeRequest(), "alice");
		password.setPassword("secret2");
		assertEquals(0, ib.changePassword(password).getCode());

		// The filter matches only alice, so the list holds one entry.
		assertEquals(1, ((List<?>) ib.getAccounts(AD, "userName eq \"alice\"", 10, null).getResponse()).size());
		assertEquals(0, ib.removeAccount(request(new AccountRemoveRequest(), "alice")).getCode());
		// Once alice is removed, getAccount throws instead of returning a null account.
		assertThrows(IdentityBrokerageClientException.class, () -> account("alice"));
		// an account on a target the IB server does not know
		assertThrows(IdentityBrokerageClientException.class, () -> ib.getAccount("123", "alice", null));
	}

	@Test
	void permissionsAndRights() throws Exception {
		assertEquals(0, ib.addAccount(request(new AccountAddRequest(), "bob")).getCode());
		String bob = account("bob").getId();

		PermissionAddRequest group = request(new PermissionAddRequest(), "bob");
		group.setPermissionValue("Sales");
		group.setPermissionType("ADGroupProfile");
		assertEquals(0, ib.addPermission(group).getCode());
		// The group value Sales is resolved to a group id, and that id lands in the account's
		// erGroup attribute.
		assertEquals(Set.of("4411000000000000003"), account("bob").getAttributes().get("erGroup"));

		PermissionAddRequest location = request(new PermissionAddRequest(), "bob");
		// With this flag set, the value goes into the named attribute instead of erGroup.
		location.setAttributePermission(true);
		location.setPermissionName("erADLocation");
		location.setPermissionValue("ROME");
		assertEquals(0, ib.addPermission(location).getCode());
		assertEquals(Set.of("ROME"), account("bob").getAttributes().get("erADLocation"));

		RightsAddRequest right = request(new RightsAddRequest(), "bob");
		right.setPermissionName("Support");
		right.setPermissionType("ADGroupProfile");
		right.setRightName("role");
		right.setRightValue("owner");
		assertEquals(0, ib.addRight(right).getCode());
		// The right is written on the group, not the account. The raw read shows Support's
		// memberassignments entry with both the role and bob's id.
		assertTrue(raw("/identity/Targets/" + AD + "/v2/Groups/4411000000000000004").contains("\"memberassignments\":[{\"role\":\"owner\",\"value\":\"" + bob + "\"}]"));
		// Read through the client, getGroup yields a list whose first element is a
		// ScimListResponse. Its memberassignments holds only the member ids.
		ScimGroup support = ((ScimListResponse<ScimGroup>) ((List<?>) ib.getGroup(AD, "Support", "ADGroupProfile", null).getResponse()).get(0))
				.getResources().get(0);
		assertEquals(Set.of(bob), support.getAttributes().get("memberassignments"));

		RightsRemoveRequest noRight = request(new RightsRemoveRequest(), "bob");
		noRight.setPermissionName("Support");
		noRight.setPermissionType("ADGroupProfile");
		noRight.setRightName("role");
		// With no right value, the removal keeps bob as a member and drops only the role from his
		// entry.
		assertEquals(0, ib.removeRight(noRight).getCode());
		assertTrue(raw("/identity/Targets/" + AD + "/v2/Groups/4411000000000000004").contains("\"memberassignments\":[{\"value\":\"" + bob + "\"}]"));

		// a boolean right is removed by replacing its value
		RightsRemoveRequest remote = request(new RightsRemoveRequest(), "bob");
		remote.setAttributePermission(true);
		remote.setPermissionName("erADEnableRemote");
		remote.setPermissionType("boolean");
		remote.setRightValue("false");
		assertEquals(0, ib.removeRight(remote).getCode());
		assertEquals(Set.of("false"), account("bob").getAttributes().get("erADEnableRemote"));

		PermissionRemoveRequest ungroup = request(new PermissionRemoveRequest(), "bob");
		ungroup.setPermissionValue("Sales");
		ungroup.setPermissionType("ADGroupProfile");
		assertEquals(0, ib.removePermission(ungroup).getCode());
		// The remaining id is the Support group's, whose membership came from the right added
		// above, while Sales is gone.
		assertEquals(Set.of("4411000000000000004"), account("bob").getAttributes().get("erGroup"));
	}

	@Test
	void cachesHoldWhatTheServerAnsweredUntilCleared() throws Exception {
		// assertSame proves that the second call returns the cached object itself, not an equal
		// copy.
		assertSame(ib.getTargetSchema(AD), ib.getTargetSchema(AD));
		assertSame(SupportingDataCache.getInstance().getSupportingData(AD, "Locations"), SupportingDataCache.getInstance().getSupportingData(AD, "Locations"));
		assertEquals("Locations", ib.getTargetResourceType(AD, "Location").getEndpoint());
		assertEquals("Human Resources", ib.getCanonicalValues(AD, "department", null).get("HR"));
		assertEquals(List.of("IT", "HR", "SALES"), ib.getAccountAttributeSchema(AD, "department").getCanonicalValues());
		assertEquals("erGroup", ib.getTargetProfile(AD).getGroupProfiles().get(0).getGroupMapping());
		// a group id added to the cache is completed from the server when its urn is needed
		IdentityBrokerageLRUCache.getInstance().addGroupId(AD, "Support", "ADGroupProfile", "4411000000000000004");
		assertEquals(4411000000000000004L, IdentityBrokerageClientUtilities.getNumericGroupId(AD, "Support", "ADGroupProfile"));

		assertEquals(0, ib.addAccount(request(new AccountAddRequest(), "carol")).getCode());
		String carol = IdentityBrokerageClientUtilities.getUserId(AD, "carol");
		// Deletes carol on the server directly, so the client's cache is not told.
		raw("DELETE", "/identity/Targets/" + AD + "/v2/Users/" + carol);
		// the account id is still cached, until the target's cache is cleared
		assertEquals(carol, IdentityBrokerageClientUtilities.getUserId(AD, "carol"));
		ib.clearCache(AD);
		// After clearCache the lookup goes to the server, which no longer has carol, so it throws.
		assertThrows(IdentityBrokerageClientException.class, () -> IdentityBrokerageClientUtilities.getUserId(AD, "carol"));
	}

	/**
	 * Sets the target and user on any AccountRequest and returns it as the type passed in, so
	 * callers keep the subclass setters.
	 */
	private static <T extends AccountRequest> T request(T request, String user) {
		request.setTarget(AD);
		request.setUserId(user);
		return request;
	}

	/**
	 * Fetches the account with a null attribute list and casts the response to ScimUser. It throws
	 * when the server has no such account.
	 */
	private static ScimUser account(String user) throws IdentityBrokerageClientException {
		return (ScimUser) ib.getAccount(AD, user, null).getResponse();
	}

	private static String raw(String path) throws IOException {
		return raw("GET", path);
	}

	// a request to the IB stand-in itself, apart from the client
	private static String raw(String method, String path) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url + path).openConnection();
		conn.setRequestMethod(method);
		// Sends the same credentials that start wrote to the config file, as HTTP Basic auth.
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ISAdmin:secret".getBytes(StandardCharsets.UTF_8)));
		// getResponseCode sends the request. For methods other than GET the body is not read, and
		// an empty string is returned.
		conn.getResponseCode();
		return method.equals("GET") ? new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
	}
}
