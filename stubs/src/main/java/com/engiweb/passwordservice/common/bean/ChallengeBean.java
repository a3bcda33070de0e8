package com.engiweb.passwordservice.common.bean;

/**
 * Stand-in for the IGI challenge bean: a security question, the answer given, and the outcome of a check.
 */
public class ChallengeBean {

	/**
	 * The outcome of the check of an answer.
	 */
	public enum ResponseStatus {
		VALID, INVALID
	}

	private String challenge;
	private String answer;
	private ResponseStatus responseStatus;
	private long remainingAttempts;

	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public long getRemainingAttempts() {
		return remainingAttempts;
	}

	public void setRemainingAttempts(long remainingAttempts) {
		this.remainingAttempts = remainingAttempts;
	}
}
