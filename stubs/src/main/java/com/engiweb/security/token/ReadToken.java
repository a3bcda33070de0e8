package com.engiweb.security.token;

/**
 * Stand-in for the IGI session token as read by the sign-in checks.
 */
public class ReadToken {
}
