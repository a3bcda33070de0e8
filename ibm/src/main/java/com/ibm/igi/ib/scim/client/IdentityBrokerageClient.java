/*
 * Translates account, permission and right requests into SCIM calls on an identity brokerage
 * service and turns the REST replies into IdentityBrokerageClientResponse objects, with code 0
 * meaning success. Account changes are sent as SCIM PatchOp bodies whose operations list holds
 * adds, then removes, then replaces. Enable, disable, password change and attribute permissions
 * are all rewritten as modify requests and go through modifyAccount, while group permissions and
 * complex-group rights patch a group's member-assignments path. Account attribute values are
 * shaped by the target schema from TargetSchemaCache and passed through checkAttributeValue.
 * Creating and deleting accounts keeps the IdentityBrokerageLRUCache mapping of target and user
 * name to SCIM id in step, and most SCIM calls share one static client.
 */
package com.ibm.igi.ib.scim.client;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.ib.interfaces.IBrokerageConfigServices;
import com.ibm.ib.interfaces.IBrokerageSCIMServices;
import com.ibm.igi.ib.bean.CanonicalValueObject;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.bean.ScimUser;
import com.ibm.igi.ib.bean.TargetProfile;
import com.ibm.igi.ib.scim.client.bean.AccountBean;
import com.ibm.igi.ib.scim.client.bean.OperationBean;
import com.ibm.igi.logging.PDLoggerAdapter;
import com.ibm.igi.logging.PDLoggerLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Account and permission methods report success as code 0, a failed HTTP status as code 1, a
 * backend exception as that exception's own error code, and an unresolvable user on removal as
 * code 3.
 */
class IdentityBrokerageClient implements IdentityBrokerageClientInterface {
	
	private static final PDLoggerAdapter traceLogger = PDLoggerAdapter.getTraceLogger(IdentityBrokerageClient.class);
	/**
	 * Class name given to the trace logger as the source of debug messages.
	 */
	private static final String CLASS_NAME = IdentityBrokerageClient.class.getName();
	
	/**
	 * Shared by all instances and created lazily on first use by getSCIMClient(). It is the client
	 * with API logging turned on, so a caller that wants an unlogged client gets a separate one
	 * instead.
	 */
	private static IBrokerageSCIMServices ibScimClient = null;

	public IdentityBrokerageClientResponse addAccount(AccountAddRequest request)
			throws IdentityBrokerageClientException {
		
		String userName = request.getUserId();
		String password = request.getPassword();
		Map<String, Object> defaultAttributes = request.getDefaultAttributes();
		String targetId = request.getTarget();
		
		// Normalizes the caller's default attributes in place against the target schema before
		// they are copied into the request, so the caller's map is changed as a side effect.
		validateAttributes(targetId, defaultAttributes);
		Map<String, Object> requestObject = new HashMap<String, Object>();
		Map<String, Object> requestMap = new HashMap<String, Object>();
		
		// The password is sent only when one is given, while erUid and eraccountstatus are always
		// added.
		if (password != null)
			requestMap.put("erPassword", password);
		requestMap.put("erUid", userName);
		
		requestMap.put("eraccountstatus", new Integer(0)); // Default account status is active
		// Defaults are merged after the fixed entries, so a default with the same key wins. For
		// example, a default eraccountstatus of 1 replaces the 0 set just above and creates the
		// account disabled.
		if (defaultAttributes != null) {
			requestMap.putAll(defaultAttributes);
		}
		
		// The body lists the target's user schema URN under schemas and nests every attribute
		// under that same URN as key, as in {schemas:[urn], urn:{erUid:..., eraccountstatus:0}}.
		String userUrn = IdentityBrokerageClientUtilities.getUserUrn(targetId);
		
		requestObject.put("schemas", new String[] {userUrn});
		requestObject.put(userUrn, requestMap);
		
		IBrokerageSCIMServices client = getSCIMClient();
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<Map<String, Object>>> restResponse = client.createUser(requestObject, targetId);
			response = convertResponse(restResponse);
		}
		catch(BackendException e) {
			// A backend exception is turned into a response carrying the exception's own error
			// code and message rather than being rethrown.
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		// On success the reply's first element holds the created user, and its id is cached under
		// the target and user name.
		if (response.getCode() == 0) {
			@SuppressWarnings("unchecked")
			Map<String, Object> obj = (Map<String, Object>)((Collection<Object>)response.getResponse()).iterator().next();
			String userId = (String)obj.get("id");
			
			IdentityBrokerageLRUCache.getInstance().addUserId(targetId, userName, userId);
		}
		
		return response;
	}
	
	/**
	 * Reshapes each non-null default attribute to its schema's cardinality and replaces it with
	 * its checked value, writing the results back into the same map.
	 */
	private void validateAttributes(String targetId, Map<String, Object> defaultAttributes) throws IdentityBrokerageClientException {
		
		if ( (defaultAttributes == null) || (defaultAttributes.size() == 0) )
			return;
	
		for (String attributeName : defaultAttributes.keySet()) {
			SchemaAttributeObject attrSchema = getAccountAttributeSchema(targetId, attributeName);
			Object value = defaultAttributes.get(attributeName);
			// Null values are left in the map untouched and reach the request as they are.
			if (value == null)
				continue;
			// Collections follow the attribute's cardinality. A multi-valued attribute gets a new
			// list of checked values, while a single-valued one keeps only the first element, so
			// ["a","b"] for a single-valued attribute becomes "a".
			if (value instanceof Collection<?>) {
				Collection<Object> valueCollection = (Collection<Object>)value;
				if (attrSchema.isMultiValued()) {
					Collection<Object> attributeValueCollection = new ArrayList<Object>();
					for (Object v : valueCollection) {
						Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(v, attrSchema);
						attributeValueCollection.add(attributeValue);
					}
					defaultAttributes.put(attributeName, attributeValueCollection);
				}
				else {
					// An empty collection for a single-valued attribute is left in the map as an
					// empty collection rather than removed.
					if (valueCollection.size() == 0)
						continue;
					Object v = valueCollection.iterator().next();
					Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(v, attrSchema);
					defaultAttributes.put(attributeName, attributeValue);
				}
			}
			else {
				// A plain value is checked and written back under its existing key. Only existing
				// keys are overwritten, so the key set being iterated keeps its size.
				Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(value, attrSchema);
				defaultAttributes.put(attributeName, attributeValue);
			}
		}
	}

	/**
	 * Deletes the account by its SCIM id and drops its cache entry once the delete is reported as
	 * successful.
	 */
	public IdentityBrokerageClientResponse removeAccount(
			AccountRemoveRequest request) throws IdentityBrokerageClientException {
		IBrokerageSCIMServices client = getSCIMClient();
		
		IdentityBrokerageClientResponse response = null;
		
		String targetId = request.getTarget();
		String userName = request.getUserId();
		String userId = null;
		// The user name is resolved to its SCIM id first. If that fails, no delete is attempted
		// and code 3 is returned.
		try {
			userId = IdentityBrokerageClientUtilities.getUserId(targetId, request.getUserId());
		}
		catch (IdentityBrokerageClientException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(3);
			response.setMessage(e.getLocalizedMessage());
			return response;
		}
		
		
		try {
			@SuppressWarnings("unchecked")
			RestResponse<Map<String, Object>> restResponse = client.deleteUser(targetId, userId);
			// convertDeleteResponse maps a 404 to success, so deleting an account that is already
			// gone still clears its cache entry below.
			response = convertDeleteResponse(restResponse);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		// The cached name-to-id entry is removed only after a successful delete, so a failed
		// delete leaves it in place.
		if (response.getCode() == 0) {
			IdentityBrokerageLRUCache.getInstance().removeUserId(targetId, userName);
		}
		
		return response;
	}

	/**
	 * Builds one PatchOp from the request's add, delete and replace maps, shaping each value by
	 * the attribute schema, and sends it to modifyUser in a single call.
	 */
	public IdentityBrokerageClientResponse modifyAccount(
			AccountModifyRequest request) throws IdentityBrokerageClientException {
		
		String userId = request.getUserId();
		String targetId = request.getTarget();
		String userUrn = IdentityBrokerageClientUtilities.getUserUrn(targetId);
		
		// The patch is addressed by the numeric account id resolved for this user name, passed to
		// the service as a string.
		long numericUserId = IdentityBrokerageClientUtilities.getNumericAccountId(targetId, userId);
		
		Map<String, Object> requestObject = new HashMap<String, Object>();
		// Operations are appended in the order add, remove, replace, and the service receives them
		// in that order.
		requestObject.put("schemas", new String[] {"urn:ietf:params:scim:api:messages:2.0:PatchOp"});
		Collection<Map<String, Object>> operations = new ArrayList<Map<String, Object>>();
		requestObject.put("operations", operations);
		
		Map<String, Collection<Object>> attributes = request.getAttributesToAdd();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				// A key with no values produces no add operation. An add permission with a null
				// value therefore ends up with no operation for it.
				if ( (values == null) || (values.size() == 0) )
					continue;
				SchemaAttributeObject attrSchema = getAccountAttributeSchema(targetId, key);
				boolean isMultivalued = attrSchema.isMultiValued();
				Map<String, Object> requestMap = new HashMap<String, Object>();
				operations.add(requestMap);
				requestMap.put("op", "add");
				// The path is the user schema URN and the attribute name joined by a colon, so for
				// key mail it is the URN followed by ":mail".
				requestMap.put("path", userUrn + ":" + key);
			
				// A multi-valued attribute sends all its checked values as a list. A single-valued
				// one sends only the first value and ignores the rest.
				if (isMultivalued) {
					Collection<Object> valueArray = new ArrayList<Object>();
					for (Object value : values) {
						Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(value, attrSchema);
						valueArray.add(attributeValue);
					}
					requestMap.put("value", valueArray);
				}
				else {
					Object value = values.iterator().next();
					Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(value, attrSchema);
					requestMap.put("value", attributeValue);
				}
			}
		}
		
		attributes = request.getAttributesToDelete();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				SchemaAttributeObject attrSchema = getAccountAttributeSchema(targetId, key);
				// No values means the whole attribute is removed through an unfiltered path.
				// Otherwise there is one remove operation per value, each targeting just that
				// value.
				if ( (values == null) || values.isEmpty()) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "remove");
					String path = userUrn + ":" + key;
					requestMap.put("path", path);
				}
				else {
					for (Object value : values) {
						Map<String, Object> requestMap = new HashMap<String, Object>();
						operations.add(requestMap);
						requestMap.put("op", "remove");
						String path = userUrn + ":" + key;
						// The number test uses the raw value, before checkAttributeValue, and it
						// decides quoting in the filter: 5 gives [value eq 5], while admin gives
						// [value eq "admin"].
						boolean isNumber = (value instanceof Number);
						Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(value, attrSchema);
						if (isNumber) {
							path += "[value eq " + attributeValue + "]";
						}
						else {
							path += "[value eq \"" + attributeValue + "\"]";
						}
						requestMap.put("path", path);
					}
				}
			}
		}
		
		attributes = request.getAttributesToReplace();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				// Replace entries are not skipped when empty, unlike adds. The values must be
				// non-null, and for a single-valued attribute non-empty, because the first element
				// is read directly.
				Collection<Object> values = attributes.get(key);
				SchemaAttributeObject attrSchema = getAccountAttributeSchema(targetId, key);
				boolean isMultivalued = attrSchema.isMultiValued();
				Map<String, Object> requestMap = new HashMap<String, Object>();
				operations.add(requestMap);
				requestMap.put("op", "replace");
				requestMap.put("path", userUrn + ":" + key);
			
				if (isMultivalued) {
					Collection<Object> valueArray = new ArrayList<Object>();
					for (Object value : values) {
						Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(value, attrSchema);
						valueArray.add(attributeValue);
					}
					requestMap.put("value", valueArray);
				}
				else {
					Object value = values.iterator().next();
					Object attributeValue = IdentityBrokerageClientUtilities.checkAttributeValue(value, attrSchema);
					requestMap.put("value", attributeValue);
				}
			}
		}
		
		// Uses the shared logging client, the same one that getSCIMClient() returns.
		IBrokerageSCIMServices client = getSCIMClient(true);
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<Map<String, Object>>> restResponse = 
				client.modifyUser(requestObject, targetId, String.valueOf(numericUserId));
			response = convertResponse(restResponse);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		return response;
	}

	/**
	 * Rewrites the disable as a modify that replaces eraccountstatus with 1, the opposite of the 0
	 * that addAccount and enableAccount set. The user, target, event and requestee fields are
	 * copied over.
	 */
	public IdentityBrokerageClientResponse disableAccount(
			AccountDisableRequest request) throws IdentityBrokerageClientException {
		AccountModifyRequest modifyRequest = new AccountModifyRequest();
		modifyRequest.setUserId(request.getUserId());
		modifyRequest.setTarget(request.getTarget());
		modifyRequest.setEventId(request.getEventId());
		modifyRequest.setRequesteeId(request.getRequesteeId());
		
		Map<String, Collection<Object>> attributesToReplace = new HashMap<String, Collection<Object>>();
		attributesToReplace.put("eraccountstatus", new ArrayList<Object>(Arrays.asList(new Integer(1))));
		modifyRequest.setAttributesToReplace(attributesToReplace);
		return modifyAccount(modifyRequest);
	}

	/**
	 * Replaces eraccountstatus with 0 and, when a password is supplied, also replaces erpassword
	 * in the same patch.
	 */
	public IdentityBrokerageClientResponse enableAccount(AccountEnableRequest request)
			throws IdentityBrokerageClientException {
		AccountModifyRequest modifyRequest = new AccountModifyRequest();
		modifyRequest.setUserId(request.getUserId());
		modifyRequest.setTarget(request.getTarget());
		modifyRequest.setEventId(request.getEventId());
		String password = request.getPassword();
		modifyRequest.setRequesteeId(request.getRequesteeId());
		
		Map<String, Collection<Object>> attributesToReplace = new HashMap<String, Collection<Object>>();
		attributesToReplace.put("eraccountstatus", new ArrayList<Object>(Arrays.asList(new Integer(0))));
		if (password != null)
			attributesToReplace.put("erpassword", new ArrayList<Object>(Arrays.asList(password)));
		modifyRequest.setAttributesToReplace(attributesToReplace);
		return modifyAccount(modifyRequest);
	}

	/**
	 * Add and remove permission share one path. The operation type carried by the request later
	 * decides whether values are added or removed.
	 */
	public IdentityBrokerageClientResponse addPermission(
			PermissionAddRequest request) throws IdentityBrokerageClientException {
		return processPermissionRequest(request);
	}

	public IdentityBrokerageClientResponse removePermission(
			PermissionRemoveRequest request) throws IdentityBrokerageClientException {
		return processPermissionRequest(request);
	}

	/**
	 * A password change is a single replace of erpassword with the given value, sent through
	 * modifyAccount.
	 */
	public IdentityBrokerageClientResponse changePassword(
			PasswordChangeRequest request) throws IdentityBrokerageClientException {
		AccountModifyRequest modifyRequest = new AccountModifyRequest();
		modifyRequest.setUserId(request.getUserId());
		modifyRequest.setTarget(request.getTarget());
		modifyRequest.setEventId(request.getEventId());
		String password = request.getPassword();
		modifyRequest.setRequesteeId(request.getRequesteeId());
		
		Map<String, Collection<Object>> attributesToReplace = new HashMap<String, Collection<Object>>();
		attributesToReplace.put("erpassword", new ArrayList<Object>(Arrays.asList(password)));
		modifyRequest.setAttributesToReplace(attributesToReplace);
		return modifyAccount(modifyRequest);
	}

	/**
	 * Attribute rights become attribute permissions. Other rights are supported only on targets
	 * with complex groups, and anything else throws UnsupportedOperationException.
	 */
	public IdentityBrokerageClientResponse addRight(RightsAddRequest request)
			throws IdentityBrokerageClientException {
		if (request.isAttributePermission())
			return addNonGroupRights(request);
		
		String targetId = request.getTarget();
		if (IdentityBrokerageClientUtilities.hasComplexGroups(targetId))
			return processComplexGroupPermission(request);
		
		throw new UnsupportedOperationException();
	}

	/**
	 * Mirrors addRight for removal, with the same three outcomes.
	 */
	public IdentityBrokerageClientResponse removeRight(RightsRemoveRequest request)
			throws IdentityBrokerageClientException {
		if (request.isAttributePermission())
			return removeNonGroupRights(request);
		
		String targetId = request.getTarget();
		if (IdentityBrokerageClientUtilities.hasComplexGroups(targetId))
			return processComplexGroupPermission(request);
		
		throw new UnsupportedOperationException();
	}

	/**
	 * The schema lookups below delegate to the TargetSchemaCache singleton.
	 */
	public Map<String, ScimSchemaObject> getTargetSchema(String targetId) throws IdentityBrokerageClientException {
		return TargetSchemaCache.getInstance().getTargetSchema(targetId);
	}

	public ResourceTypeObject getTargetResourceType(String targetId, String resourceTypeName) throws IdentityBrokerageClientException {
		return TargetSchemaCache.getInstance().getResourceType(targetId, resourceTypeName);
	}

	public Map<String, ScimSchemaObject> getTargetProfileSchema(String targetProfileName) throws IdentityBrokerageClientException {
		return TargetSchemaCache.getInstance().getTargetProfileSchema(targetProfileName);
	}
	
	public SchemaAttributeObject getAccountAttributeSchema(String targetId, String attributeName) throws IdentityBrokerageClientException {
		return TargetSchemaCache.getInstance().getAccountAttributeSchema(targetId, attributeName);
	}
	
	/**
	 * Account attributes are taken from the schema stored under the CustomUserExtension key, so
	 * the target schema must contain that entry.
	 */
	public List<SchemaAttributeObject> getAllAccountAttributeSchema(String targetId) throws IdentityBrokerageClientException {
		Map<String, ScimSchemaObject> targetSchema = getTargetSchema(targetId);
		return targetSchema.get("CustomUserExtension").getAttributes();
	}

	/**
	 * Looks up one account by user name, using a filter from FilterFactory, and replaces the list
	 * payload with the first ScimUser found.
	 */
	public IdentityBrokerageClientResponse getAccount(String targetId,
			String userName, String[] attributes)
			throws IdentityBrokerageClientException {
		String filterSpec = FilterFactory.getInstance().getAccountFilterSpec(userName);
		
		IBrokerageSCIMServices client = getSCIMClient();
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<ScimListResponse<ScimUser>>> ibResponse = 
				client.getUser(targetId, filterSpec, attributes);
			response = convertResponse(ibResponse);
			
			List<?> responseList = ibResponse.getResponse();
			ScimListResponse<?> scimListResponse = (ScimListResponse<?>)responseList.get(0);
			// An empty result throws IdentityBrokerageClientException. The BackendException
			// handler below does not catch it, so not-found reaches the caller as an exception
			// rather than as a response code.
			if (scimListResponse.getTotalResults() == 0) {
				traceLogger.text(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getUserId", "User " + userName + " not found in " + targetId + " target cache");
				throw new IdentityBrokerageClientException("User account not found", null);
			}
			// When several users match, only the first is returned.
			ScimUser scimUser = (ScimUser)scimListResponse.getResources().get(0);
			response.setResponse(scimUser);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		return response;
	}

	/**
	 * Fetches a group with a newly made logging client rather than the shared one, and returns the
	 * raw list response unchanged.
	 */
	public IdentityBrokerageClientResponse getGroup(String targetId,
			String groupName, String groupType, String[] attributes)
			throws IdentityBrokerageClientException {
		String filterSpec = FilterFactory.getInstance().getGroupFilterSpec(groupName);
		
		@SuppressWarnings("deprecation")
		IBrokerageSCIMServices client = RestClientFactory.getIBClient(IBrokerageSCIMServices.class, true);
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<ScimListResponse<ScimGroup>>> restResponse = 
				client.getGroup(targetId, groupName, filterSpec, groupType, attributes);
			response = convertResponse(restResponse);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		return response;
	}
	
	/**
	 * Derives the profile name from the service profile URN and returns the first profile the
	 * service sends back. Backend errors are rethrown wrapped.
	 */
	public TargetProfile getTargetProfile(String targetId) throws IdentityBrokerageClientException {
		TargetProfile targetProfile = null;
		String targetUrn = IdentityBrokerageClientUtilities.getServiceProfileUrn(targetId);
		// The target profile name is the seventh colon-separated token of the URN
		String tokens[] = targetUrn.split(":");
		// The URN must have at least seven tokens, or this index throws
		// ArrayIndexOutOfBoundsException.
		String targetProfileName = tokens[6];
		
		@SuppressWarnings("deprecation")
		IBrokerageSCIMServices client = RestClientFactory.getIBClient(IBrokerageSCIMServices.class, true);
		try {
			RestResponse<ArrayList<TargetProfile>> restResponse = client.getTargetProfile(targetProfileName);
			targetProfile = restResponse.getResponse().get(0);
		}
		catch(BackendException e) {
			e.printStackTrace();
			throw new IdentityBrokerageClientException(e);
		}
		
		return targetProfile;
	}
	
	/**
	 * Any status of 300 or more becomes code 1 with the service's error message, and lower
	 * statuses become code 0, so 201 maps to 0 and 409 to 1. The payload is copied over in both
	 * cases, so error bodies stay available.
	 */
	public IdentityBrokerageClientResponse convertResponse(RestResponse<?> restResponse) {
		IdentityBrokerageClientResponse ibResponse = new IdentityBrokerageClientResponse();
		if (restResponse.getErrorCode() >= 300) {
			String message = restResponse.getErrorMessage();
			ibResponse.setMessage(message);
			ibResponse.setCode(1);
		}
		else {
			ibResponse.setCode(0);
		}
		
		Object response = restResponse.getResponse();
		ibResponse.setResponse(response);
		
		return ibResponse;
	}
	
	public IdentityBrokerageClientResponse convertDeleteResponse(RestResponse<?> restResponse) {
		IdentityBrokerageClientResponse ibResponse = null;
		
		// A 404 (resource not found) means the resource is already gone, so the delete
		// is treated as successful.
		if (restResponse.getErrorCode() == 404) {
			ibResponse = new IdentityBrokerageClientResponse();
			ibResponse.setCode(0);
			Object response = restResponse.getResponse();
			ibResponse.setResponse(response);
		}
		else {
			// Every status other than 404, including other errors, goes through the ordinary
			// mapping.
			ibResponse = convertResponse(restResponse);
		}
		return ibResponse;
	}
	
	public ScimSchemaObject getAccountSchema(String targetId) throws IdentityBrokerageClientException {
		return TargetSchemaCache.getInstance().getAccountSchema(targetId);
	}

	
	/**
	 * Attribute permissions patch the account. All other permissions are treated as secondary
	 * group memberships and patch the group.
	 */
	private IdentityBrokerageClientResponse processPermissionRequest(
			PermissionRequest request) throws IdentityBrokerageClientException {
		
		if (request.isAttributePermission()) {
			return processAttributePermission(request);
		}
		
		return processSecondaryGroupPermission(request);
	}
	
	/**
	 * Turns the permission into a one-attribute change on the request itself and hands that same
	 * request to modifyAccount as the modify request.
	 */
	private IdentityBrokerageClientResponse processAttributePermission(
			PermissionRequest request) throws IdentityBrokerageClientException  {
		Map<String, Collection<Object>> attrs = new HashMap<String, Collection<Object>>();
		Object permissionValue = request.getPermissionValue();
		// A null value is kept as a null entry. On removal it deletes the whole attribute, and on
		// add modifyAccount skips it.
		if (permissionValue != null)
			attrs.put(request.getPermissionName(), new ArrayList<Object>(Arrays.asList(permissionValue)));
		else
			attrs.put(request.getPermissionName(), null);
		
		// Only ADD_PERMISSION adds, and any other operation type is handled as a removal.
		if (request.getOperationType().equals(AccountRequest.OperationType.ADD_PERMISSION)) {
			request.setAttributesToAdd(attrs);
		}
		else {
			if (permissionValue != null) {
				boolean isBoolean = false;
				String permissionType = request.getPermissionType();
				// A boolean permission is removed by replacing its value rather than deleting it
				if ( (permissionType != null) && "boolean".equalsIgnoreCase(permissionType) )
					isBoolean = true;
				if (isBoolean) {
					request.setAttributesToReplace(attrs);
				}
				else {
					request.setAttributesToDelete(attrs);
				}
			}
			else {
				request.setAttributesToDelete(attrs);
			}
		}
		
		return modifyAccount(request);
	}
	
	/**
	 * Patches a group's member assignments for a secondary group permission, using operations
	 * taken from the request bean built by convertSecondaryGroupPermissionData.
	 */
	private IdentityBrokerageClientResponse processSecondaryGroupPermission(PermissionRequest request) throws IdentityBrokerageClientException {
		
		String targetId = request.getTarget();
		String permissionId = request.getPermissionId();
		String groupName = request.getPermissionValue();
		String groupType = request.getPermissionType();
		// A usable numeric id in the permission id is taken directly. Otherwise the group is
		// looked up by name and type.
		long numericGroupId = getObjectId(permissionId);
		if (numericGroupId == 0) {
			numericGroupId = IdentityBrokerageClientUtilities.getNumericGroupId(targetId, groupName, groupType);
		}
		
		String groupUrn = IdentityBrokerageClientUtilities.getGroupProfileUrn(targetId, groupName, groupType);
		// Every operation targets this member-assignments path, and the map keys filled in by
		// convertSecondaryGroupPermissionData are not used in the path.
		String memberAssignmentsPath = groupUrn + IdentityBrokerageClientUtilities.MEMBER_ASSIGNMENTS_URN;
		
		Map<String, Object> requestObject = new HashMap<String, Object>();
		requestObject.put("schemas", new String[] {"urn:ietf:params:scim:api:messages:2.0:PatchOp"});
		Collection<Map<String, Object>> operations = new ArrayList<Map<String, Object>>();
		requestObject.put("operations", operations);
		
		// This must run before the maps are read below, because it fills the request's add and
		// delete maps from the permission bean.
		convertSecondaryGroupPermissionData(request);
		
		Map<String, Collection<Object>> attributes = request.getAttributesToAdd();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				// Each value here is the list built by convertSecondaryGroupPermissionData, so the
				// operation value is a one-element list holding a {value: ...} map.
				for (Object value : values) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "add");
					requestMap.put("path", memberAssignmentsPath);
					requestMap.put("value", value);
				}
			}
		}
		
		attributes = request.getAttributesToDelete();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				if ( (values == null) || values.isEmpty()) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "remove");
					requestMap.put("path", memberAssignmentsPath);
				}
				else {
					for (Object value : values) {
						Map<String, Object> requestMap = new HashMap<String, Object>();
						operations.add(requestMap);
						requestMap.put("op", "remove");
						String path = memberAssignmentsPath;
						boolean isNumber = (value instanceof Number);
						// Numbers go unquoted and anything else is quoted inside the filter, as
						// for account attributes, but no schema check is applied to group member
						// values.
						if (isNumber) {
							path += "[value eq " + value + "]";
						}
						else {
							path += "[value eq \"" + value + "\"]";
						}
						requestMap.put("path", path);
					}
				}
			}
		}
		
		// Nothing in this class fills the replace map for group permissions, so replace operations
		// appear only if the caller set them.
		attributes = request.getAttributesToReplace();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				for (Object value : values) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "replace");
					requestMap.put("path", memberAssignmentsPath);
					requestMap.put("value", value);
				}
			}
		}
		
		// Group patches go to modifyGroup, addressed by the numeric group id as a string.
		IBrokerageSCIMServices client = getSCIMClient();
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<Map<String, Object>>> restResponse = 
				client.modifyGroup(requestObject, targetId, String.valueOf(numericGroupId));
			response = convertResponse(restResponse);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		return response;
	}
	
	/**
	 * Returns the permission id as a number only when it parses as a non-zero long and has at
	 * least 19 characters, and 0 otherwise. For example, "12345" gives 0, while a 19-digit id is
	 * returned as is. A null id also gives 0, because Long.parseLong throws NumberFormatException
	 * for null and the length test is never reached.
	 */
	private long getObjectId(String permissionId) {
		long objectId = 0;
		try {
			objectId = Long.parseLong(permissionId);
		}
		catch (NumberFormatException e) {
			
		}
		if (objectId == 0)
			return 0;
		if (permissionId.length() < 19)
			return 0;
		return objectId;
	}
	
	/**
	 * Builds the add or delete request bean, chosen by operation type, and copies its attribute
	 * updates into the request's own add and delete maps, creating them when absent. Updates whose
	 * op is neither add nor remove are ignored.
	 */
	private void convertSecondaryGroupPermissionData(PermissionRequest request) throws IdentityBrokerageClientException {
		AccountBean requestBean = null;
		if (request.getOperationType() == AccountRequest.OperationType.ADD_PERMISSION) {
			requestBean = RequestBeanFactory.getInstance().createSecondaryGroupPermissionRequestBean(request, "add");
		}
		else {
			requestBean = RequestBeanFactory.getInstance().createSecondaryGroupPermissionRequestBean(request, "delete");
		}
		
		Collection<OperationBean> attributeUpdates = requestBean.getAttributeUpdates();
		Map<String, Collection<Object>> addAttrs = request.getAttributesToAdd();
		Map<String, Collection<Object>> removeAttrs = request.getAttributesToDelete();
		
		for (OperationBean op : attributeUpdates) {
			if (op.getOp().equals("add")) {
				if (addAttrs == null) {
					addAttrs = new HashMap<String, Collection<Object>>();
					request.setAttributesToAdd(addAttrs);
				}
				Map<String, Object> value = new HashMap<String, Object>();
				value.put("value", op.getValue());
				ArrayList<Object> valueList = new ArrayList<Object>();
				valueList.add(value);
				
				// Arrays.asList on the single list gives a one-element list whose element is
				// valueList, so the stored value for this path is [[{value: v}]]. Keys are op
				// paths, so a second update with the same path replaces the first.
				addAttrs.put(op.getPath(), new ArrayList<Object>(Arrays.asList(valueList)));
			}
			else if (op.getOp().equals("remove")) {
				if (removeAttrs == null) {
					removeAttrs = new HashMap<String, Collection<Object>>();
					request.setAttributesToDelete(removeAttrs);
				}
				// Removal values are stored bare, so the remove loop filters on the value itself.
				removeAttrs.put(op.getPath(), new ArrayList<Object>(Arrays.asList(op.getValue())));
			}
		}
	}
	
	/**
	 * Patches the member assignments of the group named by the permission name. Adds send a member
	 * entry carrying the user id and the right, and removals target one right of one member.
	 */
	private IdentityBrokerageClientResponse processComplexGroupPermission(RightsRequest request) throws IdentityBrokerageClientException {
		
		String targetId = request.getTarget();
		String groupName = request.getPermissionName();
		String groupType = request.getPermissionType();
		// The group id is always looked up by name and type here, with no numeric-id shortcut as
		// for secondary groups.
		long numericGroupId = IdentityBrokerageClientUtilities.getNumericGroupId(targetId, groupName, groupType);
		
		String groupUrn = IdentityBrokerageClientUtilities.getGroupProfileUrn(targetId, groupName, groupType);
		String memberAssignmentsPath = groupUrn + IdentityBrokerageClientUtilities.MEMBER_ASSIGNMENTS_URN;
		
		Map<String, Object> requestObject = new HashMap<String, Object>();
		requestObject.put("schemas", new String[] {"urn:ietf:params:scim:api:messages:2.0:PatchOp"});
		Collection<Map<String, Object>> operations = new ArrayList<Map<String, Object>>();
		requestObject.put("operations", operations);
		
		// This must run before the maps are read, because it puts the member entry or user id into
		// the request's add or delete map.
		convertRightsData(request);
		
		Map<String, Collection<Object>> attributes = request.getAttributesToAdd();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				for (Object value : values) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "add");
					requestMap.put("path", memberAssignmentsPath);
					requestMap.put("value", value);
				}
			}
		}
		
		attributes = request.getAttributesToDelete();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				if ( (values == null) || values.isEmpty()) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "remove");
					requestMap.put("path", memberAssignmentsPath);
				}
				else {
					for (Object value : values) {
						Map<String, Object> requestMap = new HashMap<String, Object>();
						operations.add(requestMap);
						requestMap.put("op", "remove");
						String path = memberAssignmentsPath;
						boolean isNumber = (value instanceof Number);
						if (isNumber) {
							path += "[value eq " + value + "]";
						}
						else {
							path += "[value eq \"" + value + "\"]";
						}
						// The right name is appended after the member filter. Removing right role
						// for user id abc gives the member-assignments path followed by [value eq
						// "abc"].role, which in SCIM path syntax addresses that sub-attribute of
						// the matching member.
						path += "." + request.getRightName();
						requestMap.put("path", path);
					}
				}
			}
		}
		
		attributes = request.getAttributesToReplace();
		if (attributes != null) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				Collection<Object> values = attributes.get(key);
				for (Object value : values) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					operations.add(requestMap);
					requestMap.put("op", "replace");
					requestMap.put("path", memberAssignmentsPath);
					requestMap.put("value", value);
				}
			}
		}
		
		IBrokerageSCIMServices client = getSCIMClient();
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<Map<String, Object>>> restResponse = 
				client.modifyGroup(requestObject, targetId, String.valueOf(numericGroupId));
			response = convertResponse(restResponse);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		return response;
	}
	
	/**
	 * Resolves the user's SCIM id and stores it under key value: for ADD_RIGHT as a member entry
	 * {value: userId, rightName: rightValue}, and for any other operation as the bare user id. The
	 * add entry is wrapped twice, as in convertSecondaryGroupPermissionData, so the value sent is
	 * a one-element list holding that map.
	 */
	private void convertRightsData(RightsRequest request) throws IdentityBrokerageClientException {
		String userId = IdentityBrokerageClientUtilities.getUserId(request.getTarget(), request.getUserId());
		
		if (request.getOperationType() == AccountRequest.OperationType.ADD_RIGHT) {
			Map<String, Collection<Object>> attrsToChange = request.getAttributesToAdd();
			if (attrsToChange == null) {
				attrsToChange = new HashMap<String, Collection<Object>>();
				request.setAttributesToAdd(attrsToChange);
			}
			Map<String, String> rightValue = new HashMap<String, String>();
			rightValue.put("value", userId);
			rightValue.put(request.getRightName(), request.getRightValue());
			ArrayList<Object> rightValues = new ArrayList<Object>();
			rightValues.add(rightValue);
			
			attrsToChange.put("value", new ArrayList<Object>(Arrays.asList(rightValues)));
		}
		else {
			Map<String, Collection<Object>> attrsToChange = request.getAttributesToDelete();
			if (attrsToChange == null) {
				attrsToChange = new HashMap<String, Collection<Object>>();
				request.setAttributesToDelete(attrsToChange);
			}
			attrsToChange.put("value", new ArrayList<Object>(Arrays.asList(userId)));
		}
	}
	
	/**
	 * Copies the right into a PermissionAddRequest whose permission value is the right value. The
	 * permission type is not copied, because only removals consult it.
	 */
	private IdentityBrokerageClientResponse addNonGroupRights(RightsAddRequest request) throws IdentityBrokerageClientException  {
		PermissionAddRequest permissionAddRequest = new PermissionAddRequest();
		permissionAddRequest.setOperationType(AccountRequest.OperationType.ADD_PERMISSION);
		permissionAddRequest.setEventId(request.getEventId());
		permissionAddRequest.setLock(request.getLock());
		String rightValue = request.getRightValue();
		String permissionName = request.getPermissionName();
		String target = request.getTarget();
		permissionAddRequest.setTarget(target);
		permissionAddRequest.setUserId(request.getUserId());
		permissionAddRequest.setRequesteeId(request.getRequesteeId());
		
		permissionAddRequest.setPermissionSyntax(request.getPermissionSyntax());
		permissionAddRequest.setAttributePermission(true);
		permissionAddRequest.setPermissionName(permissionName);
		permissionAddRequest.setPermissionValue(rightValue);
		
		return processAttributePermission(permissionAddRequest);
	}
	
	/**
	 * Unlike the add, this copies the permission type, which processAttributePermission uses to
	 * turn a boolean right's removal into a replace.
	 */
	private IdentityBrokerageClientResponse removeNonGroupRights(RightsRemoveRequest request) throws IdentityBrokerageClientException  {
		PermissionRemoveRequest permissionRemoveRequest = new PermissionRemoveRequest();
		permissionRemoveRequest.setOperationType(AccountRequest.OperationType.REMOVE_PERMISSION);
		permissionRemoveRequest.setEventId(request.getEventId());
		permissionRemoveRequest.setLock(request.getLock());
		String rightValue = request.getRightValue();
		String permissionName = request.getPermissionName();
		String target = request.getTarget();
		permissionRemoveRequest.setTarget(target);
		permissionRemoveRequest.setUserId(request.getUserId());
		permissionRemoveRequest.setRequesteeId(request.getRequesteeId());
		
		permissionRemoveRequest.setPermissionSyntax(request.getPermissionSyntax());
		permissionRemoveRequest.setPermissionType(request.getPermissionType());
		permissionRemoveRequest.setPermissionName(permissionName);
		permissionRemoveRequest.setPermissionValue(rightValue);
		
		return processAttributePermission(permissionRemoveRequest);
	}

	/**
	 * Returns up to maxResults users of the target, filtered when a filter is given, as a list in
	 * place of the raw SCIM list response.
	 */
	public IdentityBrokerageClientResponse getAccounts(String targetId, String filter, int maxResults, String[] attributes)
			throws IdentityBrokerageClientException {
		IBrokerageSCIMServices client = getSCIMClient();
		IdentityBrokerageClientResponse response = null;
		try {
			@SuppressWarnings("unchecked")
			RestResponse<ArrayList<ScimListResponse<ScimUser>>> ibResponse = null;
			// A non-empty filter searches with the requested attributes. Otherwise every user of
			// the target is fetched and the attributes argument is not used.
			if ( (filter != null) && !filter.isEmpty() ) {
				ibResponse = client.getUser(targetId, filter, attributes);
			}
			else {
				ibResponse = client.getUsers(targetId);
			}
			response = convertResponse(ibResponse);
			
			List<?> responseList = ibResponse.getResponse();
			ScimListResponse<?> scimListResponse = (ScimListResponse<?>)responseList.get(0);
			// No matches throws only when results were asked for. With maxResults of 0 or less, an
			// empty result yields an empty list.
			if ( (scimListResponse.getTotalResults() == 0) && (maxResults > 0) ) {
				traceLogger.text(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getAccounts", 
						"No accounts found in " + targetId + " target cache using filter '" + filter + "'");
				throw new IdentityBrokerageClientException("User account not found", null);
			}
			ArrayList<ScimUser> returnUsers = new ArrayList<ScimUser>();
			
			List<ScimUser> resources = (List<ScimUser>)scimListResponse.getResources();
			int numResources = scimListResponse.getTotalResults();
			// At most maxResults users are returned: maxResults 10 with 3 matches gives 3, and
			// maxResults 2 with 5 matches gives 2. The resources list must hold at least
			// totalResults entries.
			int numReturnUsers = (maxResults < numResources) ? maxResults : numResources;
			for (int i = 0; i < numReturnUsers; i++) {
				returnUsers.add(resources.get(i));
			}
			response.setResponse(returnUsers);
		}
		catch(BackendException e) {
			e.printStackTrace();
			response = new IdentityBrokerageClientResponse();
			response.setCode(e.getErrorCode());
			response.setMessage(e.getLocalizedMessage());
		}
		
		return response;
	}
	
	/**
	 * Collects value-to-display pairs for one attribute from the target's canonical values in the
	 * given language. A backend error or a missing reply gives an empty map instead of an
	 * exception.
	 */
	public Map<String, String> getCanonicalValues(String targetId, String attributeName, String lang) 
			throws IdentityBrokerageClientException {
		Map<String, String> mapValues = new Hashtable<String, String>();
		RestResponse<ArrayList<Map<String, List<CanonicalValueObject>>>> ibResponse = null;
		IBrokerageSCIMServices client = getSCIMClient(true);
		try {
			ibResponse = 
				client.getCanonicalValues(targetId, lang);
		}
		catch(BackendException e) {
			e.printStackTrace();
			return new Hashtable<String, String>(0);
		}
		
		if (ibResponse == null) {
			return new Hashtable<String, String>(0);
		}
		
		List<?> responseList = ibResponse.getResponse();
		Map<String, List<Map<String, String>>> responseMap = (Map<String, List<Map<String, String>>>)responseList.get(0);
		Set<String> keys = responseMap.keySet();
		for (String key : keys) {
			List<Map<String, String>> mapList = responseMap.get(key);
			// Attribute names match case-insensitively, so keys that differ only in case all feed
			// the same map, with later pairs overwriting earlier ones that have the same value.
			// Each entry needs both value and display, since Hashtable rejects null keys and
			// values.
			if (key.toLowerCase().equals(attributeName.toLowerCase())) {
				for (Map<String, String> map : mapList) {
					String techVal = map.get("value");
					String displayVal = map.get("display");
					mapValues.put(techVal, displayVal);
				}
			}
		}
		
		return mapValues;
	}

	/**
	 * Lists supporting data from one endpoint of the target through a newly made client without
	 * API logging. Backend errors are rethrown wrapped, and the first totalResults resources are
	 * copied into the result.
	 */
	@SuppressWarnings("unchecked")
	public List<ScimSupportingData> getTargetSupportingData(String targetId, String endpoint) throws IdentityBrokerageClientException {
		ArrayList<ScimSupportingData> returnList = new ArrayList<ScimSupportingData>();
		IBrokerageSCIMServices client = getSCIMClient(false);
		RestResponse<ArrayList<ScimListResponse<ScimSupportingData>>> ibResponse = null;
		try {
			ibResponse = client.getSupportingData(targetId, endpoint);
		}
		catch(BackendException e) {
			e.printStackTrace();
			throw new IdentityBrokerageClientException(e);
		}
		
		List<?> responseList = ibResponse.getResponse();
		ScimListResponse<?> scimListResponse = (ScimListResponse<?>)responseList.get(0);
		
		List<ScimSupportingData> resources = (List<ScimSupportingData>)scimListResponse.getResources();
		int numResources = scimListResponse.getTotalResults();
		for (int i = 0; i < numResources; i++) {
			returnList.add(resources.get(i));
		}
		
		return returnList; 
	}
	
	/**
	 * Clears the local id cache first and then asks the configuration service to clear the target.
	 * If the remote call fails, the local cache is already empty and the failure is rethrown
	 * wrapped.
	 */
	public void clearCache(String targetId) throws IdentityBrokerageClientException {
		try {
			IdentityBrokerageLRUCache.getInstance().clearCache(targetId);
			@SuppressWarnings("deprecation")
			IBrokerageConfigServices client = RestClientFactory.getIBConfigClient(IBrokerageConfigServices.class);			
			client.clearCache(targetId, null);
		}
		catch (BackendException e) {
			e.printStackTrace();
			throw new IdentityBrokerageClientException(e);
		}
	}
	
	/**
	 * Returns the shared logging client, creating it on the first call, which makes it equivalent
	 * to getSCIMClient(true).
	 */
	@SuppressWarnings("deprecation")
	private IBrokerageSCIMServices getSCIMClient() {
		// If the SCIM client hasn't yet been instantiated, then create it.
		if (ibScimClient == null)
			ibScimClient = RestClientFactory.getIBClient(IBrokerageSCIMServices.class, true);
		
		return ibScimClient;
	}
	
	/**
	 * With logApi true this returns the same shared client as getSCIMClient(), and with false it
	 * leaves the shared field untouched.
	 */
	@SuppressWarnings("deprecation")
	private IBrokerageSCIMServices getSCIMClient(boolean logApi) {
		// The shared SCIM client logs its calls: a client that does not is made for each call.
		if (!logApi)
			return RestClientFactory.getIBClient(IBrokerageSCIMServices.class, false);
		// If the SCIM client hasn't yet been instantiated, then create it.
		if (ibScimClient == null)
			ibScimClient = RestClientFactory.getIBClient(IBrokerageSCIMServices.class, logApi);
		
		return ibScimClient;
	}
	
	/**
	 * Group schema lookup, also served by TargetSchemaCache.
	 */
	public ScimSchemaObject getGroupSchema(String targetId) throws IdentityBrokerageClientException {		
		return TargetSchemaCache.getInstance().getGroupSchema(targetId);
	}
	
}
