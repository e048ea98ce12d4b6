// Stand-in for the manager client API's notification home (not served by any registry).
package com.clustercontrol.notify.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface NotifyControllerHome extends EJBHome {
	NotifyController create() throws CreateException, RemoteException;
}
