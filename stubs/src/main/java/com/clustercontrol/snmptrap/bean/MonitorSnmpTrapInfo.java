// Stand-in for the manager client API's SNMP trap monitor settings (not served by any registry).
package com.clustercontrol.snmptrap.bean;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

public class MonitorSnmpTrapInfo extends MonitorInfo {
	private static final long serialVersionUID = 1L;
}
