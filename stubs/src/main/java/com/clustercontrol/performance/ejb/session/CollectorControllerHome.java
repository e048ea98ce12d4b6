// Stand-in for the manager client API's performance collector home (not served by any registry).
package com.clustercontrol.performance.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CollectorControllerHome extends EJBHome {
	CollectorController create() throws CreateException, RemoteException;
}
