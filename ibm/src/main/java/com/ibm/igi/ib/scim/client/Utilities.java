/*
 * Static helpers for masking and Base64 handling of secrets and for lenient date parsing.
 * parseDate first tries a 13-digit epoch-millisecond string, then each pattern in a fixed order,
 * and returns the first success or null.
 */
package com.ibm.igi.ib.scim.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

public class Utilities {
	private static String  DATETIME_FORMAT  = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Shared with callers in the package; the static block sets it to GMT because its pattern ends
	 * in a literal 'Z'.
	 */
	static SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat(DATETIME_FORMAT);
	
	/**
	 * Order matters: parseDate stops at the first pattern that parses, so the more specific forms
	 * come first.
	 */
	private static final SimpleDateFormat[] TEST_DATETIME_FORMAT  = new SimpleDateFormat[] {
		DATETIME_FORMATTER,
		new SimpleDateFormat("dd/MM/yyy HH:mm"), 
		new SimpleDateFormat("dd/MM/yyyy"),
		new SimpleDateFormat("yyyyMMddHHmmss'Z'"),
		new SimpleDateFormat("yyyyMMddHHmmssZ"),
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"),
		new SimpleDateFormat("yyyy-M-d HH:mm:ss"),
		new SimpleDateFormat("yyyy/M/d HH:mm:ss"),		
		new SimpleDateFormat("yyyyMMddHHmmss"),
		new SimpleDateFormat("yyyy-MM-dd HH:mm"),
		new SimpleDateFormat("yyyy/MM/dd HH:mm"),
		new SimpleDateFormat("yyyyMMddHHmmZ"),
		new SimpleDateFormat("yyyyMMddZ"),
		new SimpleDateFormat("yyyy-MM-dd"),
		new SimpleDateFormat("yyyy/MM/dd")
	};	
	static {
		// the Z designator means UTC
		for (SimpleDateFormat sdf : TEST_DATETIME_FORMAT) {
			// Only patterns ending in a quoted 'Z' are set to GMT; all others, including
			// "yyyyMMddHHmmssZ" where Z parses an offset, use the default time zone.
			if (sdf.toPattern().endsWith("'Z'"))
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
	}

	/**
	 * Returns as many asterisks as the input has characters, e.g. "abc" gives "***", and null
	 * gives the text "null".
	 */
	public static String getSafePwdLabel(String password) {
		if (password == null)
			return "null";

		int pwdLength = password.length();
		char[] pwdLabel = new char[pwdLength];
		for (int i = 0; i < pwdLength; i++) {
			pwdLabel[i] = '*'; 
		}

		return new String( pwdLabel );
	}
	
	/**
	 * True when the standard Base64 decoder accepts the text, false when it throws
	 * IllegalArgumentException.
	 */
	public static boolean isBase64(String value) {
		try {
			Base64.getDecoder().decode(value);
		    return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	
	/**
	 * getBytes and new String use the platform default charset.
	 */
	public static String encodeBase64(String value) {
		byte[] bytes = value.getBytes();
		byte[] encoded = Base64.getEncoder().encode(bytes);
		return new String(encoded);
	}
	
	/**
	 * synchronized because the shared SimpleDateFormat instances keep parse state and must not be
	 * used by two threads at once.
	 */
	public static synchronized Date parseDate(String maybeDateTime)
	{
		// Try time millis
		Date d = getDateFromTimeMillis(maybeDateTime);
		if (d != null)
			return d;
		
		// Try the array of date formats defined
		for (SimpleDateFormat sdf : TEST_DATETIME_FORMAT) {
			try {
				d = sdf.parse(maybeDateTime);
			} catch (ParseException e) {
			}
			if (d != null) // Parse successful, stop here
				break;
		}
			
		return d;
	}
	public static Date getDateFromTimeMillis(String maybeDateTime)
	{		
		Date d = null;
		// Only a 13-character positive number counts, e.g. "1446364594000"; other lengths return
		// null.
		if (maybeDateTime != null && maybeDateTime.length() == 13) {
			try {
				long time = Long.parseLong(maybeDateTime);
				if (time > 0)
					d = new Date(time);
			} catch (NumberFormatException e) {
				
			}				
		}
		return d;
	}
	
	/**
	 * Sets the passed formatter to GMT for good, not only for this call.
	 */
	public static synchronized String formatGMT(Date d, SimpleDateFormat sdf) {
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(d);
	}
	
	/**
	 * Parses a sample UTC timestamp with the first pattern and prints it back in the same form.
	 */
	public static final void main(String[] args) 
	{		
		String maybeDateTime = "2015-11-01T07:56:34Z";
		Date d = parseDate(maybeDateTime);
		System.out.println(DATETIME_FORMATTER.format(d));

	}		
}
