package com.ibm.igi.passwordreset.service;

import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.AccountBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers the Windows accounts the user may reset, once the user's challenge answers are right: each in the
 * form accountCode#serviceName that the ldapDN keys of the next request carry.
 */
public class GetWinAccounts implements ServletRequest {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    private boolean error = false;
    private String messageid = "desk.forgotpassword.error";
    private String realm = "ideas";
    private String userid = null;
    private IChallengeServices client;

    private Locale browserLocale = Locale.ENGLISH;
    private static final String IDEAS_ACCOUNT_CFG_NAME = "Ideas";

    public String token = null;
    private List<String> accounts = new ArrayList<String>();

    private DeskConsole deskConsole = null;

    @Override
    public void execute(HashMap<String, String> requestValues) {
	try {
	    client = RestClientFactory.getClient(IChallengeServices.class);

	    // Thrown so the catch below takes its message as the message id.
	    if (!requestValues.containsKey("userid")) {
		throw new BackendException("desk.forgotpwd.user.required");
	    }
	    userid = requestValues.get("userid");
	    // "de_CH" gives language "de" and country "CH"; a value without "_" gives only a language.
	    String[] locale = requestValues.get("locale").split("_");
	    if (locale.length > 1) {
		browserLocale = new Locale(locale[0], locale[1]);
	    } else {
		browserLocale = new Locale(locale[0]);
	    }

	    deskConsole = new DeskConsole(new DeskStartPane(), AuthenticationMode.CROSS, "desk-vaadin/console/deskconsole.xml",
		    IdeasApplications.IDEAS_DESK);
	    // The console is made current before the attempts message below is looked up. getMessageId
	    // sets it again for the final text.
	    DeskConsole.setCurrent(deskConsole);
	    deskConsole.setLocale(browserLocale);

	    BeanList<ChallengeBean> challenges = getAllUserChallenges();
	    BeanList<ChallengeBean> userChallengeResps = new BeanList<ChallengeBean>();

	    // Once the fixed keys are removed, each remaining key is read as question<challenge text>,
	    // e.g. "questionFirst pet?" gives "First pet?". Keys matching no challenge, ignoring case,
	    // are dropped.
	    Set<String> keySet = new HashSet<String>(requestValues.keySet());
	    keySet.removeAll(MessageParser.staticKeys);
	    for (String quest : keySet) {
		String answer = requestValues.get(quest);
		quest = quest.substring(quest.indexOf("question") + "question".length());
		for (ChallengeBean cb : challenges) {
		    if (quest.equalsIgnoreCase(cb.getChallenge())) {
			// The answer is set on the bean from the service's own list, and only the first
			// challenge with that text takes it.
			cb.setAnswer(answer);
			userChallengeResps.add(cb);
			break;
		    }
		}
	    }

	    // At least one answer must match a challenge before anything is submitted. If none does,
	    // the request ends with the generic error.
	    if (userChallengeResps.size() == 0) {
		throw new BackendException("desk.forgotpassword.error");
	    }
	    RestResponse<BeanList<ChallengeBean>> response = client.submitChallenge(userid, IDEAS_ACCOUNT_CFG_NAME,
		    userChallengeResps, realm);
	    // A missing or empty token means the answers were rejected. Only with a token is the
	    // account list asked for.
	    token = response.getToken();
	    if (token == null || token.length() == 0) {
		// respond to the failed validation
		long remainAttempts = getRemainingAttempts(response.getResponse());
		// With no attempts left, the throw ends the request with the max-attempts message.
		// Otherwise the count is put into the text, e.g. 2 fills the attempts message with "2".
		if (remainAttempts == 0) { // user is out of attempts
		    throw new BackendException("desk.forgotpassword.error.maxattempts");
		}
		String[] tokens = { String.valueOf(remainAttempts) };
		setErrorMessage(IdeasMessages.getFormattedString("desk.forgotpassword.error.attempts", tokens));
	    } else {
		// challenges passed: the accounts of the user
		AccountBean filter = new AccountBean();
		filter.setPerson_code(userid);
		for (AccountBean account : client.getPasswordSyncAccounts(userid, IDEAS_ACCOUNT_CFG_NAME, filter, token, realm)
			.getResponse()) {
		    // Code "acc01" and config "WinSvc" give "acc01#WinSvc", which the next request splits
		    // back on "#".
		    accounts.add(account.getCode() + "#" + account.getPwdcfg_name());
		}
	    }
	    PasswordResetUtil.traceLogger.debug("Get Windows Accounts");
	} catch (BackendException e) {
	    PasswordResetUtil.traceLogger.error(null, e);
	    String messageID = "desk.forgotpassword.error";
	    String message = e.getMessage();
	    // Error code 15007 maps to the max-attempts message ahead of the " - " check.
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
	    error = true;
	}
    }

    private BeanList<ChallengeBean> getAllUserChallenges() throws BackendException, PasswordServiceException {
	return client.getAllChallenge(userid, IDEAS_ACCOUNT_CFG_NAME, browserLocale.toLanguageTag(), realm).getResponse();
    }

    /**
     * Get remaining attempt number for this user
     */
    private long getRemainingAttempts(BeanList<ChallengeBean> userChallenges) {
	// Gives the count of the first INVALID challenge, else that of the last challenge, and -1 for
	// an empty list. For example, VALID with 3 then INVALID with 2 gives 2.
	long num = -1;
	for (ChallengeBean bean : userChallenges) {
	    num = bean.getRemainingAttempts();
	    if (bean.getResponseStatus() == ChallengeBean.ResponseStatus.INVALID) {
		break;
	    }
	}
	return num;
    }

    @Override
    public String respond() {
	// On error only the localized message is sent. Otherwise one Account element follows per
	// entry, its ldapDN holding code#service.
	if (error) {
	    return XMLUtil.constructResponseMessage(error, getMessageId(), "success", null);
	}
	try {
	    Document xmldom = XMLUtil.buildResponseHeader();
	    Element root = xmldom.createElement("ChallengeResponse");
	    Element response = xmldom.createElement("Response");
	    response.setAttribute("status", "success");
	    response.setAttribute("version", "6.0.0");
	    root.appendChild(response);
	    for (String account : accounts) {
		Element accountElement = xmldom.createElement("Account");
		accountElement.setAttribute("ldapDN", account);
		root.appendChild(accountElement);
	    }
	    xmldom.appendChild(root);
	    return XMLUtil.convertDocToString(xmldom);
	} catch (Exception e) {
	    PasswordResetUtil.traceLogger.error("", e);
	    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ChallengeResponse><Response status=\"failure\"/><Error messageId=\"desk.forgotpassword.error\"/></ChallengeResponse>";
	}
    }

    @Override
    public boolean getStatus() {
	return !error;
    }

    @Override
    public void setErrorMessage(String messageid) {
	error = true;
	this.messageid = messageid;
    }

    @Override
    public String getMessageId() {
	UI.setCurrent(deskConsole);
	String msg = IdeasMessages.getCommonString(messageid);
	if (msg.equalsIgnoreCase('!' + messageid + '!')) {
	    msg = IdeasMessages.getString(messageid);
	}
	if (msg.equalsIgnoreCase('!' + messageid + '!')) {
	    msg = messageid;
	}
	return msg;
    }

    public static class GetWinAccountsFactory implements ServletRequestFactory {

	@Override
	public ServletRequest newInstance() {
	    return new GetWinAccounts();
	}
    }
}
