// Stand-in for the manager client API's sign-in check home (not served by any registry).
package com.clustercontrol.accesscontrol.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AccessCheckHome extends EJBHome {
	AccessCheck create() throws CreateException, RemoteException;
}
