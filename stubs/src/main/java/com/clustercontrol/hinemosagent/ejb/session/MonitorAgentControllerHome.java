// Stand-in for the manager client API's agent monitor home (not served by any registry).
package com.clustercontrol.hinemosagent.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorAgentControllerHome extends EJBHome {
	MonitorAgentController create() throws CreateException, RemoteException;
}
