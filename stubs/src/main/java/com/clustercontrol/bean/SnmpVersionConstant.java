// Stand-in for the manager client API's SNMP version constants (not served by any registry).
package com.clustercontrol.bean;

public class SnmpVersionConstant {
	public static final String STRING_V1 = "1";
	public static final String STRING_V2 = "2c";
}
