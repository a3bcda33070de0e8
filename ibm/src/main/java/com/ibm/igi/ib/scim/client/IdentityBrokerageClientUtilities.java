package com.ibm.igi.ib.scim.client;

import com.engiweb.toolkit.common.enums.IdeasEnvironments;
import com.ibm.igi.ib.bean.GroupProfile;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSchemaObject;
import com.ibm.igi.ib.bean.TargetProfile;
import com.ibm.igi.logging.PDLoggerAdapter;
import com.ibm.igi.logging.PDLoggerLevel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IdentityBrokerageClientUtilities
{
	//
	// Constants.
	//
	private static final PDLoggerAdapter traceLogger = PDLoggerAdapter.getTraceLogger(IdentityBrokerageClientUtilities.class);
	private static final String CLASS_NAME = IdentityBrokerageClientUtilities.class.getName();

	public static final String SCIM_URN_V2 = "urn:ietf:params:scim:schemas:core:2.0";
	public static final String USER_URN = ":User";
	public static final String GROUP_URN = ":Group";
	public static final String TARGET_URN = ":Target";
	public static final String TARGETPROFILE_URN = ":TargetProfile";
	public static final String EXTENSION_URN_V2_PREFIX = "urn:ibm:idbrokerage:params:scim:schemas:extension:";
	public static final String URN_V2_VERSION = "2.0";
	public static final String IDBROKERAGE_URN_V2_PREFIX = "urn:ibm:idbrokerage:params:scim:schemas:";
	public static final String MEMBER_ASSIGNMENTS_URN = ":memberassignments";

	/**
	 * Gets the user URN for IBClient requests
	 * 
	 * @param targetGlobalId
	 * @return
	 * @throws IdentityBrokerageClientException 
	 */
	public static String getUserUrn(String targetGlobalId) throws IdentityBrokerageClientException {
		// Returns the first schema id with the extension prefix and the ":User" suffix, or null
		// when none matches. If several match, the map's iteration order decides.
		String urn = null;
		Map<String, ScimSchemaObject> schemaMap = TargetSchemaCache.getInstance().getTargetSchema(targetGlobalId);
		Collection<ScimSchemaObject> schemaValues = schemaMap.values();
		for (ScimSchemaObject schema: schemaValues){
			//urn:ibm:idbrokerage:params:scim:schemas:extension:DB2UNX:2.0:User
			String id = schema.getId();
			if (id.startsWith(EXTENSION_URN_V2_PREFIX) && id.endsWith(USER_URN)){
				urn = id;
				break;
			}
		}
		
		return urn;		
	}
	
	/**
	 * Returns true if the target has complex groups.
	 * 
	 * @param targetId the target globalId
	 * @return true if it has complex groups false otherwise
	 * @throws IdentityBrokerageClientException 
	 */
	public static boolean hasComplexGroups(String targetId) throws IdentityBrokerageClientException {
		// Any complex attribute counts. A null or empty list gives false. The cached profile
		// itself must not be null.
		boolean hasComplexGroups = false;
		TargetProfile targetProfile = TargetProfileCache.getInstance().getTargetProfile(targetId);
		List<String> complexAttributes = targetProfile.getComplexAttributes();
		if (complexAttributes != null && !complexAttributes.isEmpty()){
			hasComplexGroups = true;
		}
		
		return hasComplexGroups;
	}

	
	/**
	 * Get the numeric id for an account.
	 * 
	 * @param targetId the target globalId
	 * @param accountId the account name
	 * @return the numeric account id
	 * @throws IdentityBrokerageClientException
	 */
	public static long getNumericAccountId(String targetId, String accountId) throws IdentityBrokerageClientException
	{

		// A server id that is not a decimal long, or is null, throws NumberFormatException rather
		// than IdentityBrokerageClientException.
		String userId = getUserId(targetId, accountId);
		return Long.parseLong(userId, 10);

	}

	/**
	 * Get the numeric id for a permission
	 * 
	 * @param targetId the target globalId
	 * @param groupName the name of the permission
	 * @param groupType permission type (entitled profile, role assignment)
	 * @return the numeric id for the permission
	 * @throws IdentityBrokerageClientException
	 */
	public static long getNumericGroupId(String targetId, String groupName, String groupType) throws IdentityBrokerageClientException
	{
		// On a miss or an id-only entry, the group is fetched and cached. A group that is not on
		// the target throws.
		return IdentityBrokerageLRUCache.getInstance().getGroupCacheElements(targetId, groupName, groupType).getObjectId();
	}

	/**
	 * Gets the group profile urn for IBClient requests
	 * 
	 * @param targetId the target globalId
	 * @param groupName the name of the permission.
	 * @param groupType the permission type
	 * @return
	 */
	public static String getGroupProfileUrn(String targetId, String groupName, String groupType) throws IdentityBrokerageClientException
	{
		// May return null when none of the group's schemas has the extension prefix and the
		// ":Group" suffix.
		return IdentityBrokerageLRUCache.getInstance().getGroupCacheElements(targetId, groupName, groupType).getUrn();

	}

	/**
	 * Get the id for a user
	 * 
	 * @param targetId the target globalId
	 * @param userName username
	 * @return the user id
	 * @throws IdentityBrokerageClientException 
	 */
	public static String getUserId(String targetId, String userName) throws IdentityBrokerageClientException
	{		
		return IdentityBrokerageLRUCache.getInstance().getUserId(targetId, userName);
	}

	/**
	 * Given an Object, check that it passes validation according to the schemaAttribute's type.
	 * 
	 * @param permissionObj the object may be of type Date, String or Number.
	 * @return the transformed attribute value
	 * @throws IdentityBrokerageClientException 
	 */
	public static Object checkAttributeValue(Object permissionObj, SchemaAttributeObject attributeSchema) throws IdentityBrokerageClientException {
		// toString is called first, so a null object throws NullPointerException. Dates are
		// written as GMT text with DATETIME_FORMATTER before the type check.
		String permissionValue = permissionObj.toString();
		if (permissionObj instanceof Date) {
			permissionValue = Utilities.formatGMT((Date)permissionObj, Utilities.DATETIME_FORMATTER);
		}
		return checkAttributeStringValue(permissionValue, attributeSchema);
	}

	/**
	 * Check and transform a given string according to the schemaAttribute's type.
	 * 
	 * @param permissionValue Note, this string may be a date string if the attribute is a dateTime type.
	 * @return the transformed attribute value
	 * @throws IdentityBrokerageClientException 
	 */
	public static Object checkAttributeStringValue(String permissionValue, SchemaAttributeObject attributeSchema) throws IdentityBrokerageClientException {
		// Type names compare case-insensitively. Types other than the four below pass the string
		// through unchanged. Only integer and decimal return numbers.
		String attributeType = attributeSchema.getType();
		if(attributeType.equalsIgnoreCase("datetime")) {
			// Parsing and then reformatting turns any accepted date form into GMT
			// DATETIME_FORMATTER text.
			if ((permissionValue != null) && !(permissionValue.equalsIgnoreCase(""))) {
				Date d = Utilities.parseDate(permissionValue);
				if (d == null) {
					traceLogger.text(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "checkAttributeValue", "Attr " + attributeSchema.getName()
							+ " value is not in proper datetime format: " + permissionValue);
					throw new IdentityBrokerageClientException("Unrecognized datetime format", null);
				}
				permissionValue = Utilities.formatGMT(d, Utilities.DATETIME_FORMATTER);
			} else {
				// Default to the internal current date for empty datetime values
				Calendar calendar = IdeasEnvironments.getInternalBCDate();
				permissionValue = Utilities.formatGMT(calendar.getTime(), Utilities.DATETIME_FORMATTER);
			}
		} else if (attributeType.equalsIgnoreCase("binary")) {
			// Need to Base64 encode all values that are not encoded.
			if(!Utilities.isBase64(permissionValue)){
				// Text that already passes isBase64 is sent as it is, so a plain value that
				// happens to look like Base64 is not encoded again.
				permissionValue = Utilities.encodeBase64(permissionValue);
			}
		} else if (attributeType.equalsIgnoreCase("integer")) {
			try {
				// The value must fit an int, e.g. "2147483648" fails. The exception inserts are
				// the attribute name and the value.
				return Integer.parseInt(permissionValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new IdentityBrokerageClientException(e.getLocalizedMessage(), new String[] { attributeSchema.getName(), permissionValue });
			}
		} else if (attributeType.equalsIgnoreCase("decimal")) {
			try {
				// parseDouble also accepts forms like "1e3" and "NaN".
				return Double.parseDouble(permissionValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new IdentityBrokerageClientException(e.getLocalizedMessage(), new String[] { attributeSchema.getName(), permissionValue });
			}
		}
		return permissionValue;
	}


	/** 
	 * Get group attribute name
	 * @param targetGlobalId
	 * @param permissionType
	 * @return groupAttrName
	 * @throws IdentityBrokerageClientException 
	 */
	public static String getGroupAttributeName(String targetGlobalId, String permissionType) throws IdentityBrokerageClientException {
		// Profile names match case-insensitively and the first match wins. Null means no profile
		// has that type. permissionType must not be null.
		String groupAttrName = null;
		TargetProfile targetProfile = TargetProfileCache.getInstance().getTargetProfile(targetGlobalId);		
		List<GroupProfile> groupProfiles = targetProfile.getGroupProfiles();		
		if ( groupProfiles != null ){				
			for ( GroupProfile profile : groupProfiles) {													
				if (permissionType.equalsIgnoreCase(profile.getProfileName())) {
					groupAttrName = profile.getGroupMapping();
					break;
				}
			}
		}

		return groupAttrName;
	}

	/**
	 * Get service profile URN
	 * 
	 * @param targetGlobalId
	 * @return urn
	 * @throws IdentityBrokerageClientException
	 */
	public static String getServiceProfileUrn(String targetGlobalId) throws IdentityBrokerageClientException	{
		String urn = null;				

		Map<String, ScimSchemaObject> schemaMap = TargetSchemaCache.getInstance().getTargetSchema(targetGlobalId);		
		Collection<ScimSchemaObject> schemaValues = schemaMap.values();
		for (ScimSchemaObject schema: schemaValues){
			//urn:ibm:idbrokerage:params:scim:schemas:2.0:Target
			//urn:ibm:idbrokerage:params:scim:schemas:2.0:TargetProfile			
			String id = schema.getId();
			// E.g. "...:schemas:2.0:Target" becomes "...:schemas:2.0:TargetProfile". Extension ids
			// share this prefix, so an extension schema ending in ":Target" also matches.
			if (id.startsWith(IDBROKERAGE_URN_V2_PREFIX) && id.endsWith(TARGET_URN)){
				urn = id.replace(URN_V2_VERSION + TARGET_URN, URN_V2_VERSION + TARGETPROFILE_URN);
				break;
			}
		}						

		return urn;		
	}


	/**
	 * Parses the IdentityBrokerageClientResponse to get ScimGroup.
	 * @param groupName
	 * @param response
	 * @return ScimGroup
	 * @throws IdentityBrokerageClientException 
	 */
	static ScimGroup getGroupFromIBClientResponse(String groupName,
			IdentityBrokerageClientResponse response) throws IdentityBrokerageClientException {
		try{		
			// Any failure here is reported as "Unable to get group". That includes a response of
			// another type, an empty list or a null response. The unchecked cast is only checked
			// when an element is read.
			ArrayList<ScimListResponse> scimResponseList = (ArrayList<ScimListResponse>) response.getResponse();			
			ScimListResponse scimResponse = scimResponseList.get(0);								
			List<ScimGroup> groupResources = scimResponse.getResources();
			// No resources means the group was not found. The caller gets null, and the LRU cache
			// turns that into a not-found exception.
			if(groupResources == null || groupResources.size() == 0){ 
				return null;
			}
			return groupResources.get(0);
		}
		catch(Exception e){
			traceLogger.exception(PDLoggerLevel.DEBUG_MIN, CLASS_NAME, "getGroupFromIBClientResponse", e);
			String errorMsg = " Unable to get group " + groupName;
			throw new IdentityBrokerageClientException(errorMsg, null);
		}				

	}

}
