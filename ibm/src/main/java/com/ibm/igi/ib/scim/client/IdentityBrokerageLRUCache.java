package com.ibm.igi.ib.scim.client;

import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimUser;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LRUMap;

/**
 * LRU caches for user ids and group elements, keyed by target.
 *
 */
class IdentityBrokerageLRUCache
{
	private static final int MAX_USERS_ELEMENTS = 10000;  //defines maximal number of the cache elements for usernames to userIds. 
	private static final int MAX_GROUPS_ELEMENTS = 20000; //defines maximal number of the cache elements for group names to group objId and urn. 
	private Map<Object, Object> userIdCache; // maps actual userNames to numeric accounts userId
	private Map<Object, Object> groupCache; // maps group Names to {objectId and urn}
	private boolean isEnabled; // true if cache is enabled - default value

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile IdentityBrokerageLRUCache theInstance = null; // singleton instance

	/**
	 * Private constructor - singleton pattern.
	 */
	@SuppressWarnings("unchecked")
	private IdentityBrokerageLRUCache()
	{
		// LRUMap is not synchronized itself, so each map is wrapped. When full, the least recently
		// used entry is evicted. A get also counts as a use.
		userIdCache = Collections.synchronizedMap(new LRUMap( MAX_USERS_ELEMENTS, false ));
		groupCache = Collections.synchronizedMap(new LRUMap( MAX_GROUPS_ELEMENTS, false ));

		isEnabled = true;
	}

	/**
	 * Use this method to obtain the instance
	 * as a synchronized singleton
	 * @return the instance of this singleton
	 */
	public static IdentityBrokerageLRUCache getInstance()
	{  
		if ( theInstance == null ) {
			synchronized (IdentityBrokerageLRUCache.class) 
			{
				if ( theInstance == null )
					theInstance = new IdentityBrokerageLRUCache();
			}
		}
		return theInstance;
	}

	/**
	 * Gets cached numeric userId for the given target and userName
	 * 
	 * @param targetId
	 * @param userName
	 * @return userId
	 * @throws IdentityBrokerageClientException 
	 */
	public String getUserId(String targetId, String userName) throws IdentityBrokerageClientException
	{
		String userId = null;
		String key = null;
		if ( isEnabled ) {
			// Keys are lower-cased, so user names that differ only in case share one entry.
			key   = createTargetUserKey(targetId, userName);		
			userId = (String) userIdCache.get( key );
			if (userId != null) {
				return userId;
			}
		}

		// A miss costs a server call that asks for the id only.
		IdentityBrokerageClientInterface ibClient = new IdentityBrokerageClient();
		IdentityBrokerageClientResponse ibResponse = ibClient.getAccount(targetId, userName, new String[]{"id"});
		
		ScimUser scimUser = (ScimUser) ibResponse.getResponse();
		userId = scimUser.getId();

		if ( isEnabled ) {
			userIdCache.put( key, userId);
		}

		return userId; 
	}

	/**
	 * Creates the target and userName key.
	 * 
	 * @param targetId
	 * @param userName
	 * @return the target user key
	 */
	private String createTargetUserKey(String targetId, String userName) {
		// E.g. ("T1", "JSmith") gives "t1,jsmith". The target always comes first, followed by a
		// comma, which is the prefix clearCache selects on.
		String key = targetId + "," + userName;
		return key.toLowerCase();
	}

	/**
	 * Returns the cached Group Cache elements.
	 * 
	 * @param targetId the target id
	 * @param groupName the group name
	 * @param groupType the group type
	 * @return GroupCacheElements
	 * @throws IdentityBrokerageClientException 
	 */
	public GroupCacheElements getGroupCacheElements(String targetId, String groupName, String groupType) throws IdentityBrokerageClientException
	{
		String key = null;
		GroupCacheElements cacheElements = null;

		if ( isEnabled ) {
			key = createTargetGroupTypeKey(targetId, groupName, groupType);			
			cacheElements = (GroupCacheElements) groupCache.get( key );

			// an element added by addGroupId has no urn yet: it is completed from IB
			if (cacheElements != null && cacheElements.getUrn() != null) {

				return cacheElements;
			}
		}				

		// A miss, or an entry without a urn, leads to a server lookup. Its result replaces the
		// entry, urn included.
		IdentityBrokerageClientInterface ibClient = new IdentityBrokerageClient();			
		IdentityBrokerageClientResponse ibResponse = ibClient.getGroup(targetId, groupName, groupType, new String[]{"id"});	

		ScimGroup group =  IdentityBrokerageClientUtilities.getGroupFromIBClientResponse(groupName, ibResponse);														
		// A group that is not found is never cached, so the next call asks the server again.
		if (group == null) {
			throw new IdentityBrokerageClientException("Group " + groupName + " not found on target " + targetId, null);
		}
		cacheElements = createGroupCacheElements(group);

		if ( isEnabled ) {
			groupCache.put( key, cacheElements);
		}

		return cacheElements;
	}

	/**
	 * Creates GoupCacheElements from the ScimGroup object.
	 * 
	 * @return GroupCacheElements
	 */
	private GroupCacheElements createGroupCacheElements(ScimGroup group) {
		GroupCacheElements cacheElements = new GroupCacheElements();
		String id = group.getId();
		// Group ids must be decimal longs. Otherwise NumberFormatException escapes uncaught.
		Long groupId = Long.parseLong(id, 10);
		cacheElements.setObjectId(groupId);
		// The urn is null when no schema matches. Such an entry is fetched again on every lookup.
		String urn = getGroupProfileUrn(group);		
		cacheElements.setUrn(urn);

		return cacheElements;
	}
	
	/**
	 * Returns the group profile urn from the ScimGroup object.
	 * 
	 * @param scimGroup
	 * @return the urn
	 */
	private String getGroupProfileUrn(ScimGroup scimGroup) {
		String urn = null;
		Set<String> schemas = scimGroup.getSchemas();
		for (String schema: schemas){
			if (schema.startsWith(IdentityBrokerageClientUtilities.EXTENSION_URN_V2_PREFIX) && schema.endsWith(IdentityBrokerageClientUtilities.GROUP_URN)){				
				urn = schema;
				break;
			}	
		}
		return urn;
	}

	/**
	 * Get the cache key for targetId, group name and type
	 * 
	 * @param targetId
	 * @param groupName
	 * @param groupType
	 * @return the targetId group name and type key
	 */
	private String createTargetGroupTypeKey(String targetId, String groupName, String groupType) {
		// E.g. ("T1", "Admins", "Role") gives "t1,admins,role".
		String key = targetId + "," + groupName + "," + groupType; 
		return key.toLowerCase();
	}


	/**
	 * Set the userId.
	 * 
	 * @param targetId
	 * @param userName
	 * @param userId
	 * @throws IdentityBrokerageClientException 
	 */
	public void addUserId(String targetId, String userName, String userId) throws IdentityBrokerageClientException 
	{
		// Like every mutator here, this does nothing while the cache is disabled.
		if ( isEnabled ) {
			String key = createTargetUserKey(targetId, userName);	
			userIdCache.put(key, userId );
		}
	}

	/**
	 * Removes the userId.
	 * 
	 * @param targetId
	 * @param userName
	 * @throws IdentityBrokerageClientException 
	 */
	public void removeUserId(String targetId, String userName) throws IdentityBrokerageClientException
	{
		if ( isEnabled ) {
			String key = createTargetUserKey(targetId, userName);		
			userIdCache.remove( key );
		}
	}

	/**
	 * Add the group id to the cache.
	 * 
	 * @param targetId
	 * @param groupName
	 * @param groupType
	 * @param groupId
	 * @throws IdentityBrokerageClientException 
	 */
	public void addGroupId(String targetId, String groupName, String groupType, String groupId) throws IdentityBrokerageClientException
	{
		if ( isEnabled ) {
			String key = createTargetGroupTypeKey(targetId, groupName, groupType);			
			// Only the object id is set. The null urn makes getGroupCacheElements complete the
			// entry from the server on its first read.
			GroupCacheElements cacheElements = new GroupCacheElements();
			cacheElements.setObjectId(Long.parseLong(groupId, 10));
			groupCache.put(key, cacheElements );
		}
	}

	/**
	 * Removes the groupId for the given targetId, group name and type.
	 * 
	 * @param targetId
	 * @param groupName
	 * @param groupType
	 * @throws IdentityBrokerageClientException 
	 */
	public void removeGroupId(String targetId, String groupName, String groupType) throws IdentityBrokerageClientException
	{
		if ( isEnabled ) {
			String key = createTargetGroupTypeKey(targetId, groupName, groupType);			
			groupCache.remove( key );
		}
	}

	/**
	 * @param enabled set true if enabled; false if disabled
	 */
	public void setEnabled( boolean enabled ) 
	{
		// Disabling bypasses the maps but keeps their existing entries.
		isEnabled = enabled;
	}

	/**
	 * Container for holding the group cache Elements
	 */
	class GroupCacheElements implements Serializable{

		/**
		 * objectId is the numeric group id. urn is the group's extension schema id, which stays
		 * null for entries made by addGroupId until they are fetched.
		 */
		private static final long serialVersionUID = 4521059121887048469L;
		private Long objectId = null;
		private String urn = null;

		/**
		 * @return the objectId
		 */
		public Long getObjectId()
		{
			return objectId;
		}

		/**
		 * @param objectId the objectId to set
		 */
		public void setObjectId( Long objectId )
		{
			this.objectId = objectId;
		}

		/**
		 * @return the urn
		 */
		public String getUrn()
		{
			return urn;
		}

		/**
		 * @param urn the urn to set
		 */
		public void setUrn( String urn )
		{
			this.urn = urn;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return "GroupCacheElements [objectId=" + objectId + ", urn=" + urn + "]";
		}

	}
	
	/**
	 * Clear this target's cache elements from the user and group caches.
	 * @param targetGlobalId the target id
	 */
	public void clearCache(String targetGlobalId ) {

		// cache keys are stored lower-cased
		String keyPrefix = ( targetGlobalId + "," ).toLowerCase();

		// Removal works on a copy of the keys, so it does not disturb the iteration. Keys added
		// meanwhile are not seen.
		Set<Object> keys = copySet( userIdCache.keySet() );
		for ( Object key : keys ) {
			if ( ((String)key).startsWith( keyPrefix ) ) {
				userIdCache.remove(key);
			}
		}

		keys = copySet( groupCache.keySet() );
		for ( Object key : keys ) {
			if ( ((String)key).startsWith( keyPrefix ) ) {
				groupCache.remove(key);
			}
		}
	}

	/**
	 * A convenience method that makes a copy of the given Set<Object>.
	 * @param objs
	 * @return the copy of the given set of objects
	 */
	private Set<Object> copySet( Set<Object> objs ) {
		// Iterating the keySet view of a synchronized map directly would need a manual lock on the
		// map.
		Set<Object> result = new HashSet<Object>( objs.size() );
		// toArray holds the synchronized map's lock while it copies
		for ( Object obj : objs.toArray() ) {
			result.add( obj );
		}
		return result;
	}

}
