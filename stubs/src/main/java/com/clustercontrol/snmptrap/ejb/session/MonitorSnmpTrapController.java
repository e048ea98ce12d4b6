// Stand-in for the manager client API's SNMP trap monitor bean (not served by any registry).
package com.clustercontrol.snmptrap.ejb.session;

import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;
import com.clustercontrol.snmptrap.ejb.entity.SnmpTrapMibMasterData;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorSnmpTrapController extends EJBObject {
	/** Every trap monitor, as MonitorSnmpTrapInfo. */
	ArrayList getMonitorList() throws RemoteException;

	void addMonitor(MonitorSnmpTrapInfo info) throws CreateException, RemoteException;

	void modifyMonitor(MonitorSnmpTrapInfo info) throws FinderException, RemoteException;

	void addMibMaster(SnmpTrapMibMasterData mib) throws CreateException, RemoteException;

	void addOidMaster(SnmpTrapMasterInfo trap) throws CreateException, RemoteException;

	/** The trap master entry of the trap. */
	SnmpTrapMasterInfo getSnmpTrapMasterInfo(String trapOid, int genericId, int specificId) throws FinderException, RemoteException;

	void deleteMonitor(String monitorId) throws FinderException, RemoteException;
}
