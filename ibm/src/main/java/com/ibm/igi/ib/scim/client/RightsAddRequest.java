package com.ibm.igi.ib.scim.client;

/**
 * Used to add rights for a user
 * @eclient
 */

public class RightsAddRequest extends RightsRequest {
	
    private static final long serialVersionUID = 853485189947925250L;
    
	public static final String COPYRIGHT = "(C) COPYRIGHT Example Corp. 2015";
    
    public RightsAddRequest() {
        // Each subclass fixes the inherited operationType at construction, so callers never choose
        // the operation kind.
        operationType = OperationType.ADD_RIGHT;
    }
}
