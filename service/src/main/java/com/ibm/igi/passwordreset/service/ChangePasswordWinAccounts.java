/*
 * Handles a forgot-password submission for Windows accounts. It checks the user's
 * security-question answers with the challenge service and, once that service returns a token,
 * files a self-care password-change request for every account synced to the selected accounts.
 * execute must run first: it records the outcome in error and messageid and keeps the DeskConsole
 * it builds. respond then turns that outcome into XML through XMLUtil, using getMessageId to
 * resolve the message key into text with that console made current.
 */
package com.ibm.igi.passwordreset.service;

import com.crossideas.ap.common.bean.SwimRequestBean;
import com.engiweb.passwordservice.common.bean.ChallengeBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.PasswordServiceException;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.ibm.RestClientFactory;
import com.ibm.igi.crossideas.desk.console.DeskStartPane;
import com.ibm.igi.crossideas.desk.console.mngmnt.DeskConsole;
import com.ibm.igi.toolkit.web.gestione.start.AuthenticationMode;
import com.ibm.igi.toolkit.web.messages.IdeasMessages;
import com.ibm.interfaces.IChallengeServices;
import com.ibm.interfaces.IRequestServices;
import com.vaadin.ui.UI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ChangePasswordWinAccounts implements ServletRequest {
	public static final java.lang.String COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n" + "5725-T18" + "\n"
			+ "(C)Copyright IBM Corp. 2014-2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n" + "\n" + "";

	/**
	 * Set by setErrorMessage or by any non-backend exception in execute; getStatus reports its
	 * negation.
	 */
	private boolean error = false;

	/**
	 * Holds either a message key or already formatted text; getMessageId resolves keys and passes
	 * unknown text through unchanged.
	 */
	private String messageid = "desk.forgotpassword.error";
	private String realm = "ideas";

	private String userid = null;

	private IChallengeServices client;
	private Locale browserLocale = Locale.ENGLISH;
	private static final String IDEAS_ACCOUNT_CFG_NAME = "Ideas";
	public static final String RESET_MODE_IMMEDIATE = "PWDSERVICE_FORGOT_MODE_IMMEDIATE";
	public static final String RESET_MODE_EMAIL = "PWDSERVICE_FORGOT_MODE_EMAIL";

	/**
	 * Empty or null after submitChallenge means the answers were rejected; otherwise it is passed
	 * to both service calls in submitChangePasswordRequest.
	 */
	public String token = null;
	private String success = "success";
	
	private static final String CLASS_NAME = ChangePasswordWinAccounts.class
			.getName();

	private DeskConsole deskConsole = null;

	public ChangePasswordWinAccounts() {
	}

	public void execute(HashMap<java.lang.String, String> requestValues) {

		try {
			client = RestClientFactory.getClient(IChallengeServices.class);
			BeanList<ChallengeBean> challenges = new BeanList<ChallengeBean>();

			// The thrown message is itself a key, which the BackendException handler below passes
			// to setErrorMessage.
			if (!requestValues.containsKey("userid")) {
				throw new BackendException("desk.forgotpwd.user.required");
			} else {
				userid = requestValues.get("userid");
			}
			// "en_US" gives Locale("en", "US") and "en" gives Locale("en"); without a locale
			// entry, split throws NullPointerException and the generic catch sets error with the
			// default message.
			String localeString = requestValues.get("locale");
			String locale[] = localeString.split("_");
			if (locale.length > 1) {
				this.browserLocale = new Locale(locale[0], locale[1]);
			} else {
				this.browserLocale = new Locale(locale[0]);
			}
			String CONFIG_FILE = "desk-vaadin/console/deskconsole.xml";

			DeskStartPane startPane = new DeskStartPane();

			deskConsole = new DeskConsole(
					startPane,
					AuthenticationMode.CROSS,
					CONFIG_FILE,
					com.engiweb.toolkit.common.enums.IdeasApplications.IDEAS_DESK);
			// The console is kept in deskConsole so getMessageId can make it current again when
			// messages are resolved during respond.
			DeskConsole.setCurrent(deskConsole);
			deskConsole.setLocale(browserLocale);
			challenges = getAllUserChallenges();

			BeanList<ChallengeBean> userChallengeResps = new BeanList<ChallengeBean>();

			// Copies the keys so removing the fixed fields named in MessageParser.staticKeys
			// leaves requestValues intact.
			HashSet<String> keySet = new HashSet<String>(requestValues.keySet());
			keySet.removeAll(MessageParser.staticKeys);

			// remaining keys carry the question text after the "question" marker
			for (String quest : keySet) {
				String answer = requestValues.get(quest);
				// For a key such as "q1questionFavourite colour", the question text is "Favourite
				// colour"; it is compared case-insensitively, only the first matching challenge
				// receives the answer, and keys that match no challenge are ignored.
				quest = quest.substring(quest
						.indexOf("question")
						+ "question".length());
				for (ChallengeBean cb : challenges) {
					String challenge = cb.getChallenge();
					if (quest.equalsIgnoreCase(challenge)) {
						cb.setAnswer(answer);
						userChallengeResps.add(cb);
						break;
					}
				}
			}

			// Fails when no submitted answer matched any of the user's challenges.
			if (userChallengeResps.size() == 0) {
				throw new BackendException("desk.forgotpassword.error");
			}

			RestResponse<BeanList<ChallengeBean>> response = client
					.submitChallenge(userid, IDEAS_ACCOUNT_CFG_NAME,
							userChallengeResps, realm);

			BeanList<ChallengeBean> userChallenges = response
					.getResponse();

			token = response.getToken();
			if (token == null || token.length() == 0) {
				long remainAttempts = getRemainingAttempts(userChallenges);
				// Zero remaining attempts is reported as the max-attempts error instead of an
				// attempts count.
				if (remainAttempts == 0) {
					throw new BackendException(
							"desk.forgotpassword.error.maxattempts");
				}
				// With 2 attempts left, the formatted attempts message containing "2" is stored as
				// messageid; getMessageId then finds no key for it and returns the text as-is.
				String[] tokens = { String.valueOf(remainAttempts) };
				String msg = IdeasMessages
						.getFormattedString(
								"desk.forgotpassword.error.attempts", tokens);
				setErrorMessage(msg);
			} else {
				submitChangePasswordRequest(requestValues);
			}
			PasswordResetUtil.traceLogger.debug("Change Password for Windows Accounts");

		} catch (BackendException e) {
			PasswordResetUtil.traceLogger.error(e.getMessage(), e);
			String messageID = "desk.forgotpassword.error";
			String message = e.getMessage();
			// Code 15007 maps to max attempts, a bare " - " message maps to "ERROR_<code>", and
			// any other message is treated as a message key.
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
			// messageid keeps its default, so the client gets the generic forgot-password error.
			error = true;
		}
	}

	/**
	 * Takes each account id and its service names from PasswordResetUtil.getWindowsAccounts, asks
	 * the challenge service for every account synced with that pair, and collects the results. It
	 * then rebuilds each account with only its code, service name and the new password, and
	 * submits one SelfCare/MODIFY_PASSWORD request in which the user is both applicant and
	 * beneficiary. A non-empty error message in the response is thrown as "ERROR_<code>".
	 */
	@SuppressWarnings({ "unchecked" })
	private void submitChangePasswordRequest(Map<String, String> requestValues)
			throws BackendException {
		Map<String, List<String>> accountServiceMap = PasswordResetUtil
				.getWindowsAccounts(requestValues);
		String password = requestValues.get("password");

		IRequestServices requestService = RestClientFactory
				.getClient(IRequestServices.class);
		IChallengeServices challengeService = RestClientFactory
				.getClient(IChallengeServices.class);

		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setRealm(realm);
		clientInfo.setClientLocale(browserLocale.toLanguageTag());

		BeanList<AccountBean> tempList = new BeanList<AccountBean>();

		if (accountServiceMap != null) {
			Set<String> userIdSet = new HashSet<String>(
					accountServiceMap.keySet());
			for (String userId : userIdSet) {
				List<String> serviceNames = accountServiceMap.get(userId);
				for (String serviceName : serviceNames) {
					AccountBean accountBean = new AccountBean();
					accountBean.setCode(userId);
					accountBean.setPwdcfg_name(serviceName);
					// code is the account id from the map, while person_code is the user from the
					// request.
					accountBean.setPerson_code(userid);
					RestResponse<List<AccountBean>> syncAccounts = challengeService
							.getPasswordSyncAccounts(userid,
									IDEAS_ACCOUNT_CFG_NAME, accountBean, token,
									realm);
					List<AccountBean> affectedAccounts = syncAccounts
							.getResponse();
					tempList.addAll(affectedAccounts);
				}
			}
		}

		// drop duplicate accounts
		HashSet<AccountBean> hashSet = new HashSet<AccountBean>();
		// Duplicates are removed according to AccountBean equality, and the original order is not
		// kept.
		hashSet.addAll(tempList);
		tempList.clear();
		tempList.addAll(hashSet);

		BeanList<AccountBean> accountToChangePwdList = new BeanList<AccountBean>();

		for (AccountBean temp : tempList) {
			// Builds new beans so that only code, service name, an empty Block and the new
			// password go into the request.
			AccountBean accountBean = new AccountBean();
			accountBean.setCode(temp.getCode());
			accountBean.setBlock(new Block());
			accountBean.setPwdcfg_name(temp.getPwdcfg_name());
			accountBean.setPassword(password);
			accountToChangePwdList.add(accountBean);
		}

		SwimRequestBean requestForGeneration = new SwimRequestBean();

		requestForGeneration.setApplicant_userid(userid);
		requestForGeneration.setBeneficiary_userid(userid);
		// When nothing needs changing, the request is still generated, just without a toChangePwd
		// list.
		if (accountToChangePwdList != null
				&& !accountToChangePwdList.isEmpty()) {
			requestForGeneration.setToChangePwd(accountToChangePwdList);
		}

		RestResponse<SwimRequestBean> generateRequest = requestService
				.generateRequestTL(userid, IDEAS_ACCOUNT_CFG_NAME,
						"SelfCare/MODIFY_PASSWORD", requestForGeneration,
						token, clientInfo);

		if (generateRequest.getErrorMessage() != null
				&& generateRequest.getErrorMessage().length() > 0) {
			throw new BackendException("ERROR_"
					+ generateRequest.getErrorCode());
		}

	}

	private BeanList<ChallengeBean> getAllUserChallenges()
			throws BackendException, PasswordServiceException {
		RestResponse<BeanList<ChallengeBean>> getChallengeResponse = client
				.getAllChallenge(userid, IDEAS_ACCOUNT_CFG_NAME,
						browserLocale.toLanguageTag(), realm);
		BeanList<ChallengeBean> challanges = getChallengeResponse
				.getResponse();

		return challanges;
	}

	/**
	 * Returns the remaining-attempts value of the first INVALID challenge; if none is invalid, it
	 * returns the last challenge's value, and -1 for an empty list. For example, statuses
	 * VALID(3), INVALID(2), INVALID(1) give 2.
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

	public String respond() {
		String rtn = XMLUtil.constructResponseMessage(error, getMessageId(), success,
				null);
		return rtn;
	}

	public boolean getStatus() {
		return !error;
	}

	public String getUserId() {
		return userid;
	}

	public void setErrorMessage(String messageid) {
		this.error = true;
		this.messageid = messageid;
	}

	/**
	 * Looks the id up in the common bundle, then in the application bundle; the "!id!" result
	 * signals a miss, and after both miss the id itself is returned.
	 */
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

	public static class ChangePasswordWinAccountsFactory implements
			ServletRequestFactory {

		public ServletRequest newInstance() {
			return new ChangePasswordWinAccounts();
		}

	}
}
