/*
 * Contract between the servlet and its per-operation handlers: the servlet calls execute with the
 * parsed request values, then respond to get the XML reply. A factory creates a new handler for
 * each request.
 */
package com.ibm.igi.passwordreset.service;

import java.util.HashMap;

public interface ServletRequest {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
 
    void execute(HashMap<String, String> requestValues);

    String respond();
    
    boolean getStatus();
    
    void setErrorMessage(String messageid);
    
    String getMessageId();
    
    public interface ServletRequestFactory {    
	ServletRequest newInstance();
    }

}
