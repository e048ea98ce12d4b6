/*
 * Sets every job schedule on the manager to enabled or disabled. It reads the full schedule list,
 * writes the valid flag into each JobSchedule, and sends each one back with modifySchedule. One
 * try block covers the read and all the updates, so the first exception logs and exits with code
 * 14. Schedules modified before that point stay changed.
 */
package jp.co.evnotec.hinemos.importtool.conf.job;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.jobmanagement.bean.JobSchedule;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ジョブスケジュールのValid変更クラス。
 */
public class ChangeValidSchedule {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(ChangeValidSchedule.class);

	/**
	 * ジョブスケジュールのValid変更処理。<BR>
	 *
	 * @param isValid 有効にする場合true
	 */
	public void changeValid(boolean isValid) {
		log.info(Messages.getMsg("Job.Schedule.Start", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));

		JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		try {
			// The raw list is cast per element in the loop, so an entry that is not a JobSchedule
			// throws there and exits with code 14.
			ArrayList scheduleList = controller.getScheduleList();
			for (JobSchedule schedule : (ArrayList<JobSchedule>) scheduleList) {
				// booleanToType turns the flag into the manager's valid value. Every other field
				// of the schedule is sent back exactly as it was read.
				schedule.setValid(ValidConstant.booleanToType(isValid));
				// The log line comes before modifySchedule, so a failure is preceded by the ID
				// that was being changed.
				log.info(Messages.getMsg("ScheduleID", new Object[]{schedule.getId()}) + " (" + Messages.getMsg("modify") + ")");
				controller.modifySchedule(schedule);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		log.info(Messages.getMsg("Job.Schedule.End", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));
	}
}
