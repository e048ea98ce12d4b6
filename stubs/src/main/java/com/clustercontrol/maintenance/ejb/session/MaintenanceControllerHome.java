// Stand-in for the manager client API's maintenance home (not served by any registry).
package com.clustercontrol.maintenance.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MaintenanceControllerHome extends EJBHome {
	MaintenanceController create() throws CreateException, RemoteException;
}
