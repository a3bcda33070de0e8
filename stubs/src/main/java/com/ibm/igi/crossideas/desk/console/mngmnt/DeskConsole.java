package com.ibm.igi.crossideas.desk.console.mngmnt;

import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.ibm.igi.crossideas.desk.console.DeskStartPane;
import com.ibm.igi.toolkit.web.gestione.start.AuthenticationMode;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;

/**
 * Stand-in for the IGI desk console (a UI of the IGI server, not rebuilt): a Vaadin UI that holds the locale
 * of the messages shown to its user, and nothing else.
 */
public class DeskConsole extends UI {

	private static final long serialVersionUID = 1L;

	public DeskConsole(DeskStartPane startPane, AuthenticationMode mode, String configFile, IdeasApplications application) {
		super();
	}

	@Override
	protected void init(VaadinRequest request) {
	}
}
