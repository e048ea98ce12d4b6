// Stand-in for the manager client API's SQL monitor bean (not served by any registry).
package com.clustercontrol.sql.ejb.session;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface MonitorSqlController extends EJBObject {
	/** Every SQL monitor setting, as MonitorInfo. */
	ArrayList getSqlList() throws RemoteException;

	MonitorInfo getSqlInfo(String monitorId, int monitorType) throws FinderException, RemoteException;

	/** Rows of [display name, JDBC driver class]. */
	ArrayList getJdbcDriverList() throws RemoteException;

	void addSql(MonitorInfo info) throws CreateException, RemoteException;

	void modifySql(MonitorInfo info) throws FinderException, RemoteException;

	void deleteSql(String monitorId) throws FinderException, RemoteException;
}
