// Stand-in for the manager client API's syslog monitor home (not served by any registry).
package com.clustercontrol.syslogng.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorSyslogNGControllerHome extends EJBHome {
	MonitorSyslogNGController create() throws CreateException, RemoteException;
}
