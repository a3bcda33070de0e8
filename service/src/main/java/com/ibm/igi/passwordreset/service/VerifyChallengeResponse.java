/*
 * Handles a forgot-password request that answers security challenges. execute reads the user id
 * and locale from the request map, sets up a desk console for message lookup, fetches the user's
 * challenges through a REST client, matches the submitted answers to them and submits the matches.
 * A returned token marks success; otherwise an error message id is stored through setErrorMessage.
 * respond and getMessageId turn that state into the reply. isResetPassword relies on the client,
 * userid and token fields that only execute sets, so execute must run first.
 */
package com.ibm.igi.passwordreset.service;

import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.passwordservice.common.bean.ForgotPwdCfgBean;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VerifyChallengeResponse implements ServletRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Set by setErrorMessage or by an unexpected exception; read by respond and getStatus.
	 */
	private boolean error;
	/**
	 * Holds either a message key or already formatted text; getMessageId resolves it.
	 */
	private String messageid;
	private String realm = "ideas";
	private String userid = null;
	private IChallengeServices client;
	private Locale browserLocale = Locale.ENGLISH;

	private static final String IDEAS_ACCOUNT_CFG_NAME = "Ideas";
	public static final String RESET_MODE_IMMEDIATE = "PWDSERVICE_FORGOT_MODE_IMMEDIATE";
	public static final String RESET_MODE_EMAIL = "PWDSERVICE_FORGOT_MODE_EMAIL";

	/**
	 * Null or empty after submitChallenge means the answers were not accepted; isResetPassword
	 * passes it to getConfiguration.
	 */
	public String token = null;

	private String success = "success";

	private static final String CLASS_NAME = VerifyChallengeResponse.class.getName();
	private DeskConsole console = null;

	/**
	 * The default key gives a generic message when the generic Exception catch sets error without
	 * setting a message id.
	 */
	public VerifyChallengeResponse() {
		this.error = false;
		this.messageid = "desk.forgotpassword.error";
	}

	@Override
	@SuppressWarnings("unchecked")
	public void execute(HashMap<String, String> requestValues) {
		try {

			client = RestClientFactory.getClient(IChallengeServices.class);

			BeanList<ChallengeBean> challenges = new BeanList<ChallengeBean>();

			// Get the user
			if (!requestValues.containsKey("userid")) {
				throw new BackendException("desk.forgotpwd.user.required");
			} else {
				userid = requestValues.get("userid");
			}

			String localeString = requestValues.get("locale");
			// For example, "fr_CA" gives language fr and country CA, while "de" gives language
			// only.
			String[] locale = localeString.split("_");
			if (locale.length > 1)
				browserLocale = new Locale(locale[0], locale[1]);
			else
				browserLocale = new Locale(locale[0]);

			final String CONFIG_FILE = "desk-vaadin/console/deskconsole.xml";
			DeskStartPane startPane = new DeskStartPane();
			// The console is made current and given the browser locale so later message lookups
			// use that language.
			console = new DeskConsole(startPane, AuthenticationMode.CROSS, CONFIG_FILE, IdeasApplications.IDEAS_DESK);
			DeskConsole.setCurrent(console);
			console.setLocale(browserLocale);

			challenges = getAllUserChallenges();

			BeanList<ChallengeBean> userChallengeResps = new BeanList<ChallengeBean>();

			// Copying the key set keeps requestValues unchanged; every key left after removing the
			// fixed keys is treated as a challenge answer.
			HashSet<String> keySet = new HashSet<String>(requestValues.keySet());
			keySet.removeAll(MessageParser.staticKeys);

			// Remaining keys carry the challenge text after the "question" prefix
			for (String quest : keySet) {
				String answer = requestValues.get(quest);
				// For example, the key "questionWhat city?" yields "What city?". That text is
				// matched case-insensitively against the user's challenges, and the first match
				// takes the answer. Keys with no match are dropped.
				quest = quest.substring(quest.indexOf("question") + "question".length());
				for (ChallengeBean cb : challenges) {
					if (quest.equalsIgnoreCase(cb.getChallenge())) {
						cb.setAnswer(answer);
						userChallengeResps.add(cb);
						break;
					}
				}
			}

			// With no matched answers there is nothing to submit, so the generic error is raised.
			if (userChallengeResps.size() == 0) {
				throw new BackendException("desk.forgotpassword.error");
			}

			RestResponse<BeanList<ChallengeBean>> response = client.submitChallenge(userid, IDEAS_ACCOUNT_CFG_NAME, userChallengeResps, realm);
			BeanList<ChallengeBean> userChallenges = response.getResponse();

			this.token = response.getToken();

			// No token means the answers were rejected. For example, 2 remaining attempts produce
			// the attempts message with "2" filled in. That text is stored as messageid, and
			// getMessageId returns it unchanged.
			if (this.token == null || this.token.length() == 0) {
				long remainAttempts = this.getRemainingAttempts(userChallenges);

				if (remainAttempts == 0) {
					throw new BackendException("desk.forgotpassword.error.maxattempts");
				}

				String[] tokens = { String.valueOf(remainAttempts) };
				String msg = IdeasMessages.getFormattedString("desk.forgotpassword.error.attempts", tokens);

				setErrorMessage(msg);

			}

			PasswordResetUtil.traceLogger.debug("Validating Challenge Responses");

		} catch (BackendException e) {
			PasswordResetUtil.traceLogger.error(null, e);
			String messageID = "desk.forgotpassword.error";
			String message = e.getMessage();
			// Code 15007 maps to the max-attempts key. A message of " - " becomes "ERROR_" plus
			// the code, and any other message is used as the key itself.
			if (e.getErrorCode() == 15007) {
				messageID = "desk.forgotpassword.error.maxattempts";
			} else if (message.equals(" - ")) {
				messageID = "ERROR_" + e.getErrorCode();
			} else {
				messageID = message;
			}
			setErrorMessage(messageID);
		} catch (Exception e) {

			// Only the flag is set here, so messageid keeps its current value.
			PasswordResetUtil.traceLogger.error(null, e);
			error = true;
		}

	}

	private BeanList<ChallengeBean> getAllUserChallenges() throws BackendException, PasswordServiceException {

		RestResponse<BeanList<ChallengeBean>> getChallengeResponse = client.getAllChallenge(userid, IDEAS_ACCOUNT_CFG_NAME, browserLocale.toLanguageTag(), realm);
		return getChallengeResponse.getResponse();
	}

	/**
	 * Returns the count of the first INVALID challenge, or the last challenge's count if none is
	 * invalid. An empty list gives -1.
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

	/**
	 * Returns true unless the configuration sets RESET_MODE_IMMEDIATE to true. A missing key or a
	 * BackendException also gives true. If a key repeats, the last value wins.
	 */
	public boolean isResetPassword() {
		boolean reset = false;
		try {

			RestResponse<List<ForgotPwdCfgBean>> forgotPasswordCfgResponse = client.getConfiguration(userid, IDEAS_ACCOUNT_CFG_NAME, token, realm);
			List<ForgotPwdCfgBean> list = forgotPasswordCfgResponse.getResponse();

			// copy properties into a map
			Map<String, Boolean> pwdCfgMap = new Hashtable<String, Boolean>(list.size()); // initial capacity

			for (ForgotPwdCfgBean forgotPwdCfgBean : list) {
				pwdCfgMap.put(forgotPwdCfgBean.getKey(), forgotPwdCfgBean.getValue());
			}

			if (pwdCfgMap != null) {
				Boolean b = pwdCfgMap.get(VerifyChallengeResponse.RESET_MODE_IMMEDIATE);
				if (b != null) {
					reset = b.booleanValue();
				}
			}

		} catch (BackendException e) {
			PasswordResetUtil.traceLogger.error(null, e);
		}
		return !reset;
	}

	@Override
	public String respond() {
		return XMLUtil.constructResponseMessage(error, getMessageId(), success, null);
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
		// Tries the common bundle first, then the application bundle. A result of "!key!" means
		// not found, and the raw id is then returned.
		UI.setCurrent(console);
		String msg = IdeasMessages.getCommonString(messageid);
		if (msg.equalsIgnoreCase('!' + messageid + '!'))
			msg = IdeasMessages.getString(messageid);
		if (msg.equalsIgnoreCase('!' + messageid + '!'))
			msg = messageid;
		return msg;
	}

	/**
	 * Each request gets a fresh instance because the fields hold per-request state.
	 */
	public static class VerifyChallengeResponseFactory implements ServletRequest.ServletRequestFactory {
		/**
		 * @see com.ibm.igi.passwordreset.service.ServletRequest.ServletRequestFactory#newInstance()
		 */
		@Override
		public ServletRequest newInstance() {
			return new VerifyChallengeResponse();
		}
	}

}
