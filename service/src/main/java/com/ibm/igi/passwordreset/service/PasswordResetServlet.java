/*
 * Answers password-reset requests by parsing the request body into a key/value map and choosing a
 * handler from the "op" value. It then runs that handler and writes its XML reply as UTF-8. The
 * factory table and the client-IP audit flag are static: they are built once at class load and
 * shared by every request. For each request, getRequestFactory picks the factory, a new handler is
 * created, and execute runs before respond. Requests without a usable operation, and parse
 * failures, get an XML error reply instead.
 */
package com.ibm.igi.passwordreset.service;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class PasswordResetServlet
 */
public class PasswordResetServlet extends HttpServlet {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
    private static final long serialVersionUID = 3055133007974979476L;

    private static final String CLASS_NAME = PasswordResetServlet.class
	    .getName();

    private static final String UTF8 = "UTF-8";

    public static final String VERSION = "6.0.0";

    /**
     * Maps operation names to handler factories, matched with exact case by containsKey/get, so a
     * name must be rewritten to one of these five keys to get a handler.
     */
    private static final HashMap<String, ServletRequest.ServletRequestFactory> operations;
    
    private static final String ENROLE_AUDITING_PROPERTY = "enrole.auditing";
    private static final String PROPERTY_AUDIT_CLIENT_IP = "enrole.auditing.dpra.clientIP";
     
    /**
     * Read once at class load; it stays false when the property is absent or reading it throws,
     * which turns client-IP auditing off for the life of the class.
     */
    private static boolean isAuditClientIP = false;

    static {
        operations = new HashMap<String, ServletRequest.ServletRequestFactory>();
        operations
            .put("RequestChallengeResponse",
                new GetChallengeResponse.GetChallengeResponseFactory());
        operations
            .put(
                "VerifyChallengeResponse",
                new VerifyChallengeResponse.VerifyChallengeResponseFactory());
        operations.put("RequestWindowsAccounts",
        	new GetWinAccounts.GetWinAccountsFactory());
        operations
	    .put("ResetPasswordWindowsAccounts",
		new ResetPasswordWinAccounts.ResetPasswordWinAccountsFactory());
        operations.put("ChangePasswordWindowsAccounts",
        	new ChangePasswordWinAccounts.ChangePasswordWinAccountsFactory());
        
        try {
            // Boolean.valueOf gives true only for the text "true" in any case, and false for null
            // or anything else.
            isAuditClientIP = Boolean.valueOf(PropertiesManager
                .gInstance().getProperty(ENROLE_AUDITING_PROPERTY,
                    PROPERTY_AUDIT_CLIENT_IP));
        } catch (Throwable t) {
            PasswordResetUtil.traceLogger.error("Error occurred while reading property " + PROPERTY_AUDIT_CLIENT_IP);
        }
      
        // Logged at error level, so the version line appears whenever error logging is enabled.
        PasswordResetUtil.traceLogger.error("PasswordResetServlet Version:  " + VERSION);
    }

    /**
     * @see HttpServlet#HttpServlet()
     */
    public PasswordResetServlet() {
	super();
    }

    protected void doGet(HttpServletRequest request,
	    HttpServletResponse response) throws ServletException, IOException {
	// GET takes the same path as POST, so both methods accept the same request bodies.
	doPost(request, response);
    }

    protected void doPost(HttpServletRequest request,
	    HttpServletResponse response) throws ServletException, IOException {
	String requestResponse = null;
	try {
	    InputStream is = request.getInputStream();
	    // Does nothing unless _isDebug is true; when true it reads from the same stream that the
	    // parser reads next.
	    printInputStream(is);

	    MessageParser mp = new MessageParser();
	    HashMap<String, String> requestValues = mp.parse(is);
	    ServletRequest sr = null;

	    // A request without an "op" key still gets a well-formed XML error reply with the
	    // OPERATION_NOT_ALLOWED message id.
	    if (requestValues.containsKey("op") == false) {
		PasswordResetUtil.traceLogger
			.debug("No operation specified");
		requestResponse = XMLUtil.constructResponseMessage(true,
			"OPERATION_NOT_ALLOWED", "success", null);
	    } else {
		String operation = requestValues.get("op");
		ServletRequest.ServletRequestFactory srf = getRequestFactory(requestValues);
		if (srf != null) {
		    sr = srf.newInstance();
		} else {
		    PasswordResetUtil.traceLogger
			    .debug("Operation not supported:  " + operation);
		    requestResponse = XMLUtil.constructResponseMessage(true,
			    "OPERATION_NOT_ALLOWED", "success", null);
		}
		if (sr != null) {                 
		    // The client address is recorded only for these password-changing operations, and only
		    // when the audit flag is set; the operation names are compared ignoring case.
		    if (("ResetPassword".equalsIgnoreCase(operation)
                    || "ResetPasswordWindowsAccounts".equalsIgnoreCase(operation)
                    || "ChangePassword".equalsIgnoreCase(operation)
                    || "ChangePasswordWindowsAccounts".equalsIgnoreCase(operation)
                    || "UnlockAccounts".equalsIgnoreCase(operation)) && isAuditClientIP) {                   
                    // Forwarding headers are tried in turn and the first non-null one wins; if
                    // none is present, the socket's remote address is used, so the value is never
                    // null when stored.
                    String ipAddress = request.getHeader("X-Forwarded-For");  
                    if(ipAddress == null){
                        ipAddress = request.getHeader("x-forwarded-for");  
                        if(ipAddress == null) {
                        ipAddress = request.getHeader("X_FORWARDED_FOR");
                        if(ipAddress == null) {
                            ipAddress = request.getRemoteAddr();
                        }
                       }
                    }
                    // Passed to the handler inside the request map under a fixed key, so handlers
                    // need no access to the HTTP request.
                    requestValues.put(PasswordResetUtil.CLIENT_IP_AS_COMMENT, ipAddress);
                                    
                }
		    // execute must run before respond, because respond builds its reply from the error
		    // flag and message id that execute sets.
		    sr.execute(requestValues);
		    requestResponse = sr.respond();
		}
	    }
	} catch (MessageParser.PasswordResetException pe) {
	    PasswordResetUtil.traceLogger.error("", pe);
	    requestResponse = XMLUtil.constructResponseMessage(true,
		    pe.getMessageId(), "success", null);
	}
	respond(response, requestResponse);
    }

    /**
     * Rewrites generic operations to their Windows-account variants when the request holds at
     * least one "ldapDN." entry. For example, op=ResetPassword with ldapDN.1=jdoe#AD becomes
     * ResetPasswordWindowsAccounts and returns that factory. Returns null when the final name is
     * not in the table.
     */
    private ServletRequest.ServletRequestFactory getRequestFactory(
	    HashMap<String, String> requestValues) {

	String operation = requestValues.get("op");
	ServletRequest.ServletRequestFactory srf = null;
	if (operation.equalsIgnoreCase("ChangePassword")) {
	    Map<String, List<String>> accountServiceMap = PasswordResetUtil
		    .getWindowsAccounts(requestValues);
	    if (accountServiceMap != null && accountServiceMap.size() != 0)
		operation = "ChangePasswordWindowsAccounts";
	} else if (operation.equalsIgnoreCase("ResetPassword")) {
	    Map<String, List<String>> accountServiceMap = PasswordResetUtil
		    .getWindowsAccounts(requestValues);
	    if (accountServiceMap != null && accountServiceMap.size() != 0)
		operation = "ResetPasswordWindowsAccounts";
	} else if (operation.equalsIgnoreCase("UnlockAccounts")) {
	    Map<String, List<String>> accountServiceMap = PasswordResetUtil
		    .getWindowsAccounts(requestValues);
	    if (accountServiceMap != null && accountServiceMap.size() != 0)
		operation = "UnlockWindowsAccounts";

	}
	if (operations.containsKey(operation)) {
	    srf = operations.get(operation);
	}

	return srf;
    }

    /**
     * Per-instance switch; while false, printInputStream returns at once and leaves the stream
     * untouched.
     */
    private boolean _isDebug = false;

    private void printInputStream(InputStream is) {
	if (!_isDebug) {
	    return;
	}
	try {
	    BufferedInputStream newIS = new BufferedInputStream(is);
	    // Reads only as many bytes as available() reports at that moment, which may be less than
	    // the whole body.
	    int length = newIS.available();
	    byte[] fileContents = new byte[length];
	    newIS.read(fileContents);
	    String fileStringContents = new String(fileContents, UTF8);
	    System.out.println("======================================\n"
		    + fileStringContents);
	} catch (IOException e) {
	    e.printStackTrace();
	}

    }

    private void respond(HttpServletResponse response, String requestResponse)
	    throws IOException {
	// The declared charset matches the writer's UTF-8 encoding, so clients decode the XML
	// correctly.
	response.setContentType("text/xml; charset=\"UTF-8\"");
	OutputStreamWriter osw = new OutputStreamWriter(response
		.getOutputStream(), UTF8);
	osw.write(requestResponse);
	// The flush pushes the writer's buffered characters into the response stream; the writer
	// itself is not closed here.
	osw.flush();
    }

}
