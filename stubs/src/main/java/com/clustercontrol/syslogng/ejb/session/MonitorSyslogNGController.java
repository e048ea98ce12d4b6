// Stand-in for the manager client API's syslog monitor bean (not served by any registry); the same
// bean as SyslogNGController, its older name.
package com.clustercontrol.syslogng.ejb.session;

public interface MonitorSyslogNGController extends SyslogNGController {
}
