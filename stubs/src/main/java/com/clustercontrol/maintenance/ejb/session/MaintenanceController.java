// Stand-in for the manager client API's maintenance bean (not served by any registry).
package com.clustercontrol.maintenance.ejb.session;

import com.clustercontrol.HinemosUnknownException;
import com.clustercontrol.NotifyNotFoundException;
import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.bean.ScheduleInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.naming.NamingException;

public interface MaintenanceController extends EJBObject {
	/** Rows of [maintenanceId, description, typeId, keepId, calendarId, scheduleDate, valid, regUser, regDate, updateUser, updateDate]. */
	ArrayList getMaintenanceList() throws RemoteException;

	MaintenanceInfoDataImp getMaintenanceInfo(String maintenanceId) throws FinderException, NamingException, CreateException,
			NotifyNotFoundException, HinemosUnknownException, RemoteException;

	/** [id, name, jobId, jobName, calendarId, Schedule, valid] of the maintenance. */
	ArrayList getSchedule(String maintenanceId) throws FinderException, RemoteException;

	/** Rows of [type ID, name key]. */
	ArrayList getMaintenanceTypeList() throws RemoteException;

	/** Rows of [keep ID, name key]. */
	ArrayList getMaintenanceKeepList() throws RemoteException;

	void addMaintenance(MaintenanceInfoDataImp info, ScheduleInfo schedule) throws CreateException, RemoteException;

	void modifyMaintenance(MaintenanceInfoDataImp info, ScheduleInfo schedule) throws FinderException, RemoteException;

	void deleteMaintenance(String maintenanceId) throws FinderException, RemoteException;
}
