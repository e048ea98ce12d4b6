// Stand-in for the manager client API's job type constants (not served by any registry).
package com.clustercontrol.bean;

public class JobConstant {
	private static final int[] TYPES = { 0, 1, 2, 3 };
	private static final String[] STRINGS = { "Job unit", "Job net", "Job", "File transfer job" };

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
