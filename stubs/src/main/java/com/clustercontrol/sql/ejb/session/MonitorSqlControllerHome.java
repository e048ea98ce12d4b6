// Stand-in for the manager client API's SQL monitor home (not served by any registry).
package com.clustercontrol.sql.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorSqlControllerHome extends EJBHome {
	MonitorSqlController create() throws CreateException, RemoteException;
}
