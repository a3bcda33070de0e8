package com.crossideas.audit.common.interfaces;

import java.io.Serializable;

import com.crossideas.audit.common.beans.AuditLogBean;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Stand-in for the IGI audit hook completing the audit log entry of a backend command.
 */
public interface IIdeasAudit extends Serializable {

	void complete(AuditLogBean log, AbstractBean ab, AbstractBean searchCriteria, AbstractBean filter) throws BackendException;
}
