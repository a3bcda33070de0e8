package com.ibm.igi.targetschema.common;

import com.engiweb.toolkit.common.BackendException;

/**
 * 	Class for managing target schema exceptions.
 * 	All target schema error codes are defined here.
 */
public class TargetSchemaException extends BackendException {

	/**
	 * Default constructor
	 */
	public TargetSchemaException() {
		super();
	}

	/**
	 * Constructor initialized with error code and detailed error message.
	 * 
	 * @param cErrId
	 * 		Error code
	 * @param cDetail
	 * 		Detailed error message
	 */
	public TargetSchemaException(int cErrId, String cDetail) {
		super(cErrId, cDetail);
	}

	/**
	 * Constructor initialized with error code.
	 * 
	 * @param cErrId
	 * 		Error code
	 */
	public TargetSchemaException(int cErrId) {
		super(cErrId);
	}

	/**
	 * Constructor initialized with detailed error message.
	 * 
	 * @param cDetail
	 * 		Detailed error message
	 */
	public TargetSchemaException(String cDetail) {
		super(cDetail);
	}

	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = -381631150873584603L;
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+"5725-T18\n"+"(C)Copyright IBM Corp. 2014-2016.\n"+"US Government Users Restricted Rights - Use, duplication or\n"+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Error codes are passed as cErrId to the constructors. Keep each value unique and unchanged,
	 * since callers may compare against these numbers.
	 */
	public static final int TARGET_RESOURCE_TYPE_REQUIED = 12501;
	/**
	 * Follows 12501 in the same numbering block.
	 */
	public static final int TARGET_EVENT_MARKER_NOT_FOUND = 12502;

}
