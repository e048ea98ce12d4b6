// Stand-in for the manager client API's SNMP trap monitor home (not served by any registry).
package com.clustercontrol.snmptrap.ejb.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MonitorSnmpTrapControllerHome extends EJBHome {
	MonitorSnmpTrapController create() throws CreateException, RemoteException;
}
