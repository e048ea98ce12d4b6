// Stand-in for the manager client API's syslog monitor bean (the older name the test tool and the delete tool use; MonitorSyslogNGController extends it) (not served by any registry).
package com.clustercontrol.syslogng.ejb.session;

import com.clustercontrol.syslogng.bean.LogFilterInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.EJBObject;

public interface SyslogNGController extends EJBObject {
	/** Every syslog filter, in order. */
	ArrayList<LogFilterInfo> getFilterInfoList() throws RemoteException;

	/** Replaces every syslog filter with these. */
	void createMonitorRuleList(ArrayList<LogFilterInfo> list) throws RemoteException;
}
