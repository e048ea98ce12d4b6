// Stand-in for the manager client API's process monitor home (not served by any registry).
package com.clustercontrol.process.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorProcessControllerHome extends EJBHome {
	MonitorProcessController create() throws CreateException, RemoteException;
}
