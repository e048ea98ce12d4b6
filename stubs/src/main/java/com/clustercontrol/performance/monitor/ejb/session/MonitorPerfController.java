// Stand-in for the manager client API's resource monitor bean (not served by any registry).
package com.clustercontrol.performance.monitor.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorPerfController extends EJBObject {
	/** Every resource monitor setting, as MonitorInfo. */
	ArrayList getPerformanceList() throws RemoteException;

	MonitorInfo getPerformance(String monitorId) throws FinderException, RemoteException;

	void addPerformance(MonitorInfo info) throws CreateException, RemoteException;

	void modifyPerformance(MonitorInfo info) throws FinderException, RemoteException;

	void deletePerformance(String monitorId) throws FinderException, RemoteException;
}
