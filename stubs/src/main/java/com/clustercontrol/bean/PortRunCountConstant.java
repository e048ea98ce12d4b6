// Stand-in for the manager client API's port check count constants (not served by any registry).
package com.clustercontrol.bean;

public class PortRunCountConstant {
	private static final int[] TYPES = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private static final String[] STRINGS = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };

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
