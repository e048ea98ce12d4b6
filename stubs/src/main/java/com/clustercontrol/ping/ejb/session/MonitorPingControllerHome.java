// Stand-in for the manager client API's ping monitor home (not served by any registry).
package com.clustercontrol.ping.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorPingControllerHome extends EJBHome {
	MonitorPingController create() throws CreateException, RemoteException;
}
