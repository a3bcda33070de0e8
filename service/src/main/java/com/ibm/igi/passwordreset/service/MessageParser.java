package com.ibm.igi.passwordreset.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Parses the request of the password reset assistant: a form-encoded body (UTF-8) of key=value pairs joined
 * by "&amp;": op, userid, locale, password, one question&lt;challenge text&gt;=&lt;answer&gt; per answer and one
 * ldapDN.&lt;n&gt;=&lt;accountCode&gt;#&lt;serviceName&gt; per account.
 */
public class MessageParser {

    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    // the fixed keys of a request, apart from the answers and the accounts
    public static final Set<String> staticKeys = new HashSet<String>(Arrays.asList("op", "userid", "locale", "password"));

    /**
     * A blank body gives an empty map. A pair without "=", or starting with it, rejects the whole
     * request. Only the first "=" splits a pair, so "a=b=c" gives "b=c". A repeated key keeps its
     * last value.
     */
    public HashMap<String, String> parse(InputStream is) throws PasswordResetException {
	HashMap<String, String> values = new HashMap<String, String>();
	try {
	    String body = new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
	    if (body.isEmpty()) {
		return values;
	    }
	    for (String pair : body.split("&")) {
		int equals = pair.indexOf('=');
		if (equals < 1) {
		    throw new PasswordResetException("desk.forgotpassword.error");
		}
		// Decoding turns "+" into a space. A malformed "%" escape throws IllegalArgumentException,
		// which is caught below.
		values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
	    }
	} catch (IOException | IllegalArgumentException e) {
	    PasswordResetUtil.traceLogger.error("Cannot read the request", e);
	    throw new PasswordResetException("desk.forgotpassword.error");
	}
	return values;
    }

    /**
     * A request that cannot be parsed: the id of the message that says so.
     */
    public static class PasswordResetException extends Exception {

	private static final long serialVersionUID = -6129513208760712346L;

	private final String messageId;

	public PasswordResetException(String messageId) {
	    super(messageId);
	    this.messageId = messageId;
	}

	public String getMessageId() {
	    return messageId;
	}
    }
}
