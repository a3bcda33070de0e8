/*
 * Drives one account through add, group grant, right grant, password change, disable, enable and
 * removal with the SCIM client. After each step it prints the returned code and then reads the
 * account back. Between these it queries a target resource type, its supporting data and an
 * attribute's canonical values. Every account request is filled with the same target and user by
 * request().
 */
package com.ibm.igi.examples;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.ibm.RestClientFactory;
import com.ibm.igi.ib.scim.client.AccountAddRequest;
import com.ibm.igi.ib.scim.client.AccountDisableRequest;
import com.ibm.igi.ib.scim.client.AccountEnableRequest;
import com.ibm.igi.ib.scim.client.AccountRemoveRequest;
import com.ibm.igi.ib.scim.client.AccountRequest;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientException;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;
import com.ibm.igi.ib.scim.client.PasswordChangeRequest;
import com.ibm.igi.ib.scim.client.PermissionAddRequest;
import com.ibm.igi.ib.scim.client.PermissionRemoveRequest;
import com.ibm.igi.ib.scim.client.RightsAddRequest;

/**
 * The 001 library's example: the Identity Brokerage SCIM client against the IB server (the stand-in,
 * stubs.server.IBServer), managing an account of the target "AD Corp" and printing each result.
 * Settings: config.properties (ib.url, ib.user, ib.password).
 */
public class IdentityBrokerageExample {

	/**
	 * Target identifier and account used by every request and by each read-back in print.
	 */
	private static final String TARGET = "7832158657766986014";
	private static final String USER = "jsmith";

	public static void main(String[] args) throws Exception {
		// The client takes its server URL and credentials from the configuration, not from this
		// class.
		IdentityBrokerageClientInterface ib = RestClientFactory.getIBSCIMClient();

		AccountAddRequest add = request(new AccountAddRequest());
		add.setPassword("Passw0rd");
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("erADDisplayName", "John Smith");
		attributes.put("department", "IT");
		add.setDefaultAttributes(attributes);
		// Each operation's code is printed first, then the account as read back after it.
		print("add account", ib.addAccount(add).getCode(), ib);

		PermissionAddRequest group = request(new PermissionAddRequest());
		group.setPermissionValue("Developers");
		group.setPermissionType("ADGroupProfile");
		print("grant group Developers", ib.addPermission(group).getCode(), ib);

		RightsAddRequest right = request(new RightsAddRequest());
		right.setPermissionName("Admins");
		right.setPermissionType("ADGroupProfile");
		right.setRightName("role");
		right.setRightValue("owner");
		print("grant right role=owner in group Admins", ib.addRight(right).getCode(), ib);

		PasswordChangeRequest password = request(new PasswordChangeRequest());
		password.setPassword("N3wPassw0rd");
		print("change password", ib.changePassword(password).getCode(), ib);
		// Disable and enable need nothing beyond the target and user set by request().
		print("disable account", ib.disableAccount(request(new AccountDisableRequest())).getCode(), ib);
		print("enable account", ib.enableAccount(request(new AccountEnableRequest())).getCode(), ib);

		// The endpoint found for resource type "Location" is reused as the name of the supporting
		// data to fetch.
		String endpoint = ib.getTargetResourceType(TARGET, "Location").getEndpoint();
		System.out.println("resource type Location: endpoint " + endpoint);
		System.out.println("supporting data " + endpoint + ": " + ib.getTargetSupportingData(TARGET, endpoint));
		System.out.println("canonical values of department: " + ib.getCanonicalValues(TARGET, "department", null));

		PermissionRemoveRequest ungroup = request(new PermissionRemoveRequest());
		ungroup.setPermissionValue("Developers");
		ungroup.setPermissionType("ADGroupProfile");
		print("remove group Developers", ib.removePermission(ungroup).getCode(), ib);
		// After removal, the read-back in print is expected to fail and its exception message is
		// printed instead.
		print("remove account", ib.removeAccount(request(new AccountRemoveRequest())).getCode(), ib);
	}

	/**
	 * Generic so the caller gets back its own subtype and can keep calling that type's setters.
	 */
	private static <T extends AccountRequest> T request(T request) {
		request.setTarget(TARGET);
		request.setUserId(USER);
		return request;
	}

	// the result of an operation, then the account as the IB server holds it
	private static void print(String operation, int code, IdentityBrokerageClientInterface ib) {
		System.out.println(operation + ": code " + code);
		try {
			// A failed lookup is reported and the run continues with the next operation.
			System.out.println("  account: " + ib.getAccount(TARGET, USER, null).getResponse());
		} catch (IdentityBrokerageClientException e) {
			System.out.println("  account: " + e.getMessage());
		}
	}

	static {
		// keep the client's own log lines apart from the example's output
		java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.WARNING);
		// Lowering only the root logger's level would leave existing handlers at their own
		// thresholds, so both are set to WARNING.
		Arrays.stream(java.util.logging.Logger.getLogger("").getHandlers()).forEach(h -> h.setLevel(java.util.logging.Level.WARNING));
	}
}
