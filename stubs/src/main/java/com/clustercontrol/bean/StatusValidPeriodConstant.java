// Stand-in for the manager client API's status valid period constants (minutes) (not served by any registry).
package com.clustercontrol.bean;

public class StatusValidPeriodConstant {

	private static final int[] TYPES = { -1, 10, 20, 30, 60, 180, 360, 720, 1440 };
	private static final String[] STRINGS = { "Unlimited", "10 min", "20 min", "30 min", "1 hour", "3 hours", "6 hours", "12 hours", "24 hours" };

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
