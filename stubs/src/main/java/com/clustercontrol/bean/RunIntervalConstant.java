// Stand-in for the manager client API's monitor run interval constants (seconds) (not served by any registry).
package com.clustercontrol.bean;

public class RunIntervalConstant {
	private static final int[] TYPES = { 30, 60, 300, 600, 1800, 3600 };
	private static final String[] STRINGS = { "30 sec", "1 min", "5 min", "10 min", "30 min", "60 min" };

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
