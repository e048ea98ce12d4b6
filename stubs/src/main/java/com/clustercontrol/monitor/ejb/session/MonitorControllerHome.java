// Stand-in for the manager client API's event and status home (not served by any registry).
package com.clustercontrol.monitor.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorControllerHome extends EJBHome {
	MonitorController create() throws CreateException, RemoteException;
}
