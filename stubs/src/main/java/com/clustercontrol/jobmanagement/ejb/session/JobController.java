// Stand-in for the manager client API's job management bean (not served by any registry).
package com.clustercontrol.jobmanagement.ejb.session;

import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.jobmanagement.bean.JobSchedule;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface JobController extends EJBObject {
	/** The whole job tree: a root, a top item, the job units and their jobs. */
	JobTreeItem getJobTree(boolean treeOnly, Locale locale) throws RemoteException;

	/** Replaces the registered job tree. */
	void registerJob(JobTreeItem item) throws RemoteException;

	/** A filter of the job history: jobId, startFromDate, startToDate. */
	Property getHistoryFilterProperty(Locale locale) throws RemoteException;

	/**
	 * Job runs that match the filter, newest first, at most max: rows of [status, endStatus, endValue,
	 * sessionId, jobunitId, jobId, jobName, type, facilityId, startDate, scheduleDate, endDate].
	 */
	ViewListInfo getHistoryList(Property filter, int max) throws RemoteException;

	/** Every schedule, as JobSchedule. */
	ArrayList getScheduleList() throws RemoteException;

	void addSchedule(JobSchedule schedule) throws CreateException, RemoteException;

	void modifySchedule(JobSchedule schedule) throws FinderException, RemoteException;

	void deleteSchedule(String scheduleId) throws FinderException, RemoteException;
}
