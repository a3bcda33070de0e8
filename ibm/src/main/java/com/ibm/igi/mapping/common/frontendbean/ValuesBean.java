/*
 * Wraps the list bound from the values matrix parameter, which JAX-RS fills with each occurrence
 * of values in the path.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.engiweb.toolkit.common.FrontendBean;

import java.util.List;

import javax.ws.rs.MatrixParam;

/**
 * The values a lookup is restricted to.
 */
public class ValuesBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	@MatrixParam("values")
	private List<String> values;

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}
}
