// Stand-in for the manager client API's event and status bean (not served by any registry).
package com.clustercontrol.monitor.ejb.session;

import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import javax.ejb.EJBObject;

public interface MonitorController extends EJBObject {
	/** The events of the facility (null: every facility) generated between the dates (null: open). */
	ArrayList<ReportEventInfo> getEventList(String facilityId, Date from, Date to) throws RemoteException;

	/** The statuses of the facility (null: every facility). */
	ArrayList<StatusInfoData> getStatusList(String facilityId) throws RemoteException;
}
