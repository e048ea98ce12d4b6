// Stand-in for the manager client API's wait rule condition kind constants (not served by any registry).
package com.clustercontrol.bean;

public class JudgmentObjectConstant {
	private static final int[] TYPES = { 0, 1, 2 };
	private static final String[] STRINGS = { "End status", "End value", "Time" };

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
