package com.ibm.igi.ib.scim.client;

/**
 * Used to remove rights from a user
 * @eclient
 */

public class RightsRemoveRequest extends RightsRequest {
    
	private static final long serialVersionUID = -7143690178448398020L;
	
	public static final String COPYRIGHT = "(C) COPYRIGHT Example Corp. 2015";

    public RightsRemoveRequest() {
        // Fixed here so every instance of this class always means a removal.
        operationType = OperationType.REMOVE_RIGHT;
    }
}
