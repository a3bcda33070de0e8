package com.crossideas.audit.common.beans;

/**
 * Stand-in for the IGI audit log entry.
 */
public class AuditLogBean {
}
