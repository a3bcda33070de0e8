/*
 * Carries the state of one reconciliation request: its id, status, start and end, requestor,
 * detail text and request type. Every value is a plain string, so dates are neither parsed nor
 * checked. toString lays the values out one per line under labels for logging.
 */
package com.ibm.igi.ib.bean;

import java.io.Serializable;

public class ReconStatus implements Serializable {


    private static final long serialVersionUID = 6134842969108220546L;

	private String status;
	
	private String id;
	
	/**
	 * Start and end are kept as text; their format depends on whoever calls the setters.
	 */
	private String start;
	
	private String end;
	
	private String requestor;
	
	private String detail;
	
	/**
	 * The field is set through setRequestType, whose parameter is spelled in lower case.
	 */
	private String requestType;
	
	




	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getRequestor() {
		return requestor;
	}

	public void setRequestor(String requestor) {
		this.requestor = requestor;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * @return the requestType
	 */
	public String getRequestType() {
		return requestType;
	}

	/**
	 * @param requesttype the requestType to set
	 */
	public void setRequestType(String requesttype) {
		this.requestType = requesttype;
	}

	@Override
	public String toString(){
		// The 255 capacity is only a starting size; the builder grows if the fields are longer.
		StringBuilder buff = new StringBuilder(255);
        // Each label starts with a newline, so the text opens with a blank line, e.g. "\nID:
        // 7\nStatus: null\nStart Date: ..."; unset fields print as "null".
        buff.append("\nID: ");
        buff.append(this.id);
        buff.append("\nStatus: ");
        buff.append(this.status);
        buff.append("\nStart Date: ");
        buff.append(this.start);
        buff.append("\nEnd Date: ");
        buff.append(this.end);
        buff.append("\nRequestor: ");
        buff.append(this.requestor);
        buff.append("\nDetail: ");
        buff.append(this.detail); 
        buff.append("\nRequestType: ");
        buff.append(this.requestType);
        return (buff.toString());
	}
}
