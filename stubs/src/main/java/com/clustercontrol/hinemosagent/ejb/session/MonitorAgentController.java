// Stand-in for the manager client API's agent monitor bean (not served by any registry).
package com.clustercontrol.hinemosagent.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorAgentController extends EJBObject {
	/** Every agent monitor setting, as MonitorInfo. */
	ArrayList getAgentList() throws RemoteException;

	void addAgent(MonitorInfo info) throws CreateException, RemoteException;

	void modifyAgent(MonitorInfo info) throws FinderException, RemoteException;

	void deleteAgent(String monitorId) throws FinderException, RemoteException;
}
