// Stand-in for the manager client API's repository home (not served by any registry).
package com.clustercontrol.repository.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RepositoryControllerHome extends EJBHome {
	RepositoryController create() throws CreateException, RemoteException;
}
