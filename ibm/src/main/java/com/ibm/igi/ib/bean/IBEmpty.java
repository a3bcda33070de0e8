package com.ibm.igi.ib.bean;

import java.io.Serializable;

/**
 * Bean with no content, used when there is no body to return.
 */
public class IBEmpty implements Serializable {
	/**
	 * A fixed ID keeps serialized instances readable after the class changes.
	 */
	private static final long serialVersionUID = 3452169538240550105L;
	
}
