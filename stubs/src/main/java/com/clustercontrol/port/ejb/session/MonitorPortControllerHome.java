// Stand-in for the manager client API's port monitor home (not served by any registry).
package com.clustercontrol.port.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorPortControllerHome extends EJBHome {
	MonitorPortController create() throws CreateException, RemoteException;
}
