package com.engiweb.toolkit.rest.bean;

/**
 * Stand-in for the IGI REST envelope: the response, or an error code, message, exception class
 * (classFamily) and cause; and the session token.
 */
public class RestResponse<T> {

	private T response;
	private String token;
	private int errorCode;
	private String errorMessage;
	private String classFamily;
	private String causedBy;

	public RestResponse() {
	}

	public RestResponse(T response) {
		this.response = response;
	}

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getClassFamily() {
		return classFamily;
	}

	public void setClassFamily(String classFamily) {
		this.classFamily = classFamily;
	}

	public String getCausedBy() {
		return causedBy;
	}

	public void setCausedBy(String causedBy) {
		this.causedBy = causedBy;
	}
}
