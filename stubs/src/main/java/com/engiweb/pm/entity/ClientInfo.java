package com.engiweb.pm.entity;

/**
 * Stand-in for the IGI client information passed along with a request.
 */
public class ClientInfo {
}
