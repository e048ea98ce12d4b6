// Stand-in for the manager client API's resource monitor home (not served by any registry).
package com.clustercontrol.performance.monitor.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorPerfControllerHome extends EJBHome {
	MonitorPerfController create() throws CreateException, RemoteException;
}
