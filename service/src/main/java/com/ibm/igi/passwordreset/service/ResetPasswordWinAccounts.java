/*
 * Handles the ResetPasswordWindowsAccounts operation. It checks the user's answers to their
 * challenge questions through the challenge REST client and, once a token comes back, asks that
 * client to send an email for each requested Windows service. State lives in instance fields
 * between execute and respond, and the factory makes a new instance for each request. execute also
 * installs a DeskConsole as the current UI so that message lookups use the browser's locale.
 */
package com.ibm.igi.passwordreset.service;

import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.PasswordServiceException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.igi.crossideas.desk.console.DeskStartPane;
import com.ibm.igi.crossideas.desk.console.mngmnt.DeskConsole;
import com.ibm.igi.toolkit.web.gestione.start.AuthenticationMode;
import com.ibm.igi.toolkit.web.messages.IdeasMessages;
import com.ibm.interfaces.IChallengeServices;
import com.vaadin.ui.UI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ResetPasswordWinAccounts implements ServletRequest {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    /**
     * Stays false until setErrorMessage runs or an unexpected exception or email failure occurs;
     * respond reports it as the failure flag.
     */
    private boolean error = false;
    /**
     * Default message id, used when a failure sets error without giving a specific message.
     */
    private String messageid = "desk.forgotpassword.error";
    private String realm = "ideas";
    private String userid = null;
    private IChallengeServices client;

    private Locale browserLocale = Locale.ENGLISH;
    private static final String IDEAS_ACCOUNT_CFG_NAME = "Ideas";

    public static final String RESET_MODE_IMMEDIATE = "PWDSERVICE_FORGOT_MODE_IMMEDIATE";
    public static final String RESET_MODE_EMAIL = "PWDSERVICE_FORGOT_MODE_EMAIL";
    public String token = null;
    private String success = "success";

    private static final String CLASS_NAME = ResetPasswordWinAccounts.class
	    .getName();

    private DeskConsole deskConsole = null;

    @Override
    public void execute(HashMap<String, String> requestValues) {
	try {
	    client = RestClientFactory
		    .getClient(IChallengeServices.class);
	    BeanList<ChallengeBean> challenges = new BeanList<ChallengeBean>();

	    // A missing userid raises a BackendException whose message is used as the reply's message
	    // id by the catch block below.
	    if (!requestValues.containsKey("userid")) {
		throw new BackendException("desk.forgotpwd.user.required");
	    }
	    userid = requestValues.get("userid");
	    String localeString = requestValues.get("locale");

	    // "en_US" gives Locale("en","US") and "fr" gives Locale("fr"); the request must carry a
	    // "locale" key.
	    String[] locale = localeString.split("_");
	    if (locale.length > 1) {
		browserLocale = new Locale(locale[0], locale[1]);
	    } else {
		browserLocale = new Locale(locale[0]);
	    }

	    final String CONFIG_FILE = "desk-vaadin/console/deskconsole.xml";
	    DeskStartPane startPane = new DeskStartPane();
	    deskConsole = new DeskConsole(startPane, AuthenticationMode.CROSS, CONFIG_FILE,
		    IdeasApplications.IDEAS_DESK);
	    // Must be set before getAllUserChallenges and before getMessageId, which makes this
	    // console the current UI when resolving text.
	    DeskConsole.setCurrent(deskConsole);
	    deskConsole.setLocale(browserLocale);

	    challenges = getAllUserChallenges();
	    BeanList<ChallengeBean> userChallengeResps = new BeanList<ChallengeBean>();

	    // Works on a copy, so removing the fixed keys does not change the request map. Each
	    // remaining key is stripped of its "question" prefix and matched, ignoring case, against
	    // the stored challenge text. A key that matches no challenge is skipped.
	    Set<String> keySet = new HashSet<String>(requestValues.keySet());
	    keySet.removeAll(MessageParser.staticKeys);
	    for (String quest : keySet) {
		String answer = requestValues.get(quest);
		quest = quest.substring(quest.indexOf("question")
			+ "question".length());
		for (ChallengeBean cb : challenges) {
		    if (quest.equalsIgnoreCase(cb.getChallenge())) {
			cb.setAnswer(answer);
			userChallengeResps.add(cb);
			break;
		    }
		}
	    }

	    if (userChallengeResps.size() == 0) {
		throw new BackendException("desk.forgotpassword.error");
	    } else {

		RestResponse<BeanList<ChallengeBean>> response = client
			.submitChallenge(userid, IDEAS_ACCOUNT_CFG_NAME,
				userChallengeResps, realm);
		BeanList<ChallengeBean> userChallenges = response
			.getResponse();
		token = response.getToken();
		// An empty or absent token means the answers were rejected.
		if (token == null || token.length() == 0) {
		    // respond to the failed validation
		    long remainAttempts = this
			    .getRemainingAttempts(userChallenges);
		    if (remainAttempts == 0) { // user is out of attempts
			throw new BackendException(
				"desk.forgotpassword.error.maxattempts");
		    } else {
			// With 2 attempts left, the reply carries the "desk.forgotpassword.error.attempts"
			// text formatted with "2".
			String[] tokens = { String.valueOf(remainAttempts) };
			String msg = IdeasMessages.getFormattedString(
				"desk.forgotpassword.error.attempts", tokens);
			setErrorMessage(msg);
		    }
		} else {
		    // challenges passed: send an email with the token for
		    // each requested windows account service
		    sendTempPasswordEmail(requestValues);

		}
	    }
	    PasswordResetUtil.traceLogger
		    .debug("Reset Password for Windows Accounts");
	} catch (BackendException e) {
	    PasswordResetUtil.traceLogger.error(null, e);
	    String messageID = "desk.forgotpassword.error";
	    String message = e.getMessage();
	    if (e.getErrorCode() == 15007) {
		messageID = "desk.forgotpassword.error.maxattempts";
	    } else if (message.equals(" - ")) {
		messageID = "ERROR_" + e.getErrorCode();
	    } else {
		messageID = message;
	    }
	    setErrorMessage(messageID);
	} catch (Exception e) {
	    PasswordResetUtil.traceLogger.error(e.getMessage(), e);
	    // Other exceptions keep the default message id and only set the failure flag.
	    error = true;
	}
    }

    /**
     * Sends one request per service of every parsed account, each with the request's userid, the
     * browser language tag and the validation token. A reply with an error code above zero is
     * logged and sets error, but the loop goes on with the remaining services.
     */
    public void sendTempPasswordEmail(Map<String, String> requestValues)
	    throws BackendException {
	// send an email for each service of the requested accounts
	Map<String, List<String>> accountServiceMap = PasswordResetUtil
		.getWindowsAccounts(requestValues);
	if (accountServiceMap != null) {
	    Set<String> userIdSet = new HashSet<String>(
		    accountServiceMap.keySet());
	    for (String userId : userIdSet) {
		List<String> serviceNames = accountServiceMap.get(userId);
		for (String serviceName : serviceNames) {
		    RestResponse<Object> sendEmailResponse = client.sendEmail(
			    userid, serviceName, null,
			    browserLocale.toLanguageTag(), token, realm);
		    if (sendEmailResponse.getErrorCode() > 0) {
			PasswordResetUtil.traceLogger.error(sendEmailResponse
				.getErrorMessage());
			error = true;
		    }
		}
	    }
	}
    }

    @SuppressWarnings("unchecked")
    private BeanList<ChallengeBean> getAllUserChallenges()
	    throws BackendException, PasswordServiceException {
	RestResponse<BeanList<ChallengeBean>> getChallengeResponse = client
		.getAllChallenge(userid, IDEAS_ACCOUNT_CFG_NAME,
			browserLocale.toLanguageTag(), realm);
	return getChallengeResponse.getResponse();
    }

    /**
     * Get remaining attempt number for this user
     */
    private long getRemainingAttempts(BeanList<ChallengeBean> userChallenges) {
	long num = -1;
	for (ChallengeBean bean : userChallenges) {
	    ChallengeBean.ResponseStatus status = bean.getResponseStatus();
	    num = bean.getRemainingAttempts();
	    if (status == ChallengeBean.ResponseStatus.INVALID) {
		break;
	    }
	}
	return num;
    }

    @Override
    public String respond() {
	// Built from the state that execute left behind, so calling this before execute reports
	// success with the default message id.
	String rtn = XMLUtil.constructResponseMessage(error, this
		.getMessageId(), this.success, null);
	return rtn;
    }

    @Override
    public boolean getStatus() {
	return !error;
    }

    public String getUserId() {
	return userid;
    }

    @Override
    public void setErrorMessage(String messageid) {
	error = true;
	this.messageid = messageid;
    }

    @Override
    public String getMessageId() {
	// Makes the console built in execute the current UI before the lookups.
	UI.setCurrent(deskConsole);
	// Tries the common bundle, then the regular one, treating text of the form "!id!" as not
	// found. If neither bundle has the id, the raw id is returned.
	String msg = IdeasMessages.getCommonString(messageid);
	if (msg.equalsIgnoreCase('!' + messageid + '!')) {
	    msg = IdeasMessages.getString(messageid);
	}
	if (msg.equalsIgnoreCase('!' + messageid + '!')) {
	    msg = messageid;
	}
	return msg;
    }

    /**
     * Creates a new handler on each call, so per-request fields are never shared between requests.
     */
    public static class ResetPasswordWinAccountsFactory implements
	    ServletRequestFactory {

	@Override
	public ServletRequest newInstance() {
	    return new ResetPasswordWinAccounts();
	}

    }
}
