/*
 * Reads provisioning configuration from an LDAP directory through JNDI: group profiles, the
 * targets (services) of a profile, and the group entries held under each target. A single shared
 * instance is set up by initialize. It opens one directory context with a simple bind, then fills
 * a cache of group profiles keyed by profile name. Every later search reuses that context and the
 * configured base DN, so initialize must run before the other public calls. Group lookups follow a
 * chain: target entry, its specific objectclass, the matching service profile, the group
 * objectclasses mapped there, each group profile, and finally the group entries under the target.
 */
package com.ibm.igi.migration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Holds its state in one instance. The config, the context and the cache are set by initialize;
 * testConnect can also replace the context.
 */
public class LdapDAO {
	private Logger logger = Utilities.getLogger();

	private static LdapDAO theInstance = null;
	/**
	 * Stays null until initialize runs. getInitialContext and getBaseDN read it, so nearly every
	 * method depends on it being set.
	 */
	private LdapConfig ldapConfig = null;
	/**
	 * The one directory context shared by all searches. Each search casts it to InitialDirContext,
	 * which is the type getInitialContext creates.
	 */
	private Context ctx = null;
	
	// Key: group profile name (e.g. PosLnxGroupProfile)
	// Value: GroupProfile instance, representing the group profile
	private Map<String, GroupProfile> groupProfileCache = null;
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private LdapDAO() {
		
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so state set
	 * by initialize is seen by every caller.
	 */
	public static LdapDAO getInstance() {
		if (theInstance == null)
			theInstance = new LdapDAO();
		return theInstance;
	}

	/**
	 * The order matters. ldapConfig must be set before testConnect because the bind reads its
	 * address and credentials, and the context must exist before getGroupConfig searches with it.
	 * A failed bind throws here and the cache is never built.
	 */
	void initialize(MigrationConfig migrationConfig) throws MigrationException {
		logger.info("Checking access to LDAP");

		ldapConfig = migrationConfig.getLdapConfig();
		testConnect();
		
		logger.info("Access to LDAP successful");
		
		getGroupConfig();
	}

	/**
	 * Replaces the shared context with a newly bound one. It relies on ldapConfig already being
	 * set by initialize.
	 */
	public void testConnect() throws MigrationException {
		ctx = getInitialContext();
	}

	/**
	 * Constructing InitialDirContext performs the simple bind with the configured URL, bind DN and
	 * password. An unreachable host or wrong credentials therefore fail here, not at the first
	 * search.
	 */
	private Context getInitialContext() throws MigrationException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

		env.put(Context.PROVIDER_URL, ldapConfig.getLdapAddress());
		env.put(Context.SECURITY_PRINCIPAL, ldapConfig.getLdapUser());
		env.put(Context.SECURITY_CREDENTIALS, ldapConfig.getLdapPassword());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");

		// Use the custom IGI SSL socket factory for ldaps.
		if (ldapConfig.getLdapAddress().toLowerCase().startsWith("ldaps")) {
			env.put("java.naming.ldap.factory.socket", "com.ibm.igi.migration.IGISSLSocketFactory");
		}

		try {
			return new InitialDirContext(env);
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			// The NamingException is kept as the cause, so the logged stack trace and the thrown
			// exception both carry the directory's reason.
			throw new MigrationException("Unable to connect to LDAP server.  Check configuration.", e);
		}
	}

	// Caches all group profiles, keyed by profile name, in a class variable.
	private void getGroupConfig() throws MigrationException {
		logger.info("Fetching group profile map");
		// A fresh map replaces any earlier cache, so running initialize again rebuilds the cache
		// rather than merging into it.
		groupProfileCache = new HashMap<String, GroupProfile>();

		String searchBase = getServiceProfileSearchBase();
		String searchFilter = "(ercategory=Group)";

		SearchControls searchControls = new SearchControls();
		// One-level scope matches only the direct children of the service profile container, not
		// the container itself or deeper entries.
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		
		try {
			NamingEnumeration<SearchResult> results = 
				((InitialDirContext)ctx).search(searchBase, searchFilter, searchControls);

			while (results.hasMoreElements()) {
				SearchResult result = results.nextElement();

				String groupProfileName = getAttrValFromLdapSearchResult(result, EROBJECTPROFILENAME_ATTR);
				// Two profiles with the same name leave only the later one in the map. A profile
				// lacking erobjectprofilename is stored under a null key, which HashMap accepts.
				// getGroupProfile runs one more search per profile.
				groupProfileCache.put(groupProfileName, getGroupProfile(result));
			}
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException(e);
		}
		
		logger.info("Cached "+groupProfileCache.size()+" profiles");
	}
	
	/**
	 * Combines two lookups. The service profile that maps this group's ercustomclass comes from a
	 * second search, and the group-name attribute comes from the erattrmap values. For example, a
	 * map value "ergroupname=cn" gives group attribute "cn"; if no value matches, the attribute
	 * name stays null.
	 */
	private GroupProfile getGroupProfile(SearchResult groupProfileSearchResult) throws NamingException {
		GroupProfile groupProfile = null;
		
		// These are values we want to get from the group profile.
		String groupObjectclassName = getAttrValFromLdapSearchResult(groupProfileSearchResult, ERCUSTOMCLASS_ATTR);
		String targetProfileName = getTargetProfileName(groupObjectclassName);

		String groupNameAttr = null;
		NamingEnumeration<String> values = getAttrMultiValsFromLdapSearchResult(groupProfileSearchResult, ERATTRMAP_ATTR);
		while (values.hasMore()) {
			String value = values.next();
			// Splitting "ergroupname=cn" gives ["ergroupname", "cn"]. The key is compared ignoring
			// case, and the loop stops at the first match.
			String[] parts = value.split("=");
			
			if (ERGROUPNAME.equalsIgnoreCase(parts[0])) {
				groupNameAttr = parts[1];
				break;
			}
		}
		
		groupProfile = new GroupProfile();
		groupProfile.setTargetProfileName(targetProfileName);
		groupProfile.setGroupAttributeName(groupNameAttr);

		return groupProfile;
	}
	
	/**
	 * Finds a service profile whose ergroupmappings contains a value beginning with the group
	 * class followed by "=". For class "grpClass" the filter is
	 * (&(erCategory=Service)(ergroupmappings=grpClass=*)). Only the first match is read, and the
	 * result is null when nothing matches.
	 */
	private String getTargetProfileName(String groupObjectclassName) throws NamingException {
		String targetProfileName = null;

		String searchBase = getServiceProfileSearchBase();
		String searchFilter = "(&(erCategory=Service)(ergroupmappings=" + groupObjectclassName + "=*))";

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		NamingEnumeration<SearchResult> results = 
			((InitialDirContext) ctx).search(searchBase, searchFilter, searchControls);

		if (results.hasMoreElements()) {
			SearchResult result = results.nextElement();
			targetProfileName = getAttrValFromLdapSearchResult(result, EROBJECTPROFILENAME_ATTR);
		}
		// Closes the enumeration because only its first entry is consumed.
		results.close();

		return targetProfileName;
	}
	
	/**
	 * HashMap.keySet is a view backed by the cache, so removing a name through it also removes the
	 * cached profile. The cache is null until initialize has run.
	 */
	public Set<String> getGroupProfileNames() {
		return groupProfileCache.keySet();
	}

	/**
	 * Walks the chain from target to group entries. The result is keyed by createIBCacheKey, so
	 * two groups yielding equal keys leave only the later one. A missing target, target profile or
	 * group profile throws instead of returning partial results. A target profile with no group
	 * mappings gives an empty map.
	 */
	public Map<String, TargetGroup> getGroupsForTarget(String targetId) throws MigrationException {
		logger.info("Fetching groups for target "+targetId);

		Map<String, TargetGroup> connectorGroups = new HashMap<String, TargetGroup>();

		try {
			// Get the target under the services search base using targetId.
			SearchResult target = getLdapTarget(targetId);
	
			// Get the objectclass for the target.  First get all of the objectclasses for the target.
			String targetObjectclassName = getTargetObjectclassName(target);
	
			// Get the target profile using the target objectclass value.
			SearchResult targetProfile = getLdapTargetProfile(targetObjectclassName);
	
			// Get all of the objectclass values for all of the target's group types.
			List<String> groupObjectclassNames = getGroupObjectclassNames(targetProfile);
	
			for (String groupObjectclassName : groupObjectclassNames) {
				// For each of the group objectclass values, get the group profile.
				SearchResult groupProfile = getLdapGroupProfile(groupObjectclassName);
	
				// Get the errdnattr value.  This value specifies the rdn used to determine whether an entry is a group entry.
				String rdnAttrName = getAttrValFromLdapSearchResult(groupProfile, ERRDNATTR_ATTR);
	
				// Using the errdnattr value, find the target's groups.
				List<SearchResult> groups = getTargetGroups(targetId, rdnAttrName);
				
				for (SearchResult group : groups) {
					TargetGroup targetGroup = getTargetGroup(targetId, groupProfile, group);
					String key = targetGroup.createIBCacheKey();
					// Later groups overwrite earlier ones with an equal key, across all group
					// classes of this target.
					connectorGroups.put(key, targetGroup);
				}
			}
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Could not get groups for target "+targetId, e);
		}

		logger.info("Returning "+connectorGroups.size()+" groups");
		return connectorGroups;
	}

	/**
	 * Builds a TargetGroup from one group entry. The name and immutable id are read through
	 * attribute names that the group profile's erattrmap assigns to ergroupname and ergroupid. The
	 * object id is the entry's own erglobalid. If the profile maps no ergroupid, the id attribute
	 * name is null and the immutable GUID becomes null.
	 */
	private TargetGroup getTargetGroup(String targetId, SearchResult groupProfile, SearchResult group) throws NamingException {
		TargetGroup targetGroup = new TargetGroup();
		
		String groupProfileName = getAttrValFromLdapSearchResult(groupProfile, EROBJECTPROFILENAME_ATTR);

		targetGroup.setConnectorId(targetId);
		targetGroup.setGroupName(getGroupName(groupProfile, group));
		targetGroup.setObjectId(getAttrValFromLdapSearchResult(group, ERGLOBALID_ATTR));
		
		String groupIdAttrName = getGroupIdAttrName(groupProfile);
		targetGroup.setImmutableGUID(getAttrValFromLdapSearchResult(group,groupIdAttrName));
		
		targetGroup.setGroupProfileName(groupProfileName);
		
		return targetGroup;
	}
	
	private String getGroupName(SearchResult groupProfile, SearchResult group) throws NamingException {
		String groupNameAttrName = getGroupNameAttrName(groupProfile);
		return getAttrValFromLdapSearchResult(group, groupNameAttrName);
	}
	
	/**
	 * Scans erattrmap for the first value whose key is ergroupname, ignoring case, and returns the
	 * part after "=". It returns null when no key matches.
	 */
	private String getGroupNameAttrName(SearchResult groupProfile) throws NamingException {
		String groupNameAttrName = null;

		NamingEnumeration<String> values = getAttrMultiValsFromLdapSearchResult(groupProfile, ERATTRMAP_ATTR);
		while (values.hasMore()) {
			String value = values.next();
			String[] parts = value.split("=");
			
			if (ERGROUPNAME.equalsIgnoreCase(parts[0])) {
				groupNameAttrName = parts[1];
				break;
			}
		}
		
		return groupNameAttrName;
	}

	/**
	 * Same scan as getGroupNameAttrName, keyed on ergroupid. A value "ergroupid=uid" gives "uid".
	 */
	private String getGroupIdAttrName(SearchResult groupProfile) throws NamingException {
		String groupIdAttrName = null;

		NamingEnumeration<String> values = getAttrMultiValsFromLdapSearchResult(groupProfile, ERATTRMAP_ATTR);
		while (values.hasMore()) {
			String value = values.next();
			String[] parts = value.split("=");
			
			if (ERGROUPID.equalsIgnoreCase(parts[0])) {
				groupIdAttrName = parts[1];
				break;
			}
		}
		
		return groupIdAttrName;
	}

	/**
	 * The search base is the target's own entry (erglobalid=<id> inside the services container).
	 * One-level scope returns only its direct children. The filter matches any child that has the
	 * rdn attribute at all; for rdnAttrName "cn" it is "(cn=*)". The result is an empty list when
	 * no child matches.
	 */
	private List<SearchResult> getTargetGroups(String targetId, String rdnAttrName) throws MigrationException {
		List<SearchResult> groups = new ArrayList<SearchResult>();

		String searchBase = ERGLOBALID_ATTR+"=" + targetId + "," + getServicesSearchBase();
		String searchFilter = "(" + rdnAttrName + "=*)";

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		try {
			NamingEnumeration<SearchResult> results = ((InitialDirContext) ctx).search(searchBase, searchFilter,
					searchControls);
	
			while (results.hasMoreElements()) {
				groups.add(results.nextElement());
			}
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Unable to find groups for target " + targetId, e);
		}

		return groups;
	}

	/**
	 * Matches a group profile by ercustomclass and returns the first hit. Unlike
	 * getTargetProfileName, a missing profile is an error here.
	 */
	private SearchResult getLdapGroupProfile(String groupObjectclassName) throws MigrationException {
		SearchResult result = null;

		String searchBase = getServiceProfileSearchBase();
		String searchFilter = "(&(ercategory=Group)(ercustomclass=" + groupObjectclassName + "))";

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		try {
			NamingEnumeration<SearchResult> results = ((InitialDirContext) ctx).search(searchBase, searchFilter,
					searchControls);
	
			if (!results.hasMoreElements()) {
				logger.log(Level.SEVERE, "Unable to find group profile for objectclass " + groupObjectclassName);
				// MigrationException is not a NamingException, so the catch below does not
				// intercept it and it reaches the caller with this message.
				throw new MigrationException("Unable to find group profile for objectclass " + groupObjectclassName);
			}
	
			result = results.nextElement();
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Unable to find group profile for objectclass " + groupObjectclassName, e);
		}
		
		return result;
	}

	/**
	 * Keeps the text before the first "=" of each ergroupmappings value, in the order the
	 * directory returns them. For example, "grpClass=x" adds "grpClass". A value without "=" is
	 * added whole.
	 */
	private List<String> getGroupObjectclassNames(SearchResult targetProfile) throws MigrationException {
		ArrayList<String> groupObjectclassNames = new ArrayList<String>();
		
		try {
			NamingEnumeration<String> values = getAttrMultiValsFromLdapSearchResult(targetProfile, ERGROUPMAPPINGS_ATTR);
	
			while (values.hasMore()) {
				String value = values.next();
				// Value has the form "<group objectclass>=<...>".
				// We want the group objectclass part.
				String[] parts = value.split("=");
				groupObjectclassNames.add(parts[0]);
			}
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Unable to get group mappings from target profile", e);
		}

		return groupObjectclassNames;
	}
	
	/**
	 * Matches the argument against erobjectprofilename and returns that profile's ercustomclass.
	 * findTargets then uses this value as the objectclass of target entries. Only the first match
	 * is used, and no match throws.
	 */
	private String getLdapServiceProfileName(String targetObjectclassName) throws MigrationException {
		SearchResult result = null;
		String serviceProfile = "";
		try {
			String searchBase = getServiceProfileSearchBase();
			String searchFilter = "(erobjectprofilename=" + targetObjectclassName + ")";

			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

			NamingEnumeration<SearchResult> results = ((InitialDirContext) ctx).search(searchBase, searchFilter, searchControls);
			if (!results.hasMore()) {
				logger.log(Level.SEVERE,  "Unable to find profile " + targetObjectclassName);
				throw new MigrationException("Unable to find profile " + targetObjectclassName);
			}

			result = results.next();
			serviceProfile = getAttrValFromLdapSearchResult(result, ERCUSTOMCLASS_ATTR);
		}
		catch (NamingException ne) {
			ne.printStackTrace();
			logger.log(Level.SEVERE, ne.getLocalizedMessage(), ne);
			throw new MigrationException("Error finding profile " + targetObjectclassName, ne);
		}
		return serviceProfile;
	}
	
	/**
	 * Finds the service profile whose ercustomclass equals the target's specific objectclass, as
	 * chosen by getTargetObjectclassName. The first hit is used, and no hit throws.
	 */
	private SearchResult getLdapTargetProfile(String targetObjectclassName) throws MigrationException {
		SearchResult result = null;

		String searchBase = getServiceProfileSearchBase();
		String searchFilter = "(&(ercategory=Service)(ercustomclass=" + targetObjectclassName + "))";

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		try {
			NamingEnumeration<SearchResult> results = ((InitialDirContext) ctx).search(searchBase, searchFilter, searchControls);
	
			if (!results.hasMoreElements()) {
				logger.log(Level.SEVERE,  "Unable to find target profile for objectclass " + targetObjectclassName);
				throw new MigrationException("Unable to find target profile for objectclass " + targetObjectclassName);
			}
	
			result = results.nextElement();
		}
		catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Unable to find target profile for objectclass " + targetObjectclassName, e);
		}
		
		return result;
	}

	/**
	 * Generic objectclasses that are skipped when picking a target's own class. The contains check
	 * is case-sensitive, so "Top" would not be skipped.
	 */
	private static List<String> parentObjectclasses = new ArrayList<String>();
	static {
		parentObjectclasses.add("top");
		parentObjectclasses.add("erManagedItem");
		parentObjectclasses.add("erServiceItem");
		parentObjectclasses.add("erRemoteServiceItem");
		parentObjectclasses.add("erAccessItem");
	}
	
	/**
	 * Returns the first objectclass value not in parentObjectclasses, so the directory's value
	 * order decides the result. For values [top, erManagedItem, X] it returns X. It returns null
	 * when every value is generic.
	 */
	private String getTargetObjectclassName(SearchResult target) throws NamingException {
		String objectclassName = null;
		NamingEnumeration<String> objclasses = getAttrMultiValsFromLdapSearchResult(target, "objectclass");

		while (objclasses.hasMore()) {
			String objclass = objclasses.next();
			if (!parentObjectclasses.contains(objclass)) {
				// First objectclass that is not a generic parent class.
				objectclassName = objclass;
				break;
			}
		}
		
		return objectclassName;
	}
	
	/**
	 * Searches the services container one level deep for the entry with this erglobalid. The first
	 * match is returned, and no match throws.
	 */
	private SearchResult getLdapTarget(String targetId) throws MigrationException {
		SearchResult result = null;

		String searchBase = getServicesSearchBase();
		String searchFilter = "(erglobalid="+targetId+")";

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		try {
			NamingEnumeration<SearchResult> results = ((InitialDirContext) ctx).search(searchBase, searchFilter,
					searchControls);
	
			if (!results.hasMore()) {
				logger.log(Level.SEVERE, "Unable to find target "+targetId);
				throw new MigrationException("Unable to find target "+targetId);
			}
	
			result = results.next();
		}
		catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Unable to find target "+targetId, e);
		}
		
		return result;
	}

	private String getBaseDN() {
		return ldapConfig.getLdapBaseDN();
	}
	
	/**
	 * With base DN "ou=org,DC=COM" this yields "ou=serviceProfile,ou=itim,ou=org,DC=COM".
	 */
	private String getServiceProfileSearchBase() {
		return "ou=serviceProfile,ou=itim," + getBaseDN();
	}

	/**
	 * Target entries sit directly under this container. getTargetGroups and getGroup prefix it
	 * with erglobalid=<id> to search inside a single target.
	 */
	private String getServicesSearchBase() {
		return "ou=services,erglobalid=00000000000000000000," + getBaseDN();
	}
	
	/**
	 * Returns null when attrName is null or the entry lacks the attribute. Otherwise it returns
	 * only the first value of a multi-valued attribute, cast to String.
	 */
	private String getAttrValFromLdapSearchResult(SearchResult result, String attrName) throws NamingException {
		Attributes attrs = result.getAttributes();
		// no value when the attribute is not named or not present
		Attribute attr = attrName == null ? null : attrs.get(attrName);
		return attr == null ? null : (String) attr.get();
	}
	
	/**
	 * Returns every value of the attribute. Callers rely on the attribute being present on the
	 * entry.
	 */
	private NamingEnumeration<String> getAttrMultiValsFromLdapSearchResult(SearchResult result, String attrName) throws NamingException {
		Attributes attrs = result.getAttributes();
		Attribute attr = attrs.get(attrName);
		return (NamingEnumeration<String>) attr.getAll();
	}

	/**
	 * Works in two steps. The profile name is resolved to an objectclass, then the services
	 * container is searched one level deep for entries of that class. Each Target takes
	 * erservicename as its name and erglobalid as its connector id. No matching entry throws
	 * rather than returning an empty array.
	 */
	public Target[] findTargets(String serviceProfileName) throws MigrationException {
		ArrayList<Target> targets = new ArrayList<Target>();
		String targetName = null;
		String targetId = null;
		// Called outside the try, so its MigrationException reaches the caller directly.
		String targetProfile = getLdapServiceProfileName(serviceProfileName);
		try {
			SearchResult result = null;

			String searchBase = getServicesSearchBase();
			String searchFilter = "(objectclass=" + targetProfile + ")";

			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

			NamingEnumeration<SearchResult> results = ((InitialDirContext) ctx).search(searchBase, searchFilter,
					searchControls);

			if (!results.hasMore()) {
				logger.log(Level.SEVERE, "Unable to find targets for " + serviceProfileName);
				throw new MigrationException("Unable to find targets for " + serviceProfileName);
			}

			while (results.hasMore()) {
				result = results.next();
				targetName = getAttrValFromLdapSearchResult(result, ERSERVICENAME_ATTR);
				targetId = getAttrValFromLdapSearchResult(result, ERGLOBALID_ATTR);

				Target t = new Target();
				t.setName(targetName);
				t.setConnectorId(targetId);

				targets.add(t);
			}
			
		}
		catch (NamingException ne) {
			ne.printStackTrace();
			logger.log(Level.SEVERE, ne.getLocalizedMessage(), ne);
			throw new MigrationException("Error finding targets for " + serviceProfileName, ne);
		}
		return targets.toArray(new Target[0]);
	}
	
	
	/**
	 * Returns at once for any name other than ADGroupProfile (ignoring case). For that profile,
	 * both errdnattr and the ergroupid mapping in erattrmap must equal erADGroupGUID, ignoring
	 * case; otherwise it throws. A missing profile also throws.
	 */
	public void checkADProfile(String groupProfileName) throws MigrationException {
		try {
			if (!"ADGroupProfile".equalsIgnoreCase(groupProfileName)) {
				return;
			}

			SearchResult result = null;
			String searchBase = getServiceProfileSearchBase();
			String searchFilter = "(erobjectprofilename=" + groupProfileName + ")";

			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

				NamingEnumeration<SearchResult> results = 
					((InitialDirContext) ctx).search(searchBase, searchFilter, searchControls);
	
			if (!results.hasMore()) {
				logger.log(Level.SEVERE, "Unable to find profile " + groupProfileName);
				throw new MigrationException("Unable to find profile " + groupProfileName);
			}
	
			result = results.next();
			String rdnAttr = getAttrValFromLdapSearchResult(result, ERRDNATTR_ATTR);
			String groupId = getGroupIdAttrName(result);
			if ("erADGroupGUID".equalsIgnoreCase(rdnAttr) && "erADGroupGUID".equalsIgnoreCase(groupId)) {
				// Found new profile
				return;
			}
			else {
				logger.log(Level.SEVERE,  "Updated ADprofile has not been loaded!");
				throw new MigrationException("Load new IGI version of ADprofile.jar");
			}
		}
		catch (NamingException ne) {
			ne.printStackTrace();
			logger.log(Level.SEVERE, ne.getLocalizedMessage(), ne);
			throw new MigrationException("Error finding profile " + groupProfileName, ne);
		}		
	}
		
	/**
	 * Resolves the group profile by name, takes its ergroupname mapping, and then searches the
	 * target's children for an entry whose mapped attribute equals groupName. A missing profile
	 * throws, but a missing group returns null. Only the connector id, group name and object id
	 * are filled in.
	 */
	public TargetGroup getGroup(String targetId, String groupProfileName, String groupName) throws MigrationException {
		logger.info("Fetching target group for "+groupName+" ("+groupProfileName+") for target "+targetId);

		TargetGroup targetGroup = new TargetGroup();

		try {
			// Use the profile name to get the profile.
			SearchResult groupProfile = null;
	
			String searchBase = getServiceProfileSearchBase();
			String searchFilter = "(erobjectprofilename=" + groupProfileName + ")";
	
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	
			NamingEnumeration<SearchResult> results = 
				((InitialDirContext) ctx).search(searchBase, searchFilter, searchControls);
	
			if (!results.hasMore()) {
				logger.log(Level.SEVERE, "Unable to find group profile " + groupProfileName);
				throw new MigrationException("Unable to find group profile " + groupProfileName);
			}
	
			groupProfile = results.next();
	
			// Get the group attribute name so we can find the group.
			String groupNameAttr = null;
			NamingEnumeration<String> values = getAttrMultiValsFromLdapSearchResult(groupProfile, ERATTRMAP_ATTR);
			while (values.hasMore()) {
				String value = values.next();
				String[] parts = value.split("=");
				
				if (ERGROUPNAME.equalsIgnoreCase(parts[0])) {
					groupNameAttr = parts[1];
					break;
				}
			}
	
			SearchResult group = null;
			searchBase = ERGLOBALID_ATTR+"=" + targetId + "," + getServicesSearchBase();
			// The group name is passed as a filter argument so that special characters are escaped.
			searchFilter = "(" + groupNameAttr + "={0})";
	
			searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	
			try {
				// Find the group using the group attribute name.
				results = ((InitialDirContext)ctx).search(searchBase, searchFilter, new Object[] { groupName }, searchControls);
				// If several entries carry the same name, only the first returned is used.
				if (results.hasMoreElements()) {
					group = results.nextElement();
				}
			} catch (NamingException e) {
				logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
				throw new MigrationException("Unable to find group "+groupName+" for target "+targetId, e);
			}
	
			if (group == null) {
				logger.severe("Unable to find group "+groupName+" for target "+targetId);
				return null;
			}

			targetGroup.setConnectorId(targetId);
			targetGroup.setGroupName(groupName);
			targetGroup.setObjectId(getAttrValFromLdapSearchResult(group, ERGLOBALID_ATTR));
		} catch (NamingException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new MigrationException("Could not get group info for target "+targetId+"; groupProfile "+groupProfileName
					+"; group "+groupName, e);
		}

		logger.info("Target group: "+targetGroup);
				
		return targetGroup;
	}

	/**
	 * LDAP attribute names used in filters and lookups. ERGROUPNAME and ERGROUPID are keys inside
	 * erattrmap values, not attributes read directly from entries.
	 */
	private static final String ERATTRMAP_ATTR = "erattrmap";
	private static final String ERRDNATTR_ATTR = "errdnattr";
	private static final String EROBJECTPROFILENAME_ATTR = "erobjectprofilename";
	private static final String ERCUSTOMCLASS_ATTR = "ercustomclass";
	private static final String ERGLOBALID_ATTR = "erglobalid";
	private static final String ERGROUPMAPPINGS_ATTR = "ergroupmappings";
	private static final String ERGROUPNAME = "ergroupname";
	private static final String ERGROUPID = "ergroupid";
	private static final String ERSERVICENAME_ATTR = "erservicename";
	
	/**
	 * A manual run against a live directory. The address comes from the "ldap.address" system
	 * property, or the default when it is unset. The run initializes, prints the cache, fetches
	 * groups for sample target ids (expecting an exception for "123"), and then looks up single
	 * groups. A group that is not found comes back as null and is printed, so the second catch is
	 * reached only on directory or profile errors.
	 */
	public static void main(String[] args) throws MigrationException {
		LdapConfig ldapConfig = 
			new LdapConfig(System.getProperty("ldap.address", "ldap://203.0.113.10:389"), "ou=org,DC=COM", "cn=root", "<password>");
		// Only the LDAP part of the config is used by this class, so the other parts are left
		// null.
		MigrationConfig migrationConfig = new MigrationConfig(null, null, ldapConfig, null, null, null);

		LdapDAO ldapDAO = LdapDAO.getInstance();
		ldapDAO.initialize(migrationConfig);
		
		System.out.println(ldapDAO.groupProfileCache.size() + " profiles in group profile cache: "+ldapDAO.groupProfileCache);
		
		Set<String> names = ldapDAO.getGroupProfileNames();
		System.out.println("Group profile names ("+names.size()+"):" + names);
		
		Map<String, TargetGroup> tgs = ldapDAO.getGroupsForTarget("7832158657766986014");
		System.out.println(tgs.size() + " groups found for target: "+tgs);

		tgs = ldapDAO.getGroupsForTarget("1909285845048583651");
		System.out.println(tgs.size() + " groups found for target: "+tgs);

		try {
			tgs = ldapDAO.getGroupsForTarget("123");
			System.out.println(tgs.size() + " groups found for target: "+tgs);
		} catch (MigrationException e) {
			System.out.println("Expected exception for non-existing target: "+e);
		}
		
		TargetGroup tg = ldapDAO.getGroup("1909285845048583651", "PosLnxGroupProfile", "at");
		System.out.println("group: "+tg);
		
		try {
			tg = ldapDAO.getGroup("1909285845048583651", "PosLnxGroupProfile", "dummyGroupForLdapDAO");
			System.out.println("group: "+tg);
		} catch (MigrationException e) {
			System.out.println("Expected exception for non-existing group: "+e);
		}
	}
}
