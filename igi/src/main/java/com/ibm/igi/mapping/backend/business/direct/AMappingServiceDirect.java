/*
 * Gives the mapping service classes a shared base on AbstractDirect whose application name,
 * application key, converter and both openDAO overloads all return null. The attribute mapping
 * subclass does not use these overrides; it takes its DAO as an argument to each method instead.
 */
package com.ibm.igi.mapping.backend.business.direct;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.toolkit.common.BackendException;

import common.direct.AbstractDirect;

public abstract class AMappingServiceDirect extends AbstractDirect {

public static final String COPYRIGHT =
	"Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
	+ "(C)Copyright Example Vendor 2014-2016.\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
	+ "\n";
	
				

	@Override
	public String getApplication() {
		return null;
	}

	@Override
	public String getApplicationKey() {
		return null;
	}

	/**
	 * The two openDAO overloads differ only in identifying the caller by a ClientInfo or by a
	 * database user name.
	 */
	@Override
	public DAO openDAO(boolean commit, ClientInfo clientInfo, String lastModUser, String cod_oper,	ILogger logger) throws BackendException {
		return null;
	}

	@Override
	protected ABConverter getConverter() {
		return null;
	}

	@Override
	public DAO openDAO(boolean commit, String dbUser, String lastModUser, String cod_oper,
			ILogger logger) throws BackendException {
		return null;
	}

}
