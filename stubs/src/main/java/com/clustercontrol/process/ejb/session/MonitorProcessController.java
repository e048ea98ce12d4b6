// Stand-in for the manager client API's process monitor bean (not served by any registry).
package com.clustercontrol.process.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorProcessController extends EJBObject {
	/** Every process monitor setting, as MonitorInfo. */
	ArrayList getProcessList() throws RemoteException;

	void addProcess(MonitorInfo info) throws CreateException, RemoteException;

	void modifyProcess(MonitorInfo info) throws FinderException, RemoteException;

	void deleteProcess(String monitorId) throws FinderException, RemoteException;
}
