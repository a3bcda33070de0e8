/*
 * Serves the first step of forgot-password by returning a user's security questions. execute
 * checks that the challenge-response feature is enabled for the realm, then fetches the user's
 * challenges and stores their question texts, sorted, in questions. If it finds a problem, it
 * records an error message key instead. respond must follow execute: it emits either one Challenge
 * element per question or the resolved error message.
 */
package com.ibm.igi.passwordreset.service;

import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.PasswordServiceException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.igi.crossideas.desk.console.DeskStartPane;
import com.ibm.igi.crossideas.desk.console.mngmnt.DeskConsole;
import com.ibm.igi.toolkit.web.component.login.internal.PasswordRecoveryUtils;
import com.ibm.igi.toolkit.web.gestione.start.AuthenticationMode;
import com.ibm.igi.toolkit.web.messages.IdeasMessages;
import com.ibm.interfaces.IChallengeServices;
import com.vaadin.ui.UI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetChallengeResponse implements ServletRequest {

	public static final java.lang.String COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n" + "5725-T18" + "\n"
			+ "(C)Copyright IBM Corp. 2014-2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n" + "\n" + "";
	
	private static final String CLASS_NAME = GetChallengeResponse.class
			.getName();

	private boolean error = false;
	private String messageid = "desk.forgotpassword.error";
	/**
	 * Filled only by hasChallenges and emitted in this order by respond; getQuestions hands out
	 * this same list.
	 */
	private List<String> questions = new ArrayList<String>();
	private String realm = "ideas";

	private String userid = null;

	private IChallengeServices client;
	private Locale browserLocale = Locale.ENGLISH;
	private static final String IDEAS_ACCOUNT_CFG_NAME = "Ideas";
	
	private DeskConsole deskConsole = null;


	public GetChallengeResponse() {
		
	}

	public void execute(HashMap<java.lang.String, String> requestValues) {
		
		try {
			client = RestClientFactory.getClient(IChallengeServices.class);

			if (requestValues.containsKey("userid")) {
				userid = requestValues.get("userid");
				// Parsed as in the other request types: "en_US" gives language and country, "en"
				// gives language only.
				String localeString = requestValues.get("locale");
				String locale[] = localeString.split("_");
				if(locale.length > 1){
					this.browserLocale = new Locale (locale[0], locale[1]);
				}else{
					this.browserLocale = new Locale (locale[0]);
				}
				String CONFIG_FILE = "desk-vaadin/console/deskconsole.xml";
				
				DeskStartPane startPane = new DeskStartPane();

				deskConsole = new DeskConsole (
				startPane, AuthenticationMode.CROSS, CONFIG_FILE, com.engiweb.toolkit.common.enums.IdeasApplications.IDEAS_DESK );
				deskConsole.setLocale(browserLocale);
				
				boolean isCREnabled = PasswordRecoveryUtils
						.isPasswordServiceEnabled(realm);
				// A disabled feature reports "ERROR_15008"; only when the feature is enabled are
				// the challenges fetched, and an empty set of questions yields the generic error.
				if (!isCREnabled) {
					PasswordResetUtil.traceLogger
							.error("Error: Challenge Response feature is disabled.");
					setErrorMessage("ERROR_15008");
				} else if (!hasChallenges()) {
					PasswordResetUtil.traceLogger
							.error("Error: User does not have any security questions.");
					setErrorMessage("desk.forgotpassword.error");
				}
			} else {
				PasswordResetUtil.traceLogger.debug("No userid specified");
				setErrorMessage("desk.forgotpwd.user.required");
			}

		} catch (BackendException e) {
			PasswordResetUtil.traceLogger.error("", e);

			String messageID = "desk.forgotpassword.error";
			String message = e.getMessage();
			// A bare " - " message becomes "ERROR_<code>"; every other backend failure is reported
			// as "error.login.1".
			if (message.equals(" - ")) {
				messageID = "ERROR_" + e.getErrorCode();
			} else {
				messageID = "error.login.1";
			}

			setErrorMessage(messageID);
		} catch (Exception e) {
			PasswordResetUtil.traceLogger.error("", e);
			error = true;
		}

	}

	/**
	 * A null response counts as no challenges; questions are sorted in natural String order, which
	 * is case-sensitive.
	 */
	private boolean hasChallenges() throws BackendException,
			PasswordServiceException {
		
		BeanList<ChallengeBean> userChallenges = getUserChallenges();
		if ( userChallenges != null ){
			for (ChallengeBean challenge : userChallenges) {
				questions.add(challenge.getChallenge());
			}
			Collections.sort(questions);
		}
		if (questions.isEmpty()) {
			return false;
		}
		
		return true;
	}

	private BeanList<ChallengeBean> getUserChallenges()
			throws BackendException, PasswordServiceException {
		RestResponse<BeanList<ChallengeBean>> getChallengeResponse = client
				.getChallenge(userid, IDEAS_ACCOUNT_CFG_NAME, browserLocale.toLanguageTag(), realm);
		return getChallengeResponse.getResponse();
	}

	public String respond() {
		String rtn = "";
		try {
			// Errors reuse the shared response format, while success builds the question list by
			// hand.
			if (error) {
				rtn = XMLUtil.constructResponseMessage(error, getMessageId(),
						"success", null);
			} else {
				PasswordResetUtil.traceLogger.debug("Creating response");
				Document xmldom = XMLUtil.buildResponseHeader();
				Element root = xmldom.createElement("ChallengeResponse");
				Element response = xmldom.createElement("Response");
				response.setAttribute("status", "success");
				// For questions ["A", "B"] the root holds a Response with status success and
				// version 6.0.0, followed by Challenge elements whose question attributes are "A"
				// and "B".
				response.setAttribute("version", "6.0.0");
				root.appendChild(response);

				for (String question : questions) {
					Element challenge = xmldom.createElement("Challenge");
					challenge.setAttribute("question", question);
					root.appendChild(challenge);
				}
				xmldom.appendChild(root);
				rtn = XMLUtil.convertDocToString(xmldom);
			}

		} catch (Exception e) {
			PasswordResetUtil.traceLogger.error("", e);
			// This fixed failure document is returned whenever building or serialising the XML
			// throws.
			rtn = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ChallengeResponse><Response status=\"failure\"/><Error messageId=\"desk.forgotpassword.error\"/></ChallengeResponse>";
		}
		return rtn;
	}

	public List<String> getQuestions() {
		return questions;
	}

	public String getUserId() {
		return userid;
	}

	public boolean getStatus() {
		return !error;
	}
	
	/**
	 * Set Error Message
	 */
	public void setErrorMessage(String messageid) {
		this.error = true;
		this.messageid = messageid;
	}


	/**
	 * Returns the message description
	 */
	public String getMessageId() {
		// The console created in execute is made current before the lookup; a "!id!" result from a
		// bundle means not found, so the common bundle, then the application bundle, then the raw
		// id are tried in turn.
		UI.setCurrent ( deskConsole );
		String msg = IdeasMessages.getCommonString(messageid); 
		if (msg.equalsIgnoreCase ( "!" + messageid + "!" )) {
			msg = IdeasMessages.getString(messageid);
		}
		
		if (msg.equalsIgnoreCase ( "!" + messageid + "!" )) {
			msg = messageid;
		}

		return msg;
	}

	public static class GetChallengeResponseFactory implements
			ServletRequestFactory {

		public ServletRequest newInstance() {
			return new GetChallengeResponse();
		}

	}
}
