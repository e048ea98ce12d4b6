// Stand-in for the manager client API's collective run bean (not served by any registry).
package com.clustercontrol.collectiverun.ejb.session;

import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import java.rmi.RemoteException;
import java.util.Locale;
import javax.ejb.EJBObject;

public interface CollectiveRunController extends EJBObject {
	/** A filter of the run history: startFromDate, startToDate. */
	Property getHistoryFilterProperty(Locale locale) throws RemoteException;

	/** Runs that match the filter, newest first, at most max: rows of [sessionId, type, facilityId, status, endStatus, endValue, startDate, endDate]. */
	ViewListInfo getHistoryList(Property filter, int max) throws RemoteException;
}
