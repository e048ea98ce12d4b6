// Stand-in for the manager client API's ping monitor bean (not served by any registry).
package com.clustercontrol.ping.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorPingController extends EJBObject {
	/** Every ping monitor setting, as MonitorInfo. */
	ArrayList getPingList() throws RemoteException;

	void addPing(MonitorInfo info) throws CreateException, RemoteException;

	void modifyPing(MonitorInfo info) throws FinderException, RemoteException;

	void deletePing(String monitorId) throws FinderException, RemoteException;
}
