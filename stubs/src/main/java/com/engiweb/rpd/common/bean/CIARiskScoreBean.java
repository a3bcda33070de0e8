package com.engiweb.rpd.common.bean;

/**
 * Stand-in for the IGI risk score of an entitlement, or the time of a risk analysis.
 */
public class CIARiskScoreBean {

	private String riskLevel;
	private String violation;
	private String riskScore;
	private String entitlementName;
	private String accountName;
	private String applicationName;
	private long analysisTimeStamp;

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getViolation() {
		return violation;
	}

	public void setViolation(String violation) {
		this.violation = violation;
	}

	public String getRiskScore() {
		return riskScore;
	}

	public void setRiskScore(String riskScore) {
		this.riskScore = riskScore;
	}

	public String getEntitlementName() {
		return entitlementName;
	}

	public void setEntitlementName(String entitlementName) {
		this.entitlementName = entitlementName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public long getAnalysisTimeStamp() {
		return analysisTimeStamp;
	}

	public void setAnalysisTimeStamp(long analysisTimeStamp) {
		this.analysisTimeStamp = analysisTimeStamp;
	}
}
