// Stand-in for the manager client API's collective run home (not served by any registry).
package com.clustercontrol.collectiverun.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CollectiveRunControllerHome extends EJBHome {
	CollectiveRunController create() throws CreateException, RemoteException;
}
