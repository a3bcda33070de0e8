package com.ibm.igi.mapping.common;

import com.crossideas.audit.common.beans.AuditLogBean;
import com.crossideas.audit.common.interfaces.IIdeasAudit;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * Implementation of the generic audit log for the ABs processed during Backend
 * commands.
 * 
 */
public class AttributeMappingAuditLogger implements IIdeasAudit {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final long serialVersionUID = 3257754473595230457L;

	/**
	 * Does nothing with its arguments, so the log bean stays exactly as the caller built it. The
	 * method exists only to satisfy IIdeasAudit.
	 */
	public void complete(AuditLogBean log, AbstractBean ab, AbstractBean searchCriteria, AbstractBean filter) throws BackendException {
		// No additional audit processing.
	}

}
