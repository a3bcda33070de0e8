/*
 * Checks user credentials, reads user permissions and lists user codes against password-management
 * tables reached through a JDBC DataSource, substituting the configured schema for $schema in each
 * SQL template. authenticate and getPermissionsForUser open a connection into the connection
 * field, which the retrieve and update helpers then use; the loaded row is kept in user and the
 * policy in loginPolicy, so those helpers depend on that call order and on one call running at a
 * time per instance. authenticate rejects a missing, disabled, expired or locked-out account,
 * compares the password hash and records the outcome in pwdmanagement. listUsers uses its own
 * local connection and none of that shared state.
 */
package com.ibm.igi.ureg;

import com.ibm.websphere.ras.Tr;
import com.ibm.websphere.ras.TraceComponent;
import com.ibm.websphere.security.CustomRegistryException;
import com.ibm.websphere.security.PasswordCheckFailedException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.codec.binary.Base64;

public class AuthenticationHelper {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n"
			+ "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final TraceComponent tc = Tr
			.register(AuthenticationHelper.class);
	
	/**
	 * Set once from the IDEAS_DB_TYPE system property; they are passed to
	 * LocaleConfig.turkishLowerCase, and isPg also switches the temporary-table handling in the
	 * update methods.
	 */
	private boolean isPg = false;
	private boolean isDb2 = false;
	

	private String schema;
	private String sqlStr = "select pwdmgm.code, pwdmgm.password, pwdmgm.id pwd_id, disabled, forcechangepwd, pwdlife, numberloginerror, lastchangepwd, lastlogin, currentlogin, lastwronglogin, expire, pwdmgm.person person from $schema.pwdmanagement pwdmgm where pwdmgm.pwdcfg=1 and lower(pwdmgm.code) = ?";
	private String allUsersQuery = "select person.code from $schema.person person, $schema.pwdmanagement pwdmgm where pwdmgm.code=person.code and pwdmgm.pwdcfg=1";
	/**
	 * Collects distinct entitlement names reachable from a person's employments through
	 * entitlement_flat_hier, restricted to the application named virtualappliance in any letter
	 * case.
	 */
	private String sqlPermissions = "select distinct ent.name pname, app.name from $schema.employment emp, $schema.entitlement_flat_hier efh, $schema.entitlement ent, $schema.application app where emp.person = ? and emp.entitlement = efh.parent and efh.child = ent.id and ent.application = app.id and lower(app.name) = 'virtualappliance'";
	private String policyQueryStr = "select name, value from $schema.pwdcfgcnt where pwdcfg=1";
	private String insertCodOpStr = "insert into $schema.tmp_codoperation values(?)";
	private String updateLoginFailureStr = "update $schema.pwdmanagement set numberloginerror = ?, lastwronglogin = ? where code=?";
	private String updateLoginStr = "update $schema.pwdmanagement set numberloginerror = ?, lastlogin = ?, currentlogin = ? where code=?";
	/**
	 * Session temporary table whose rows are deleted at commit; it is created only when isPg is
	 * set, and inserts then target the unqualified tmp_codoperation.
	 */
	private String createTempPg = "create temporary table if not exists tmp_codoperation ( code varchar(64) ) on commit delete rows";

	private DataSource ds;
	/**
	 * Per-call state: set by authenticate or getPermissionsForUser and closed in their finally
	 * blocks, after which it still refers to the closed connection.
	 */
	private Connection connection = null;

	private User user;
	private LoginPolicy loginPolicy;

	public AuthenticationHelper(DataSource ds, String schema) {
		this.ds = ds;
		this.schema = schema;
		// Any value other than "postgre" or "db2", or no property at all, leaves both flags false.
		String dbType = System.getProperty("IDEAS_DB_TYPE");
		if(dbType != null && dbType.equalsIgnoreCase("postgre")) {
			isPg = true;
		}
		else if (dbType != null && dbType.equalsIgnoreCase("db2")){
			isDb2 = true;
		}
	}

	public void authenticate(String userid, String password)
			throws CustomRegistryException, PasswordCheckFailedException {
		try {
			connection = ds.getConnection();

			// Under the Turkish locale "I" lowercases to dotless "ı", so the lookup key differs
			// from the default lowercasing; a null userid throws NullPointerException, which is
			// not wrapped.
			String useridLowerCase = LocaleConfig.IS_TURKISH ? userid.toLowerCase(new Locale("tr", "TR")) 
																: userid.toLowerCase();
			
			retrieveUser(useridLowerCase);

			if (user == null) {
				throw new PasswordCheckFailedException("User: " + userid
						+ "not found");
			}

			// Disabled and expiry checks run before the policy is loaded, and the violation limit
			// is checked before the password so a locked-out account gets no further attempt and
			// no further counter increment.
			checkDisabled();

			retrievePolicy();

			if (isPwdViolationExceeded()) {
				throw new PasswordCheckFailedException("User: " + userid
						+ " has exceeded the password violation limit");
			}

			// A mismatch records the failure and throws; a match resets the error counter through
			// updateUserAccess.
			validatePassword(password);
			updateUserAccess();

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			// The wrapper receives the message and the SQLException's own cause rather than the
			// SQLException itself.
			throw new CustomRegistryException(e.getMessage(), e.getCause());
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//Get the permissions of a given User ID
	public List<String> getPermissionsForUser(String userid) throws CustomRegistryException {
		try {
			connection = ds.getConnection();
			
			String useridLowerCase = LocaleConfig.IS_TURKISH ? userid.toLowerCase(new Locale("tr", "TR")) 
															: userid.toLowerCase();
			
			retrieveUser(useridLowerCase);

			if (user == null) {
				throw new CustomRegistryException("User: " + userid + "not found");
			}

			// Returns an empty list when the person has no matching entitlements.
			return retrievePermissions(user.getPerson());
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			throw new CustomRegistryException(e.getMessage(), e.getCause());
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//Get all users whose code matches the given text literally, each with the given prefix,
	//stopping after limit + 1 matches (a limit of 0 means no limit)
	public ArrayList<String> listUsers(String regex, int limit, String prefix)
			throws CustomRegistryException {
		
		// A local connection shadows the field, so listing users leaves the state used by
		// authenticate untouched.
		Connection connection = null;
		Statement searchStatement = null;
		ArrayList<String> result = new ArrayList<String>();
		
		Tr.debug(tc, "listUsers - entry with: " + regex);
		
		Tr.debug(tc, "Turkish Locale is: " + LocaleConfig.IS_TURKISH);

		try {
			connection = ds.getConnection();
			searchStatement = connection.createStatement();

			// All users with password configuration 1 are fetched and filtered in Java; execute
			// returns true because the statement yields a result set.
			if (searchStatement.execute(allUsersQuery.replace("$schema", schema))) {

				String regexLowerCase = LocaleConfig.IS_TURKISH ? regex.toLowerCase(new Locale("tr", "TR")) 
																: regex.toLowerCase();
				// Pattern.quote makes the text literal and matches() requires the whole code, so
				// this is case-insensitive equality: "ABC" matches only codes whose lowercase form
				// is "abc".
				Pattern pattern = Pattern.compile(Pattern.quote(regexLowerCase));
				ResultSet resultSet = searchStatement.getResultSet();
				
				int count = 0;
				while (resultSet.next()) {
					String code = resultSet.getString("CODE");
					
					String codeLowerCase = LocaleConfig.IS_TURKISH? code.toLowerCase(new Locale("tr", "TR")) : code.toLowerCase();
					
					final Matcher matcher = pattern.matcher(codeLowerCase);
					
					if(matcher.matches()) {
						
						// Both branches add the lowercase form, since the first runs only when the
						// code already equals it: a code "ABC" is returned as prefix plus "abc".
						if(code.equals(codeLowerCase)) {
							Tr.debug(tc, "listUsers - adding:  " + code);
							result.add(prefix + code);
						}
						else {
							Tr.debug(tc, "listUsers - adding in lowercase:  " + codeLowerCase);
							result.add(prefix + codeLowerCase);
						}

						if(limit == 0){
							continue;
						}

						// With limit 2 the loop stops after 3 matches; a negative limit such as -1
						// makes the target 0, which count never equals after incrementing, so
						// nothing stops early.
						count++;
						if (count == (limit + 1))
							break;
					}
					
				}
			}

			// The result set is not closed here; closing the statement in finally closes it under
			// JDBC rules.
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new CustomRegistryException(e.getMessage(), e.getCause());
		} finally {
			if (searchStatement != null) {
				try {
					searchStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the connection field, so it must be called while getPermissionsForUser holds an open
	 * connection.
	 */
	private List<String> retrievePermissions(long personID)
			throws java.sql.SQLException {
		List<String> result = new ArrayList<String>();
		PreparedStatement searchStatement = null;
		ResultSet resultSet = null;
		try {
			String sql = sqlPermissions.replace("$schema", schema);
			searchStatement = connection.prepareStatement(sql);
			searchStatement.setLong(1, personID);
			resultSet = searchStatement.executeQuery();

			while (resultSet.next()) {
				String perm = resultSet.getString("pname");
				result.add(perm);
			}
			return result;
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			if (searchStatement != null) {
				try {
					searchStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Replaces the user field, leaving it null when no row matches so callers can test for an
	 * unknown user.
	 */
	private void retrieveUser(String userid) throws java.sql.SQLException {
		PreparedStatement searchStatement = null;
		try {
			
			// The schema is substituted only afterwards, so LocaleConfig.turkishLowerCase sees the
			// query with its $schema placeholders intact.
			String turkishStr = LocaleConfig.turkishLowerCase(sqlStr, isPg, isDb2);

			searchStatement = connection
					.prepareStatement(turkishStr.replace("$schema", schema));

			searchStatement.setString(1, userid);

			ResultSet resultSet = searchStatement.executeQuery();

			user = getData(resultSet);
		} finally {
			if (searchStatement != null) {
				try {
					searchStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads every name/value pair of password configuration 1; if a name occurs twice, the later
	 * row wins in the map.
	 */
	private void retrievePolicy() throws java.sql.SQLException {
		PreparedStatement policyStatement = null;
		try {
			policyStatement = connection.prepareStatement(policyQueryStr
					.replace("$schema", schema));
			ResultSet resultSet = policyStatement.executeQuery();

			HashMap<String, String> config = new HashMap<String, String>();

			while (resultSet.next()) {
				config.put(resultSet.getString("NAME"),
						resultSet.getString("VALUE"));
			}

			loginPolicy = new LoginPolicy(config);

		} finally {
			if (policyStatement != null) {
				try {
					policyStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void checkDisabled() throws PasswordCheckFailedException {
		if (user.isDisabled()) {
			throw new PasswordCheckFailedException("Account not active");
		}

		if (user.getExpire() != null) {
			Calendar expireTime = Calendar.getInstance();
			expireTime.setTime(user.getExpire());
			Calendar currentTime = Calendar.getInstance();
			if (currentTime.after(expireTime)) {
				throw new PasswordCheckFailedException("Account expired");
			}
		}

	}

	/**
	 * The limit applies only when the policy check is on and the limit is positive: with limit 3,
	 * a user with 3 recorded errors is refused.
	 */
	private boolean isPwdViolationExceeded() {
		if (loginPolicy.isCheck() && loginPolicy.getPwdViolationLimit() > 0
				&& user.getNumberloginerror() >= loginPolicy
						.getPwdViolationLimit())
			return true;

		return false;
	}

	/**
	 * The stored hash decides the scheme: a {SHA-256} value is salted by prefixing the password
	 * id, so id 42 and password x hash "42x", while any other value is taken as unsalted SHA1.
	 */
	private void validatePassword(String password) throws PasswordCheckFailedException {
		String userPassword = user.getPassword();
		if (userPassword == null) {
			throw new PasswordCheckFailedException("User has not a password");
		}
		try {
			
			String algPwd = getAlgorithm(userPassword);
			if("SHA-256".equals(algPwd)) {
				password = user.getPwdId() + password;
			}
			
			String hashedPwd = check(password, "SHA-256", userPassword, algPwd);

			if (hashedPwd == null) {
				updateLoginFailure();
				throw new PasswordCheckFailedException("Wrong password");
			}
		} catch (Exception e) {
			throw new PasswordCheckFailedException(e.getMessage(), e.getCause());
		}

	}

	/**
	 * Stores the loaded error count plus one (2 becomes 3) and the current time, in one
	 * transaction together with a random code inserted into tmp_codoperation; SQL errors are only
	 * printed, so authentication still fails with "Wrong password".
	 */
	private void updateLoginFailure() {
		PreparedStatement insertCodOpStatement = null;
		PreparedStatement updateLoginFailureStatement = null;
		PreparedStatement createTmp = null;

		try {
			connection.setAutoCommit(false);

			// The temporary table must exist before the unqualified insert prepared below can run.
			if(isPg) {
				createTmp = connection.prepareStatement(createTempPg);
				createTmp.execute();
				insertCodOpStatement = connection.prepareStatement(insertCodOpStr
						.replace("$schema.", ""));
			}
			else {
				insertCodOpStatement = connection.prepareStatement(insertCodOpStr
						.replace("$schema", schema));
			}
			insertCodOpStatement.setString(1, Integer.toString(new Random()
					.nextInt()));

			updateLoginFailureStatement = connection
					.prepareStatement(updateLoginFailureStr.replace("$schema",
							schema));
			updateLoginFailureStatement.setLong(1,
					user.getNumberloginerror() + 1);
			updateLoginFailureStatement.setTimestamp(2, new Timestamp(System
					.currentTimeMillis()));
			updateLoginFailureStatement.setString(3, user.getCode());

			insertCodOpStatement.executeUpdate();
			updateLoginFailureStatement.executeUpdate();

			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (insertCodOpStatement != null) {
				try {
					insertCodOpStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			if (updateLoginFailureStatement != null) {
				try {
					updateLoginFailureStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			if (createTmp != null) {
				try {
					createTmp.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * On success the error count becomes 0, lastlogin becomes now and currentlogin receives the
	 * previous lastlogin, in the same transaction pattern as updateLoginFailure; SQL errors are
	 * printed and the login still succeeds.
	 */
	private void updateUserAccess() {
		PreparedStatement insertCodOpStatement = null;
		PreparedStatement updateLoginStatement = null;
		PreparedStatement createTmp = null;

		try {
			connection.setAutoCommit(false);

			if(isPg) {
				createTmp = connection.prepareStatement(createTempPg);
				createTmp.execute();
				insertCodOpStatement = connection.prepareStatement(insertCodOpStr
						.replace("$schema.", ""));
			}
			else {
				insertCodOpStatement = connection.prepareStatement(insertCodOpStr
						.replace("$schema", schema));

			}
			insertCodOpStatement.setString(1, Integer.toString(new Random()
					.nextInt()));

			updateLoginStatement = connection.prepareStatement(
					updateLoginStr.replace("$schema", schema));
			updateLoginStatement.setLong(1, 0);
			updateLoginStatement.setTimestamp(2, new Timestamp(System
					.currentTimeMillis()));
			updateLoginStatement.setTimestamp(3, user.getLastlogin());
			updateLoginStatement.setString(4, user.getCode());

			insertCodOpStatement.executeUpdate();
			updateLoginStatement.executeUpdate();

			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (insertCodOpStatement != null) {
				try {
					insertCodOpStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			if (updateLoginStatement != null) {
				try {
					updateLoginStatement.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
			if (createTmp != null) {
				try {
					createTmp.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the first row is read, and the pwd_id column feeds both the constructor id and the
	 * pwdId used as password salt.
	 */
	private User getData(ResultSet resultSet) throws java.sql.SQLException {
		User cItem = null;
		if (resultSet.next()) {
			long id = resultSet.getLong("PWD_ID");
			String code = resultSet.getString("CODE");
			cItem = new User(id, code);
			cItem.setPassword(resultSet.getString("PASSWORD"));
			cItem.setDisabled(resultSet.getInt("DISABLED") == 1);
			cItem.setForcechangepwd(resultSet.getInt("FORCECHANGEPWD") == 1);
			cItem.setPwdlife(resultSet.getLong("PWDLIFE"));
			cItem.setNumberloginerror(resultSet.getLong("NUMBERLOGINERROR"));
			cItem.setLastchangepwd(resultSet.getDate("LASTCHANGEPWD"));
			cItem.setLastlogin(resultSet.getTimestamp("LASTLOGIN"));
			cItem.setCurrentlogin(resultSet.getDate("CURRENTLOGIN"));
			cItem.setLastwronglogin(resultSet.getDate("LASTWRONGLOGIN"));
			cItem.setExpire(resultSet.getDate("EXPIRE"));
			cItem.setPwdId(resultSet.getLong("PWD_ID"));
			cItem.setPerson(resultSet.getLong("PERSON"));
		}
		return cItem;
	}

	/**
	 * Digests the UTF-8 bytes and returns the digest as Base64 text.
	 */
	private String encrypt(String text, String algorithm)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		byte[] dig = md.digest(text.getBytes("UTF-8"));
		byte[] base64Dig = Base64.encodeBase64(dig);
		return new String(base64Dig, "UTF-8");
	}

	private String hash(String text, String algorithm)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {

		// A SHA-256 result looks like "{SHA-256}" followed by the Base64 digest, matching how
		// stored hashes with that prefix are compared.
		return "{" + algorithm + "}" + encrypt(text, algorithm);
	}

	// Stored hashes without an algorithm prefix are compared without the prefix
	private String check(String plainText, String wantedAlgorithm,
			String currentHash, String algorithm)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {

		// A prefixed stored hash is compared in full; otherwise the prefix of the computed hash is
		// stripped ("{SHA1}" is 4 + 2 = 6 characters) and the bare Base64 text compared. A match
		// returns the SHA-256 form and a mismatch returns null, which validatePassword treats as a
		// wrong password.
		if (currentHash.startsWith("{" + wantedAlgorithm + "}")) {
			String toCheckFinalAlg = hash(plainText, wantedAlgorithm);
			if (currentHash.equals(toCheckFinalAlg)) {
				return toCheckFinalAlg;
			}
		} else {
			String toCheckSha = hash(plainText, algorithm);
			int substLength = algorithm.length() + 2;
			toCheckSha = toCheckSha.substring(substLength);
			if (currentHash.equals(toCheckSha)) {
				return hash(plainText, wantedAlgorithm);
			}
		}
		return null;
	}
	
	/**
	 * Only the {SHA-256} prefix is recognised and every other non-null value reports SHA1;
	 * validatePassword has already rejected null before calling this.
	 */
	private String getAlgorithm(String hash) {
		if(hash == null) return null;
		if (hash.startsWith("{SHA-256}")) {
			return "SHA-256";
		}
		return "SHA1";
	}
	
	
}
