// Stand-in for the manager client API's performance collector bean (not served by any registry).
package com.clustercontrol.performance.ejb.session;

import com.clustercontrol.performance.bean.CollectorItemInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.EJBObject;

public interface CollectorController extends EJBObject {
	/** The items that can be collected on the facility. */
	ArrayList<CollectorItemInfo> getAvailableCollectorItemList(String facilityId) throws RemoteException;
}
