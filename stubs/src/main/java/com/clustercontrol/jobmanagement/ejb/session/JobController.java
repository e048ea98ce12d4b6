// Stand-in for the manager client API's job management bean (not served by any registry).
package com.clustercontrol.jobmanagement.ejb.session;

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

	/** Every schedule, as JobSchedule. */
	ArrayList getScheduleList() throws RemoteException;

	void addSchedule(JobSchedule schedule) throws CreateException, RemoteException;

	void modifySchedule(JobSchedule schedule) throws FinderException, RemoteException;
}
