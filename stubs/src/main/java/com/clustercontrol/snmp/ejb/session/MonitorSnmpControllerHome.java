// Stand-in for the manager client API's SNMP monitor home (not served by any registry).
package com.clustercontrol.snmp.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorSnmpControllerHome extends EJBHome {
	MonitorSnmpController create() throws CreateException, RemoteException;
}
