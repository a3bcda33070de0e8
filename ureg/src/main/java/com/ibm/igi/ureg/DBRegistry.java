package com.ibm.igi.ureg;

import com.ibm.websphere.ras.Tr;
import com.ibm.websphere.ras.TraceComponent;
import com.ibm.websphere.security.CertificateMapFailedException;
import com.ibm.websphere.security.CertificateMapNotSupportedException;
import com.ibm.websphere.security.CustomRegistryException;
import com.ibm.websphere.security.EntryNotFoundException;
import com.ibm.websphere.security.NotImplementedException;
import com.ibm.websphere.security.PasswordCheckFailedException;
import com.ibm.websphere.security.Result;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.cred.WSCredential;

import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Implementation of a custom registry using a database
 */
public abstract class DBRegistry implements UserRegistry {

	/** file level static variables **/
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18"
			+ "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n\n";

	private static final TraceComponent tc = Tr.register(DBRegistry.class);
	private DataSource ds = null;
	private String serviceSchema = null;
	private RealmInfo realmInfo;
	
	/**
	 * Check user and password matching.
	 * 
	 * @param userid The user to check
	 * @param password The user password
	 * @return The user ID if it match
	 * 
	 */
	@Override
	public String checkPassword(String userid, String password) throws PasswordCheckFailedException,
			CustomRegistryException, RemoteException {

		// The returned security name keeps the realm prefix exactly as given, so it can be split
		// again by the other registry methods.
		Tr.debug(tc, "checkPassword called for user: " + userid);
		
		checkInit();
		
		// Split userid to get realm name and user
		String[] comps = splitRealmUser(userid);
		String schemaName = comps[0];
		String actualUserid = comps[1];

		Tr.debug(tc, "checkPassword authenticating using schema: " + schemaName);
		
		AuthenticationHelper helper = new AuthenticationHelper(ds, schemaName);
		
		/**
		 * This helper method do all the check of the user password
		 * It throw PasswordCheckFailedException in case of password check fail
		**/
		helper.authenticate(actualUserid, password);

		// the security name keeps its realm prefix, as getUsers lists it
		return userid;
		
	}
	
	/**
	 * True selects the realm from a realm/user prefix. Activator sets it false when igiRealm is
	 * configured, and the realm then always comes from getIGIRealm().
	 */
	protected boolean oldBehavior = true;
	
	/**
	 * Remove the prefix from passed user id, assuming the prefix is a realm name.
	 * @param userid The user id to check
	 * @return The 2 elements array containing the schema name and userid without 
	 * the prefix.
	 */
	private String[] splitRealmUser(String userid) {
		
		String realmName = null;
		String actualUserid = null;
		
		// For example, Sales/jdoe gives realm sales and user jdoe, and jdoe alone gives realm
		// admin. Only the first slash splits, so a/b/c gives user b/c, and only the realm is
		// lower-cased.
		if (oldBehavior) {
			String[] comps = userid.split("/", 2);
			
			if (comps.length == 1) {
				// Not prefixed, we are using the Access Governance Suite by default
				realmName = "admin";
				actualUserid = userid;
			}
			else {
				realmName = comps[0].toLowerCase();
				actualUserid = comps[1];
			}
		}
		else {
			// New behavior, get our realm from the realm corresponding to our application.
			realmName = getIGIRealm();
			// In the new behavior, a slash stays part of the user id.
			actualUserid = userid;
		}
		
		return new String[] { realmInfo.getSchemaName(realmName), actualUserid };
		
	}

	@Override
	public WSCredential createCredential(String userid) throws NotImplementedException, EntryNotFoundException,
			CustomRegistryException, RemoteException {
		throw new NotImplementedException("createCredential");
	}

	@Override
	public String getGroupDisplayName(String groupid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
	
		// We don't use groups for the time being, so the group display name is the group name
		
		return groupid;
		
	}

	@Override
	public String getGroupSecurityName(String groupid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
		
		return groupid;
		
	}

	@Override
	public Result getGroups(String pattern, int limit) throws CustomRegistryException, RemoteException {
		Result result = new Result();
		result.setList(new ArrayList<String>());
		return result;
	}

	@Override
	public List<String> getGroupsForUser(String userid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
		
		Tr.debug(tc, "getGroupsForUser: " + userid);
		
		// isValidUser always returns true, so this check and the ones like it never throw.
		System.out.println("getGroupsForUser: " + userid);
		
		// Validate user existence
		if (!isValidUser(userid)) {
			// invalid user
			throw new EntryNotFoundException("Cannot obtain uniqueId for user: " + userid);
		}

		checkInit();
		
		// Split userid to get realm name and user
		String[] comps = splitRealmUser(userid);
		String schemaName = comps[0];
		userid = comps[1];
		
		Tr.debug(tc, "getGroupsForUser schema: " + schemaName);
		
		AuthenticationHelper helper = new AuthenticationHelper(ds, schemaName);
		// The groups of a user are the permission names from the entitlement query.
		return helper.getPermissionsForUser(userid);
		
	}

	@Override
	public String getRealm() throws CustomRegistryException, RemoteException {

		Tr.debug(tc, "getRealm called");

		return getWasRealm();
		
	}

	@Override
	public String getUniqueGroupId(String groupid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
		
		Tr.debug(tc, "getUniqueGroupId: " + groupid);

		// Validate group existence
		if (isValidGroup(groupid) == false) {
			// invalid group
			throw new EntryNotFoundException("Cannot obtain uniqueId for group: " + groupid);
		}
		
		return groupid;
		
	}

	@Override
	public List<String> getUniqueGroupIds(String userid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {

		Tr.debug(tc, "getUniqueGroupIds UserID: " + userid);
		
		// Validate user existence
		if (!isValidUser(userid)) {
			// invalid user
			throw new EntryNotFoundException("Cannot obtain uniqueId for user: " + userid);
		}
		
		// Only an admin registry reports group ids; otherwise every user has none.
		if (!isAdmin()) {
			// We simply return an empty list for non-administrators
			return new ArrayList<String>();
		}
		
		checkInit();
		
		// Split userid to get realm name and user
		String[] comps = splitRealmUser(userid);
		String schemaName = comps[0];
		userid = comps[1];
		
		Tr.debug(tc, "getUniqueGroupIds schema: " + schemaName);
		
		AuthenticationHelper helper = new AuthenticationHelper(ds, schemaName);
		return helper.getPermissionsForUser(userid);

	}

	@Override
	public String getUniqueUserId(String userid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
		
		Tr.debug(tc, "getUniqueUserId: " + userid);
		// The unique id is the user id itself
		return userid;
		
	}

	@Override
	public String getUserDisplayName(String userid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
		
		// Validate user existence
		if (! isValidUser(userid)) {
			// invalid user
			throw new EntryNotFoundException("Cannot obtain uniqueId for user: " + userid);
		}

		// Our user and display names are the same
		return userid;
		
	}

	@Override
	public String getUserSecurityName(String userid) throws EntryNotFoundException, CustomRegistryException,
			RemoteException {
		 
		Tr.debug(tc, "getUserSecurityName called for user: " + userid);

		// Validate user existence
		if (! isValidUser(userid)) {
			// invalid user
			throw new EntryNotFoundException("Cannot obtain uniqueId for user: " + userid);
		}
		
		// userSecurityName and uniqueID are both set to the user in the db
		return userid;		

	}

	@Override
	public Result getUsers(String pattern, int limit) throws CustomRegistryException, RemoteException {
		
		Tr.debug(tc, "getUsers called with pattern: " + pattern + " and limit: " + limit);
		
		Result result = new Result();
		
		checkInit();
		
		// Split pattern to get realm name and user
		String[] comps = splitPattern(pattern);
		String schemaName = comps[0];
		String actualPattern = comps[1];
		String prefix = comps[2];
		
		AuthenticationHelper helper = new AuthenticationHelper(ds, schemaName);
		
		/**
		 * This helper method returns a list of users filtered by pattern and limited to the limit.
		 **/
		List<String> users = helper.listUsers(actualPattern, limit, prefix);

		// A limit of 0 means no limit. Otherwise, the helper returns up to limit + 1 names, and
		// more than limit marks that further users exist.
		if (limit != 0 && users.size() > limit) {
			result.setHasMore();
		}
		
		result.setList(users);

		return result;
		
	}
	
	private String[] splitPattern(String pattern) {
		
		String realmName = getIGIRealm();
		String actualPattern = null;
		String prefix = null;
		
		if (oldBehavior) {
			String[] comps = pattern.split("/", 2);
			
			if (comps.length == 1) {
				// Not prefixed, we are using the Access Governance Suite by default
				realmName = "admin";
				actualPattern = pattern;
				prefix = "";
			}
			else {
				realmName = comps[0].toLowerCase();
				actualPattern = comps[1];
				// In the old behavior, the realm prefix is put back on each listed name, for
				// example sales/jd, so the name can be passed to checkPassword, which splits it
				// again.
				prefix = realmName + "/";
			}
		}
		else {
			// New behavior, get our realm from the realm corresponding to our application.
			realmName = getIGIRealm();
			actualPattern = pattern;
			prefix = "";
		}
		
		return new String[] { realmInfo.getSchemaName(realmName), actualPattern, prefix };
		
	}

	
	@Override
	public Result getUsersForGroup(String groupid, int limit) throws NotImplementedException, EntryNotFoundException,
			CustomRegistryException, RemoteException {

		Tr.debug(tc, "getUsersForGroup " + groupid);

		// Validate group existence
		if (isValidGroup(groupid) == false) {
			// invalid group
			throw new EntryNotFoundException("Cannot obtain uniqueId for group: " + groupid);
		} 

		// For the time being, we return an empty list
		
		Result result = new Result();
		List<String> users = new ArrayList<String>();
		result.setList(users);
		return result;
		
	}

	@Override
	public void initialize(Properties prop) throws CustomRegistryException, RemoteException {
		// Nothing to do at the moment
	}

	@Override
	public boolean isValidGroup(String groupid) throws CustomRegistryException, RemoteException {
		
		Tr.debug(tc, "isValidGroup called for group: " + groupid);

		// For the time being, we always return true

		return true;
		
	}

	@Override
	public boolean isValidUser(String userid) throws CustomRegistryException, RemoteException {

		Tr.debug(tc, "isValidUser called for user: " + userid);

		// For the time being, we always return true
		
		return true;

	}

	@Override
	public String mapCertificate(X509Certificate[] certs) throws CertificateMapNotSupportedException,
	CertificateMapFailedException, CustomRegistryException, RemoteException {

		Tr.debug(tc, "mapCertificate called");

		String name = null;

		boolean valid = false;

		int count;

		// The loop returns the subject DN of the first certificate accepted by isValidUser, which
		// is always the first certificate. It throws only when the last one fails too, and an
		// empty array returns null.
		for (count = 0; count < certs.length && !valid; count++) {
			X509Certificate cert = certs[count];
			name = cert.getSubjectDN().getName();
			valid = isValidUser(name);
			if (!valid && (count + 1) == certs.length) {
				Tr.debug(tc, "mapCertificate thrown exception");
				throw new CertificateMapFailedException("user: " + name + " is not valid");
			}
		}

		Tr.debug(tc, "mapCertificate returned: " + name);

		return name;

	}


	/**
	 * Check if the datasource has been initialized correctly.
	 * @throws CustomRegistryException when it cannot retrieve the datasource.
	 */
	private void checkInit() throws CustomRegistryException {
		
		// The data source and schema are kept once found, and realmInfo is fetched again on every
		// call.
		if (ds == null) {
			ds = getDataSource();
			if (ds == null) {
				throw new CustomRegistryException("Undefined data source");
			}
		}
		
		if (serviceSchema == null) {
			serviceSchema = getSchema();
			if (serviceSchema == null) {
				throw new CustomRegistryException("Undefined schema");
			}
		}
		
		realmInfo = RealmInfo.getInstance(ds, serviceSchema);
		if (realmInfo == null) {
			throw new CustomRegistryException("Unable to retrieve realms information");
		}
	}

	protected abstract DataSource getDataSource();
	
	protected abstract String getSchema();
	
	protected abstract String getWasRealm();
	
	protected abstract String getIGIRealm();
	
	protected abstract boolean isAdmin();

}
