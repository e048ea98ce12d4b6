// Stand-in for the manager client API's user account home (not served by any registry).
package com.clustercontrol.accesscontrol.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AccessControllerHome extends EJBHome {
	AccessController create() throws CreateException, RemoteException;
}
