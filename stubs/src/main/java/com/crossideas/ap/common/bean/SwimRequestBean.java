package com.crossideas.ap.common.bean;

import java.util.List;

import com.engiweb.profilemanager.common.bean.AccountBean;

/**
 * Stand-in for the IGI access request: its applicant, its beneficiary and the accounts whose password it changes.
 */
public class SwimRequestBean {

	private String applicant_userid;
	private String beneficiary_userid;
	private List<AccountBean> toChangePwd;

	public String getApplicant_userid() {
		return applicant_userid;
	}

	public void setApplicant_userid(String applicant_userid) {
		this.applicant_userid = applicant_userid;
	}

	public String getBeneficiary_userid() {
		return beneficiary_userid;
	}

	public void setBeneficiary_userid(String beneficiary_userid) {
		this.beneficiary_userid = beneficiary_userid;
	}

	public List<AccountBean> getToChangePwd() {
		return toChangePwd;
	}

	public void setToChangePwd(List<AccountBean> toChangePwd) {
		this.toChangePwd = toChangePwd;
	}
}
