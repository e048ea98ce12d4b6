// Stand-in for the manager client API's HTTP monitor home (not served by any registry).
package com.clustercontrol.http.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorHttpControllerHome extends EJBHome {
	MonitorHttpController create() throws CreateException, RemoteException;
}
