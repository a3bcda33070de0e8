/*
 * Publishes a stateless session bean through a local interface, a remote interface and a
 * no-interface view, all built on the EJB base class. Its overrides supply nothing of their own:
 * init does nothing, and the logger, application name, application key and converter methods all
 * return null.
 */
package com.ibm.igi.mapping.backend.business.ejb;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.toolkit.business.EJB;

import javax.ejb.Local;
import javax.ejb.LocalBean;
import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless
@Local(PermMapEJBLocal.class)
@Remote(PermMapEJBRemote.class)
@LocalBean
public class PermMapEJB extends EJB implements PermMapEJBRemote, PermMapEJBLocal {
public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
                                       + "5725-T18\n"
                                       + "(C)Copyright Example Vendor 2014-2016.\n"
                                       + "US Government Users Restricted Rights - Use, duplication or\n"
                                       + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * The database user name passed in is ignored.
	 */
	@Override
	public void init(String dbUser) {

	}

	@Override
	public ILogger getLogger(String dbUser) {
		return null;
	}

	@Override
	public String getApplicationKey() {
		return null;
	}

	@Override
	public String getApplication() {
		return null;
	}

	@Override
	protected ABConverter getConverter() {
		return null;
	}
}
