// Stand-in for the manager client API's re-notification constants (not served by any registry).
package com.clustercontrol.bean;

public class RenotifyTypeConstant {
	public static final int TYPE_ALWAYS_NOTIFY = 0;
	public static final int TYPE_PERIOD = 1;
	public static final int TYPE_NO_NOTIFY = 2;
	public static final String STRING_ALWAYS_NOTIFY = "Always";
	public static final String STRING_PERIOD = "Period";
	public static final String STRING_NO_NOTIFY = "No notification";

	private static final int[] TYPES = { 0, 1, 2 };
	private static final String[] STRINGS = { "Always", "Period", "No notification" };

	public static String typeToString(int type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				return STRINGS[i];
			}
		}
		return "";
	}

	/** The type of the string, or -1 for an unknown one. */
	public static int stringToType(String string) {
		for (int i = 0; i < STRINGS.length; i++) {
			if (STRINGS[i].equals(string)) {
				return TYPES[i];
			}
		}
		return -1;
	}
}
