// Stand-in for the manager client API's port monitor bean (not served by any registry).
package com.clustercontrol.port.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorPortController extends EJBObject {
	/** Every port monitor setting, as MonitorInfo. */
	ArrayList getPortList() throws RemoteException;

	void addPort(MonitorInfo info) throws CreateException, RemoteException;

	void modifyPort(MonitorInfo info) throws FinderException, RemoteException;

	void deletePort(String monitorId) throws FinderException, RemoteException;
}
