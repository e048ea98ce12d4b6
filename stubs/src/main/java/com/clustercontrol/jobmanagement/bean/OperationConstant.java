// Stand-in for the manager client API's job operation constants (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

public class OperationConstant {
	public static final int TYPE_STOP_AT_ONCE = 0;
	public static final int TYPE_STOP_SUSPEND = 2;
	public static final int TYPE_STOP_SKIP = 4;
	public static final int TYPE_STOP_WAIT = 6;
	public static final int TYPE_STOP_SET_END_VALUE = 10;
	public static final String STRING_STOP_AT_ONCE = "Stop at once";
	public static final String STRING_STOP_SUSPEND = "Suspend";
	public static final String STRING_STOP_SKIP = "Skip";
	public static final String STRING_STOP_WAIT = "Wait";
	public static final String STRING_STOP_SET_END_VALUE = "Set end value";

	private static final int[] TYPES = { 0, 2, 4, 6, 10 };
	private static final String[] STRINGS = { "Stop at once", "Suspend", "Skip", "Wait", "Set end value" };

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
