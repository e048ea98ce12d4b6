// Stand-in for the manager client API's yes/no constants (not served by any registry).
package com.clustercontrol.bean;

public class YesNoConstant {
	public static final int TYPE_YES = 1;
	public static final int TYPE_NO = 0;
	public static final String STRING_YES = "Yes";
	public static final String STRING_NO = "No";

	public static String typeToString(int type) {
		return type == TYPE_YES ? STRING_YES : type == TYPE_NO ? STRING_NO : "";
	}

	public static int stringToType(String string) {
		return STRING_YES.equals(string) ? TYPE_YES : STRING_NO.equals(string) ? TYPE_NO : -1;
	}

	public static boolean typeToBoolean(int type) {
		return type == TYPE_YES;
	}
}
