// Stand-in for the manager client API's log transfer home (not served by any registry).
package com.clustercontrol.logtransfer.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LogTransferControllerHome extends EJBHome {
	LogTransferController create() throws CreateException, RemoteException;
}
