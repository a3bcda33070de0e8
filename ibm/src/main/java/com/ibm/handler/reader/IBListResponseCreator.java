/*
 * Turns a parsed JSON node into either a ScimListResponse or a plain map. If the node has
 * totalResults, the count is copied, and when it is positive the Resources node is converted by a
 * resource type read from the schemas of its first entry. Groups and users are built field by
 * field, Target entries become maps, and ResourceType and SupportingData entries are handed to
 * IBObjectMapper. Without totalResults the whole node is returned as a map. Each list helper
 * accepts either an array or a single object and yields an empty list for anything else.
 */
package com.ibm.handler.reader;

import com.engiweb.toolkit.rest.ObjectMapperFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.ScimGroup;
import com.ibm.igi.ib.bean.ScimListResponse;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.bean.ScimUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IBListResponseCreator implements JsonBeanCreator
{
	/**
	 * Prefix of the extension schema URNs; a schema starting with it names the sub-object that
	 * holds custom attributes, and it is passed over when the resource type is picked.
	 */
	private static final String				IB_SCHEMA_EXT_ID	= "urn:ibm:idbrokerage:params:scim:schemas:extension";
	/**
	 * Maps resource type names, taken from the schema suffix, to the bean classes built through
	 * IBObjectMapper; a type that is not here and is not Group or Target falls through to users.
	 */
	private static Map<String, Class>	resourceTypeMap	= new HashMap<String, Class>();
	static {
		resourceTypeMap.put("ResourceType", ResourceTypeObject.class); //$NON-NLS-1$
		resourceTypeMap.put("SupportingData", ScimSupportingData.class); //$NON-NLS-1$
	}
	

	@Override
	public Object create(JsonNode parentNode)
	{
		JsonNode nodeTotalResult = parentNode.path("totalResults"); //$NON-NLS-1$
		if (!nodeTotalResult.isMissingNode()) {
			ScimListResponse obj = new ScimListResponse();

			// A non-numeric or null totalResults reads as 0, which leaves the resources unset.
			int total = nodeTotalResult.asInt(0);
			obj.setTotalResults(total);
			if (total > 0) {
				JsonNode nodeResources = parentNode.path("Resources"); //$NON-NLS-1$
				// Only the first entry's schemas decide the type, so every entry of a mixed array
				// is converted as that one type.
				String resourceType = getResourceType(nodeResources);
				if ("Group".equals(resourceType)) { //$NON-NLS-1$
					obj.setResources(getGroupResources(nodeResources));
				} else if ("Target".equals(resourceType)) { //$NON-NLS-1$
					obj.setResources(getMapObjectResources(nodeResources));
				} else {
					Class cl = resourceTypeMap.get(resourceType);
					if (cl != null) {
						obj.setResources(getResources(nodeResources, cl));
					} else {
						// Unknown, empty and null types all land here; a missing Resources node
						// ends as an empty list because it is neither an array nor an object.
						obj.setResources(getUserResources(nodeResources));
					}
				}

			}
			return obj;
		} else {
			// Without totalResults the body is not treated as a list, so it becomes a generic map,
			// or null if conversion fails.
			return getMapData(parentNode);
		}
	}
	
	/**
	 * Converts through the node's JSON text; any conversion exception is swallowed and returned as
	 * null, which the callers treat as an entry to skip.
	 */
	private Map<String, Object> getMapData(JsonNode node)
	{
		try {
			ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
			return mapper.readValue(node.toString(), new TypeReference<Map<String, Object>>() {
			});
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Target entries get no typed bean: each element becomes a map, and elements that fail
	 * conversion are dropped.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> getMapObjectResources(JsonNode parentNode)
	{
		ArrayList<Object> beanList = new ArrayList<Object>();
		if (parentNode.isArray()) {
			Iterator<JsonNode> iter = parentNode.elements();
			while (iter.hasNext()) {
				JsonNode node = iter.next();
				Map<String, Object> data = getMapData(node);
				if (data != null) {
					beanList.add(data);
				}
			}
		} else if (parentNode.isObject()) {
			Map<String, Object> data = getMapData(parentNode);
			if (data != null) {
				beanList.add(data);
			}
		}
		return beanList;
	}


	private List<ScimUser> getUserResources(JsonNode parentNode)
	{
		ArrayList<ScimUser> beanList = new ArrayList<ScimUser>();
		if (parentNode.isArray()) {
			Iterator<JsonNode> iter = parentNode.elements();
			while (iter.hasNext()) {
				JsonNode node = iter.next();
				ScimUser sUser = getScimUser(node);
				if (sUser != null) {
					beanList.add(sUser);
				}
			}
		} else if (parentNode.isObject()) {
			ScimUser sUser = getScimUser(parentNode);
			if (sUser != null) {
				beanList.add(sUser);
			}
		}
		return beanList;
	}
	
	/**
	 * One IBObjectMapper for the class is reused for every entry; entries it returns null for are
	 * left out.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List getResources(JsonNode parentNode, Class objClass)
	{
		JsonBeanCreator objCreator = new IBObjectMapper(objClass);
		ArrayList beanList = new ArrayList();
		if (parentNode.isArray()) {
			Iterator<JsonNode> iter = parentNode.elements();
			while (iter.hasNext()) {
				JsonNode node = iter.next();
				Object obj = objCreator.create(node);
				if (obj != null) {
					beanList.add(obj);
				}
			}
		} else if (parentNode.isObject()) {
			Object obj = objCreator.create(parentNode);
			if (obj != null) {
				beanList.add(obj);
			}
		}
		return beanList;
	}

	/**
	 * Missing fields do not fail: an absent node gives "" from asText and false from asBoolean, so
	 * a sparse entry still yields a user.
	 */
	private ScimUser getScimUser(JsonNode jsNode)
	{
		ScimUser sUser = new ScimUser();
		JsonNode schemaNode = jsNode.path("schemas");	 //$NON-NLS-1$
		Set<String> schemas = getNodeValues(schemaNode);
		sUser.setSchemas(schemas);

		JsonNode activeNode = jsNode.path("active"); //$NON-NLS-1$
		boolean isActive = activeNode.asBoolean();
		sUser.setActive(isActive);

		JsonNode nameNode = jsNode.path("userName"); //$NON-NLS-1$
		String userName = nameNode.asText();
		sUser.setUserName(userName);

		JsonNode idNode = jsNode.path("id"); //$NON-NLS-1$
		String id = idNode.asText();
		sUser.setId(id);
		
		sUser.setAttributes(getAttributes(jsNode, schemas));

		return sUser;
	}

	/**
	 * Custom attributes sit in an object keyed by each extension schema URN, and every field there
	 * becomes a name to value-set entry. A field name repeated under two extension schemas keeps
	 * the value from the schema iterated last, and HashSet iteration order is not fixed.
	 */
	private Map<String, Set<String>> getAttributes(JsonNode parentNode, Set<String> schemas)
	{
		Map<String, Set<String>> attrs = new Hashtable<String, Set<String>>();
		for (String schema : schemas) {
			if (schema.startsWith(IB_SCHEMA_EXT_ID)) {
				JsonNode jsNode = parentNode.path(schema);
				Iterator<String> iter = jsNode.fieldNames();
				while (iter.hasNext()) {
					String nodeName = iter.next();
					JsonNode node = jsNode.path(nodeName);
					Set<String> vals = getNodeValues(node);
					attrs.put(nodeName, vals);
				}
			}
		}

		return attrs;
	}

	/**
	 * Flattens a node to strings: each array element, or the single node, adds its text, or the
	 * text of its "value" field when it is an object. Duplicates collapse and order is lost, and a
	 * missing node still adds one empty string, so absent schemas give {""}.
	 */
	private Set<String> getNodeValues(JsonNode jsNode)
	{
		Set<String> vals = new HashSet<String>();
		if (jsNode.isArray()) {
			Iterator<JsonNode> iter = jsNode.elements();
			while (iter.hasNext()) {
				JsonNode node = iter.next();
				String val = ""; //$NON-NLS-1$
				if (node.isObject()) {
					val = node.path("value").asText(); //$NON-NLS-1$
				} else {
					val = node.asText();
				}
				vals.add(val);
			}
		} else {
			String val = ""; //$NON-NLS-1$
			if (jsNode.isObject()) {
				val = jsNode.path("value").asText(); //$NON-NLS-1$
			} else {
				val = jsNode.asText();
			}
			vals.add(val);
		}
		return vals;
	}
	
	/**
	 * An empty array leaves the type null; a node that is not an array is inspected directly.
	 */
	private String getResourceType(JsonNode parentNode)
	{
		String resourceType = null;
		if (parentNode.isArray()) {
			Iterator<JsonNode> iter = parentNode.elements();
			if (iter.hasNext()) {
				JsonNode node = iter.next();
				resourceType = getResourceTypeFromObjectNode(node);
			}
		} else {
			resourceType = getResourceTypeFromObjectNode(parentNode);
		}

		return resourceType;
	}

	private String getResourceTypeFromObjectNode(JsonNode node)
	{
		String resourceType = null;
		JsonNode schemaNode = node.path("schemas"); //$NON-NLS-1$
		Set<String> schemas = getNodeValues(schemaNode);
		Iterator<String> iter = schemas.iterator();
		// the core schema names the resource type; an extension schema only when no core schema is listed
		while (iter.hasNext()) {
			String schema = iter.next();
			// Example: "urn:ietf:params:scim:schemas:core:2.0:Group" yields "Group"; a schema with
			// no colon is returned whole, because lastIndexOf gives -1 and substring starts at 0.
			int index = schema.lastIndexOf(":"); //$NON-NLS-1$
			resourceType = schema.substring(index + 1);
			// An extension suffix is kept only until a non-extension schema is reached; with
			// extension schemas only, the one last in HashSet order wins.
			if (!schema.startsWith(IB_SCHEMA_EXT_ID))
				break;
		}
		return resourceType;
	}

	private List<ScimGroup> getGroupResources(JsonNode parentNode)
	{
		ArrayList<ScimGroup> beanList = new ArrayList<ScimGroup>();
		if (parentNode.isArray()) {
			Iterator<JsonNode> iter = parentNode.elements();
			while (iter.hasNext()) {
				JsonNode node = iter.next();
				ScimGroup sGroup = getScimGroup(node);
				if (sGroup != null) {
					beanList.add(sGroup);
				}
			}
		} else if (parentNode.isObject()) {
			ScimGroup sGroup = getScimGroup(parentNode);
			if (sGroup != null) {
				beanList.add(sGroup);
			}
		}
		return beanList;
	}

	/**
	 * Reads leniently, as for users: displayName and id default to "" when absent, and extension
	 * attributes are collected the same way.
	 */
	private ScimGroup getScimGroup(JsonNode jsNode)
	{
		ScimGroup sGroup = new ScimGroup();
		JsonNode schemaNode = jsNode.path("schemas"); //$NON-NLS-1$
		Set<String> schemas = getNodeValues(schemaNode);
		sGroup.setSchemas(schemas);

		JsonNode nameNode = jsNode.path("displayName"); //$NON-NLS-1$
		String goupName = nameNode.asText();
		sGroup.setDisplayName(goupName);

		JsonNode idNode = jsNode.path("id"); //$NON-NLS-1$
		String id = idNode.asText();
		sGroup.setId(id);

		sGroup.setAttributes(getAttributes(jsNode, schemas));

		return sGroup;
	}
}
