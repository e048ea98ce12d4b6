// Manager stand-in: the job tree and the job schedules, kept in memory.
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobSchedule;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;

public class JobStore {
	private JobTreeItem tree = emptyTree();
	private final Table<JobSchedule> schedules = new Table<JobSchedule>();
	private final HistoryStore.Runs history;

	JobStore(HistoryStore history) {
		// history row: status, endStatus, endValue, sessionId, jobunitId, jobId, jobName, type,
		// facilityId, startDate, scheduleDate, endDate
		this.history = history.new Runs("job", 8, 9, 10, 3, 4, 5, 6, -1, 7, 1, -1, 2);
	}

	public Property getHistoryFilterProperty(Locale locale) {
		return history.getHistoryFilterProperty(locale);
	}

	public ViewListInfo getHistoryList(Property filter, int max) {
		return history.getHistoryList(filter, max);
	}

	private static JobTreeItem emptyTree() {
		JobTreeItem root = new JobTreeItem(null, new JobInfo("", "", -1));
		new JobTreeItem(root, new JobInfo("", "Job", -1));
		return root;
	}

	public synchronized JobTreeItem getJobTree(boolean treeOnly, Locale locale) {
		return tree;
	}

	/** Keeps the tree, giving each job the ID of the job unit (type 0) it stands in. */
	public synchronized void registerJob(JobTreeItem item) {
		setJobunitIds(item, null);
		tree = item;
	}

	private static void setJobunitIds(JobTreeItem item, String jobunitId) {
		JobInfo info = item.getData();
		if (info != null && info.getType() == 0) {
			jobunitId = info.getId();
		}
		if (info != null && jobunitId != null) {
			info.setJobunitId(jobunitId);
		}
		for (JobTreeItem child : item.getChildrenArray()) {
			setJobunitIds(child, jobunitId);
		}
	}

	public ArrayList getScheduleList() {
		return schedules.values();
	}

	public void addSchedule(JobSchedule schedule) throws DuplicateKeyException {
		schedule.setCreateTime(new Date());
		schedule.setCreateUser("standin");
		schedules.add(schedule.getId(), schedule);
	}

	public void deleteSchedule(String scheduleId) throws FinderException {
		schedules.delete(scheduleId);
	}

	public void modifySchedule(JobSchedule schedule) throws FinderException {
		schedules.modify(schedule.getId(), schedule);
	}
}
