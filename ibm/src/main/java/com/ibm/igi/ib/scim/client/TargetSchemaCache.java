/*
 * Caches, per target, the SCIM schemas, resource types and account attribute definitions that the
 * Identity Brokerage SCIM service returns, behind one lazily built instance. Each public lookup
 * first checks its map under a lowercased key and only on a miss calls the shared REST client,
 * then stores the converted response. getTargetSchema feeds two caches: it stores the schemas
 * under the target id and, after pulling a profile name out of a schema id, under that profile
 * name too. getAccountAttributeSchema and getGroupSchema build on getTargetSchema, and
 * removeSchema empties the caches so that later calls fetch again.
 */
package com.ibm.igi.ib.scim.client;

import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.ib.interfaces.IBrokerageSCIMServices;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSchemaObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TargetSchemaCache {
	
	//Cache
	private Map<String, SchemaAttributeObject> schemaAccountAttributeCache = Collections.synchronizedMap(new HashMap<String, SchemaAttributeObject>());
	/**
	 * Keyed by lowercased target id, each value maps schema name (case as returned) to schema;
	 * getTargetSchema fills it.
	 */
	private Map<String, Map<String, ScimSchemaObject>> targetSchemaCache = Collections.synchronizedMap(new HashMap<String, Map<String, ScimSchemaObject>>());
	/**
	 * Keyed by lowercased profile name; filled by getTargetProfileSchema and also by
	 * getTargetSchema.
	 */
	private Map<String, Map<String, ScimSchemaObject>> targetProfileSchemaCache = Collections.synchronizedMap(new HashMap<String, Map<String, ScimSchemaObject>>());
	/**
	 * Keyed by lowercased target id, each value maps resource type name (case-sensitive) to its
	 * definition.
	 */
	private Map<String, Map<String, ResourceTypeObject>> targetResourceTypeCache = Collections.synchronizedMap(new HashMap<String, Map<String, ResourceTypeObject>>());
	
	//Reserved
	private static final String PROFILE_URN_PREFIX = "urn:ibm:idbrokerage:params:scim:schemas:";
	private static final String TARGET_URN = ":Target";
	private static final String V2_TARGET_URN = ":2.0:Target";
	
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile TargetSchemaCache theInstance = null; 
	/**
	 * One REST client is created on first use and shared by all calls; the getSCIMClient variants
	 * only create it when it is still null.
	 */
	private static IBrokerageSCIMServices ibScimClient = null;
	
	private TargetSchemaCache(){
		
	}
	
	public static TargetSchemaCache getInstance() {
		if(theInstance == null) {
			synchronized (TargetSchemaCache.class) {
				if(theInstance == null)
					theInstance = new TargetSchemaCache();
			}
		}
		return theInstance;
	}

	/**
	 * Always resolves the target schema first, which may call the service, before checking the
	 * attribute cache. On a miss it copies every attribute of the target's "CustomUserExtension"
	 * schema into the cache and reads again, so a name missing from that schema returns null.
	 */
	public SchemaAttributeObject getAccountAttributeSchema(String targetId, String attributeName) throws IdentityBrokerageClientException {
		Map<String, ScimSchemaObject> targetSchemas = getTargetSchema(targetId);
		String key = createTargetAttributeKey(targetId, attributeName);
		SchemaAttributeObject attribute = this.schemaAccountAttributeCache.get(key);
		if(attribute!=null)
			return attribute;

		//Synch operation - if target is not in cache => update cache with all attributes....
		ScimSchemaObject targetSchema = targetSchemas.get("CustomUserExtension");					
		// Attribute keys are "targetId,name" in lowercase, so a lookup of "Mail" also finds
		// "mail".
		List<SchemaAttributeObject> attributes = targetSchema.getAttributes();
		for(SchemaAttributeObject attrib: attributes) {
			String attribName = attrib.getName();					
			String k = createTargetAttributeKey(targetId, attribName);
			this.schemaAccountAttributeCache.put(k, attrib);
		}

		//Get updated attributes
		return this.schemaAccountAttributeCache.get(key);
	}

	public ResourceTypeObject getResourceType(String targetId, String resourceTypeName) throws IdentityBrokerageClientException{
		// Null arguments return null without touching the cache or the service.
		if (targetId==null || resourceTypeName==null)
			return null;

		Map<String, ResourceTypeObject> resourceTypeMap = getTargetResourcesType(targetId);
		ResourceTypeObject resourceType = null;
		if (resourceTypeMap != null && resourceTypeMap.size() > 0) {
			resourceType = resourceTypeMap.get(resourceTypeName);
		}
		return resourceType;
	}
	
	/**
	 * The first element of the response holds the SCIM list, whose resources are indexed by name.
	 * A service failure is wrapped in IdentityBrokerageClientException and nothing is cached.
	 */
	public Map<String, ResourceTypeObject> getTargetResourcesType(String targetId) throws IdentityBrokerageClientException
	{
		//Check cache
		String targetKey = targetId.toLowerCase();
		Map<String, ResourceTypeObject> resourceTypeMap = this.targetResourceTypeCache.get(targetKey);
		if(resourceTypeMap!=null)
			return resourceTypeMap;

		//Invoke
		IBrokerageSCIMServices client = getSCIMClient(false);
		RestResponse<ArrayList<ScimListResponse<ResourceTypeObject>>> ibResponse = null;
		try {
			ibResponse = client.getTargetResourcesType(targetId);
		} catch (BackendException e) {
			e.printStackTrace();
			throw new IdentityBrokerageClientException(e);
		}

		//Add to cache
		List<?> responseList = ibResponse.getResponse();
		ScimListResponse<?> scimListResponse = (ScimListResponse<?>) responseList.get(0);
		List<ResourceTypeObject> resources = (List<ResourceTypeObject>) scimListResponse.getResources();
		resourceTypeMap = new HashMap<>();
		for(ResourceTypeObject resourceType : resources) {
			String name = resourceType.getName();
			resourceTypeMap.put(name, resourceType);
		}
		this.targetResourceTypeCache.put(targetKey, resourceTypeMap);

		return resourceTypeMap;
	}
	
	/**
	 * The service is called with targetId as given, while the cache key is lowercased, so "T1" and
	 * "t1" share one entry.
	 */
	public Map<String, ScimSchemaObject> getTargetSchema(String targetId) throws IdentityBrokerageClientException {
		//Check cache
		String targetKey = targetId.toLowerCase();
		Map<String, ScimSchemaObject> schemaMap = this.targetSchemaCache.get(targetKey);
		if(schemaMap!=null)
			return schemaMap;

		//Invoke
		IBrokerageSCIMServices client = getSCIMClient();
		RestResponse<ArrayList<ScimSchemaObject>> response = null;
		try {
			response = client.getTargetSchema(targetId);
		} catch (BackendException e) {
			e.printStackTrace();
			throw new IdentityBrokerageClientException(e);
		}

		//Add to cache
		schemaMap = new HashMap<>();
		for(ScimSchemaObject ts: response.getResponse()) {
			String name = ts.getName();
			schemaMap.put(name, ts);
		}
		// The target entry is stored before the profile name is extracted, so if extraction
		// throws, the schemas stay cached under the target id only.
		this.targetSchemaCache.put(targetKey, schemaMap);
		
		//Add to target profile cache
		String targetProfileName = getTargetProfileName(schemaMap).toLowerCase();
		this.targetProfileSchemaCache.put(targetProfileName, schemaMap);

		return schemaMap;
	}
	
	public ScimSchemaObject getAccountSchema(String targetId) throws IdentityBrokerageClientException {
		Map<String, ScimSchemaObject> targetSchema = getTargetSchema(targetId);
		return targetSchema.get("CustomUserExtension");
	}	
	
	/**
	 * Same pattern as getTargetSchema, but keyed and fetched by profile name, and it does not fill
	 * the target cache.
	 */
	public Map<String, ScimSchemaObject> getTargetProfileSchema(String targetProfileName) throws IdentityBrokerageClientException {
		//Check cache
		String targetProfileKey = targetProfileName.toLowerCase();
		Map<String, ScimSchemaObject> schemaMap = this.targetProfileSchemaCache.get(targetProfileKey);
		if(schemaMap != null) {
			return schemaMap;
		}

		//Invoke
		IBrokerageSCIMServices client = getSCIMClient();
		RestResponse<ArrayList<ScimSchemaObject>> response = null;
		try {
			response = client.getTargetProfileSchema(targetProfileName);
		} catch (BackendException e) {
			e.printStackTrace();
			throw new IdentityBrokerageClientException(e);
		}

		//Add to cache
		schemaMap = new HashMap<String, ScimSchemaObject>();
		for(ScimSchemaObject ts: response.getResponse()) {
			String name = ts.getName();
			schemaMap.put(name, ts);
		}
		this.targetProfileSchemaCache.put(targetProfileKey, schemaMap);

		return schemaMap;
	}		
	
	/**
	 * Only the one profile entry is removed, but the other three caches are cleared completely, so
	 * every target is fetched again.
	 */
	public void removeSchema(String targetProfileName) {
		//Remove from cache
		String targetProfileKey = targetProfileName.toLowerCase();
		this.targetProfileSchemaCache.remove(targetProfileKey);
		schemaAccountAttributeCache.clear();
		targetSchemaCache.clear();
		targetResourceTypeCache.clear();
	}
	
	//Private
	private String createTargetAttributeKey(String targetId, String attributeName) {
		// For example ("T1", "Mail") gives "t1,mail".
		String key = targetId+","+attributeName;
		return key.toLowerCase();
	}
	
	private String getTargetProfileName(Map<String, ScimSchemaObject> schemas) throws IdentityBrokerageClientException {
		//Get profile schema SCIM name from the target Schema attribute id
		for(ScimSchemaObject schema: schemas.values()) {
			String id = schema.getId();
			// The id must start with the prefix and contain ":Target". The name is the text
			// between the prefix and ":2.0:Target", e.g.
			// "urn:ibm:idbrokerage:params:scim:schemas:Foo:2.0:Target" gives "Foo". If no schema
			// matches, it throws.
			if(id.lastIndexOf(TARGET_URN)>0 && id.lastIndexOf(PROFILE_URN_PREFIX) == 0)
			{
				return id.substring(PROFILE_URN_PREFIX.length(), id.lastIndexOf(V2_TARGET_URN));				
			}
		}
		throw new IdentityBrokerageClientException("Target schema profile urn value not found", null);
	}
	
	//IB Client
	private IBrokerageSCIMServices getSCIMClient() {
		if(ibScimClient==null)
			ibScimClient = RestClientFactory.getIBClient(IBrokerageSCIMServices.class);

		return ibScimClient;
	}	
	private IBrokerageSCIMServices getSCIMClient(boolean logApi) {
		if(ibScimClient==null)
			ibScimClient = RestClientFactory.getIBClient(IBrokerageSCIMServices.class, logApi);

		return ibScimClient;
	}

	/**
	 * Returns the first schema whose name ends with "GroupExtension", or null. Because this is a
	 * HashMap, the winner among several matches is not fixed.
	 */
	public ScimSchemaObject getGroupSchema(String targetId) throws IdentityBrokerageClientException {
		Map<String, ScimSchemaObject> targetSchema = getTargetSchema(targetId);
		Collection<String> schemaKeys = targetSchema.keySet();
		Iterator<String> it = schemaKeys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (key.endsWith("GroupExtension")){
				return targetSchema.get(key);
			}
		}
		return null;
	}
}
