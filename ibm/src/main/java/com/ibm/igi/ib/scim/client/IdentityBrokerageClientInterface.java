/*
 * Declares the operations of the SCIM client, and every one of them can throw
 * IdentityBrokerageClientException. The account and permission changes each take a request object
 * and report their outcome in a response code. The lookups return accounts or groups wrapped in a
 * response, or schema, profile, resource-type, canonical-value and supporting-data objects
 * directly. newClient returns an IdentityBrokerageClient, so callers can depend on the interface
 * alone. The tests show that lookups are cached until clearCache is called for the target.
 */
package com.ibm.igi.ib.scim.client;

import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.bean.TargetProfile;

import java.util.List;
import java.util.Map;

/**
 * The SCIM 2.0 client of the Identity Brokerage server.
 */
public interface IdentityBrokerageClientInterface {
	public static final String COPYRIGHT = "(C) COPYRIGHT IBM Corp. 2015";

	/**
	 * @return a new client of the Identity Brokerage server
	 */
	static IdentityBrokerageClientInterface newClient() {
		// Each call builds a new instance, so nothing here shares one client between callers.
		return new IdentityBrokerageClient();
	}

	/**
	 * The tests expect code 0 when the server accepts the change.
	 */
	IdentityBrokerageClientResponse addAccount(AccountAddRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse removeAccount(AccountRemoveRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse modifyAccount(AccountModifyRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse disableAccount(AccountDisableRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse enableAccount(AccountEnableRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse changePassword(PasswordChangeRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse addPermission(PermissionAddRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse removePermission(PermissionRemoveRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse addRight(RightsAddRequest request) throws IdentityBrokerageClientException;

	IdentityBrokerageClientResponse removeRight(RightsRemoveRequest request) throws IdentityBrokerageClientException;

	/**
	 * A null attributes array, as the tests pass, fetches the account whole. The response holds a
	 * ScimUser, and an unknown user or target ends in the exception rather than a null response.
	 */
	IdentityBrokerageClientResponse getAccount(String targetId, String userName, String[] attributes) throws IdentityBrokerageClientException;

	/**
	 * filter is a SCIM expression such as userName eq "alice", and the response is a List of the
	 * matches.
	 */
	IdentityBrokerageClientResponse getAccounts(String targetId, String filter, int maxResults, String[] attributes)
			throws IdentityBrokerageClientException;

	/**
	 * In the tests the response is a list whose first element is a ScimListResponse of ScimGroup.
	 */
	IdentityBrokerageClientResponse getGroup(String targetId, String groupName, String groupType, String[] attributes)
			throws IdentityBrokerageClientException;

	Map<String, ScimSchemaObject> getTargetSchema(String targetId) throws IdentityBrokerageClientException;

	SchemaAttributeObject getAccountAttributeSchema(String targetId, String attributeName) throws IdentityBrokerageClientException;

	TargetProfile getTargetProfile(String targetId) throws IdentityBrokerageClientException;

	ResourceTypeObject getTargetResourceType(String targetId, String resourceTypeName) throws IdentityBrokerageClientException;

	Map<String, String> getCanonicalValues(String targetId, String attributeName, String lang) throws IdentityBrokerageClientException;

	List<ScimSupportingData> getTargetSupportingData(String targetId, String endpoint) throws IdentityBrokerageClientException;

	/**
	 * Drops what is cached for the target, such as resolved user ids, so later lookups ask the
	 * server again.
	 */
	void clearCache(String targetId) throws IdentityBrokerageClientException;
}
