package com.ibm.igi.mapping.common;

import com.engiweb.toolkit.common.BackendException;

/**
 * 	Class for managing attribute permission mapping exceptions, by error code.
 */
public class MappingException extends BackendException {

	private static final long serialVersionUID = -5064530913612452206L;

	/**
	 * Constructor initialized with error code and detailed error message.
	 * 
	 * @param cErrId
	 * 		Error code
	 * @param cDetail
	 * 		Detailed error message
	 */
	public MappingException(int cErrId, String cDetail) {
		// Only the error code and the detail text are carried. The message text is resolved by
		// BackendException.
		super(cErrId, cDetail);
	}

	/**
	 * Constructor initialized with error code.
	 * 
	 * @param cErrId
	 * 		Error code
	 */
	public MappingException(int cErrId) {
		super(cErrId);
	}

}
