// Stand-in for the manager client API's performance collector bean (not served by any registry).
package com.clustercontrol.performance.ejb.session;

import com.clustercontrol.performance.bean.CollectedDataSet;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface CollectorController extends EJBObject {
	/** The items that can be collected on the facility. */
	ArrayList<CollectorItemInfo> getAvailableCollectorItemList(String facilityId) throws RemoteException;

	/** Rows of [collector type, status, collectorID, label, facilityID, intervalSec, periodMin, presavePeriod]. */
	ArrayList getCollectionList() throws RemoteException;

	CollectorProperty getCollectorProperty(String collectorId) throws FinderException, RemoteException;

	void addCollector(CollectorProperty property) throws CreateException, RemoteException;

	/** The values of the items on the facilities collected between the dates. */
	CollectedDataSet getRecordCollectedData(String[] facilityIds, CollectorItemInfo[] items, Date from, Date to)
			throws RemoteException;
}
