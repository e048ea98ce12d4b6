// Stand-in for the manager client API's job management home (not served by any registry).
package com.clustercontrol.jobmanagement.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface JobControllerHome extends EJBHome {
	JobController create() throws CreateException, RemoteException;
}
