// Stand-in for the manager client API's SNMP check settings (not served by any registry).
package com.clustercontrol.snmp.bean;

import java.io.Serializable;

public class SnmpCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
