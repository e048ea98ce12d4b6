// Stand-in for the manager client API's port check interval constants (ms) (not served by any registry).
package com.clustercontrol.bean;

public class PortRunIntervalConstant {
	private static final int[] TYPES = { 1000, 2000, 3000, 4000, 5000 };
	private static final String[] STRINGS = { "1 sec", "2 sec", "3 sec", "4 sec", "5 sec" };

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
