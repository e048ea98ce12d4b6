// Stand-in for the manager client API's syslog filter settings (not served by any registry).
package com.clustercontrol.syslogng.bean;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

public class LogFilterInfo extends MonitorInfo {
	private static final long serialVersionUID = 1L;
}
