// Stand-in for the manager client API's priority constants (not served by any registry).
package com.clustercontrol.bean;

public class PriorityConstant {
	public static final int TYPE_CRITICAL = 3;
	public static final int TYPE_WARNING = 2;
	public static final int TYPE_INFO = 1;
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_NONE = -1;
	public static final String STRING_CRITICAL = "Critical";
	public static final String STRING_WARNING = "Warning";
	public static final String STRING_INFO = "Info";
	public static final String STRING_UNKNOWN = "Unknown";
	public static final String STRING_NONE = "None";

	private static final int[] TYPES = { 3, 2, 1, 0, -1 };
	private static final String[] STRINGS = { "Critical", "Warning", "Info", "Unknown", "None" };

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
