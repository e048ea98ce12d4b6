// Stand-in for the manager client API's syslog monitor bean (not served by any registry).
package com.clustercontrol.syslogng.ejb.session;

import com.clustercontrol.syslogng.bean.LogFilterInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.EJBObject;

public interface MonitorSyslogNGController extends EJBObject {
	/** Every syslog filter, in order. */
	ArrayList<LogFilterInfo> getFilterInfoList() throws RemoteException;

	/** Replaces every syslog filter with these. */
	void createMonitorRuleList(ArrayList<LogFilterInfo> list) throws RemoteException;
}
