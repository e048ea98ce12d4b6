// Stand-in for the manager client API's SNMP monitor bean (not served by any registry).
package com.clustercontrol.snmp.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorSnmpController extends EJBObject {
	/** Every SNMP monitor setting, as MonitorInfo. */
	ArrayList getSnmpList() throws RemoteException;

	void addSnmp(MonitorInfo info) throws CreateException, RemoteException;

	void modifySnmp(MonitorInfo info) throws FinderException, RemoteException;

	void deleteSnmp(String monitorId, int monitorType) throws FinderException, RemoteException;
}
