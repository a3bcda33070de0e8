/*
 * Holds the result of testing a target: a status code, a reason message and its arguments as one
 * string, and a map of attribute values. toString gives a one-line summary for logging.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.Map;

public class TargetTestResponse implements Serializable {
	
	private static final long serialVersionUID = -3602305153589193257L;
	
	private String reason_msg;
	/**
	 * Exposed as getStatusCode and setStatusCode, so the bean property name differs in case from
	 * the field name.
	 */
	private String statuscode;
	private String reason_msg_args;
	/**
	 * The map passed in is stored as is; it is null until set.
	 */
	private Map<String, String> erAttributes;
	
	/**
	 * Output looks like "Target Test Response: statuscode=0; reason_msg=null;
	 * reason_msg_args=null; attributes={a=b}; ", with the map labelled "attributes".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("Target Test Response: ");
		sb.append("statuscode="+statuscode+"; ");
		sb.append("reason_msg="+reason_msg+"; ");
		sb.append("reason_msg_args="+reason_msg_args+"; ");
		sb.append("attributes="+erAttributes+"; ");
		return sb.toString();
	}
	
	public String getStatusCode() {
		return statuscode;
	}
	
	public void setStatusCode(String statuscode) {
		this.statuscode=statuscode;
	}
	
	public String getReason_msg() {
		return reason_msg;
	}
	
	public void setReason_msg(String reason_msg) {
		this.reason_msg=reason_msg;
	}

	public String getReason_msg_args() {
		return reason_msg_args;
	}
	
	public void setReason_msg_args(String reason_msg_args) {
		this.reason_msg_args=reason_msg_args;
	}
	
	public Map<String, String> getErAttributes(){
		return erAttributes;
	}
	
	public void setErAttributes(Map<String, String> erAttributes) {
		this.erAttributes=erAttributes;
	}
}
