// Stand-in for the manager client API's valid flag constants (not served by any registry).
package com.clustercontrol.bean;

public class ValidConstant {
	public static final int TYPE_VALID = 1;
	public static final int TYPE_INVALID = 0;
	public static final String STRING_VALID = "Valid";
	public static final String STRING_INVALID = "Invalid";

	private static final int[] TYPES = { 1, 0 };
	private static final String[] STRINGS = { "Valid", "Invalid" };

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

	public static int booleanToType(boolean valid) {
		return valid ? TYPE_VALID : TYPE_INVALID;
	}
}
