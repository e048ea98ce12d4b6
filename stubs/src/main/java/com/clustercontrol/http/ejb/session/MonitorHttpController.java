// Stand-in for the manager client API's HTTP monitor bean (not served by any registry).
package com.clustercontrol.http.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorHttpController extends EJBObject {
	/** Every HTTP monitor setting, as MonitorInfo. */
	ArrayList getHttpList() throws RemoteException;

	void addHttp(MonitorInfo info) throws CreateException, RemoteException;

	void modifyHttp(MonitorInfo info) throws FinderException, RemoteException;

	void deleteHttp(String monitorId) throws FinderException, RemoteException;
}
