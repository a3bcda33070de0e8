/*
 * Base class for the direct business layer of target schema handling. Every hook it fills in for
 * AbstractDirect returns null: opening a DAO, the converter, the application and the application
 * key. The subclass's operations instead receive a DAO from their caller.
 */
package com.ibm.igi.targetschema.backend.business.direct;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.toolkit.common.BackendException;

import common.direct.AbstractDirect;

public abstract class ATargetSchemaDirect extends AbstractDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	/**
	 * Returns null whatever the arguments, so no DAO can be obtained from this class.
	 */
	public DAO openDAO(boolean commit, ClientInfo clientInfo,
					   String lastModUser, String cod_oper, ILogger logger)
			throws BackendException {
		return null;
	}

	protected ABConverter getConverter() {
		return null;
	}

	public DAO openDAO(boolean commit, String dbUser, String lastModUser,
					   String cod_oper, ILogger logger) throws BackendException {
		return null;
	}

	public String getApplication() {
		return null;
	}

	public String getApplicationKey() {
		return null;
	}

}
