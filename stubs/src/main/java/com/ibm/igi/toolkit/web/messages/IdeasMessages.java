package com.ibm.igi.toolkit.web.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.vaadin.ui.UI;

/**
 * Stand-in for the IGI web messages: the texts of the bundles stubs/messages/IdeasCommonMessages (common
 * strings) and stubs/messages/IdeasMessages, in the locale of the current UI; an unknown key answers !key!.
 */
public class IdeasMessages {

	public static String getCommonString(String key) {
		return text("stubs.messages.IdeasCommonMessages", key);
	}

	public static String getString(String key) {
		return text("stubs.messages.IdeasMessages", key);
	}

	public static String getFormattedString(String key, String[] inserts) {
		return MessageFormat.format(getString(key), (Object[]) inserts);
	}

	private static String text(String bundle, String key) {
		Locale locale = UI.getCurrent() != null && UI.getCurrent().getLocale() != null ? UI.getCurrent().getLocale() : Locale.ENGLISH;
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!";
		}
	}
}
