/*
 * Static helpers shared by the request handlers. They hold the common trace logger and the key
 * under which the client IP is stored, shorten message ids, and pull challenge answers and Windows
 * account/service pairs out of the parsed request map.
 */
package com.ibm.igi.passwordreset.service;

import com.engiweb.logger.ILogger;
import com.ibm.igi.toolkit.web.utils.LogConsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PasswordResetUtil {
    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    public static final ILogger traceLogger = LogConsole.getLogger();
    public static final String CLIENT_IP_AS_COMMENT = "clientIpAsComment";

    /**
     * Keeps only the text after the last dot: "desk.forgotpassword.error" gives "error", and null
     * gives the default id. An id with no dot, or one ending in a dot such as "a.", is returned
     * unchanged.
     */
    public static String getMessageID(String messageID) {
	String rtn = messageID;
	if (rtn == null) {
	    rtn = "desk.forgotpassword.error";
	} else {
	    int start = messageID.lastIndexOf(".");
	    if (start != -1 && (start + 1) < messageID.length()) {
		rtn = messageID.substring(start + 1);
	    }
	}
	return rtn;
    }

    public static Map<String, String> getChallengesAndResponses(
	    Map<String, String> requestValues) {
	Map<String, String> questionsAndAnswers = new HashMap<String, String>();

	Set<String> keySet = new HashSet<String>(requestValues.keySet());
	for (String key : keySet) {
	    if (key.startsWith("question")) {
		// For a key such as "questionPet" the question is "Pet"; a key that is exactly "question"
		// yields an empty question.
		String quest = key.substring(key.indexOf("question")
			+ "question".length());
		String answer = requestValues.get(key);
		questionsAndAnswers.put(quest, answer);
	    }
	}
	return questionsAndAnswers;
    }

    /**
     * Groups "ldapDN." values of the form account#service by account. For example,
     * ldapDN.1=jdoe#AD and ldapDN.2=jdoe#LDAP give {jdoe=[AD, LDAP]}. Each value needs a '#'
     * followed by text. The order within each list follows HashSet iteration order, and an empty
     * map means no account keys were found.
     */
    public static Map<String, List<String>> getWindowsAccounts(
	    Map<String, String> requestValues) {

	Map<String, List<String>> accounts = new HashMap<String, List<String>>();

	Set<String> keySet = new HashSet<String>(requestValues.keySet());
	for (String key : keySet) {
	    if (key.startsWith("ldapDN.")) {
		String account = requestValues.get(key);
		String[] serviceAccount = account.split("#");
		String accountID = serviceAccount[0];
		List<String> serviceList = accounts.get(accountID);
		if (serviceList == null) {
		    serviceList = new ArrayList<String>();
		}
		serviceList.add(serviceAccount[1]);
		accounts.put(accountID, serviceList);
	    }
	}

	return accounts;
    }
}
