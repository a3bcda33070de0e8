package com.engiweb.profilemanager.common.bean;

import java.util.Objects;

import javax.ws.rs.MatrixParam;

/**
 * Stand-in for the IGI account bean: an account (its code) on a service (its password configuration's
 * name) of a person; two are equal when their code and service are.
 */
public class AccountBean {

	@MatrixParam("code")
	private String code;
	@MatrixParam("pwdcfg_name")
	private String pwdcfg_name;
	@MatrixParam("person_code")
	private String person_code;
	private String password;
	private Block block;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public String getPerson_code() {
		return person_code;
	}

	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Block getBlock() {
		return block;
	}

	public void setBlock(Block block) {
		this.block = block;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AccountBean && Objects.equals(code, ((AccountBean) other).code)
				&& Objects.equals(pwdcfg_name, ((AccountBean) other).pwdcfg_name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(code, pwdcfg_name);
	}
}
