// Stand-in for the manager client API's message bundle (not served by any registry): reads the
// small bundle com/clustercontrol/util/messages.properties; an unknown key gives the key itself.
package com.clustercontrol.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.clustercontrol.util.messages");

	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The stand-in has one bundle for every locale. */
	public static String getString(String key, Locale locale) {
		return getString(key);
	}
}
