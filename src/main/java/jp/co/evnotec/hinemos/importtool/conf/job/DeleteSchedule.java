/*
 * Removes every job schedule from the manager. getIdList takes the ID from each JobSchedule in the
 * schedule list, and delete passes the IDs one at a time to deleteInfo, which calls
 * deleteSchedule. Each helper gets its own JobController. Any exception logs and exits with code
 * 14, so the end log is written only after all deletions succeeded.
 */
package jp.co.evnotec.hinemos.importtool.conf.job;

import com.clustercontrol.jobmanagement.bean.JobSchedule;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ジョブスケジュール削除クラス。
 */
public class DeleteSchedule {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteSchedule.class);

	/**
	 * ジョブスケジュールを全て削除する。
	 */
	public void delete() {
		log.info(Messages.getMsg("Job.Schedule.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		// The IDs are gathered in full before deleting starts, so the deletions never change the
		// list being walked.
		ArrayList<String> idList = getIdList();
		// Deletes are sent one by one, so if one fails and the tool exits, the ones already
		// deleted stay deleted and the rest remain.
		for (String id : idList) {
			deleteInfo(id);
		}

		log.info(Messages.getMsg("Job.Schedule.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	/**
	 * マネージャに接続し、ジョブスケジュールを削除する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param id スケジュールID
	 */
	protected void deleteInfo(String id) {
		JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		try {
			// The ID is logged before deleteSchedule, so the log shows which schedule was being
			// removed right before any error entry.
			log.info(Messages.getMsg("ScheduleID", new Object[]{id}) + " (" + Messages.getMsg("delete") + ")");
			controller.deleteSchedule(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、スケジュールIDの一覧を取得する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @return スケジュールIDのリスト
	 */
	protected ArrayList<String> getIdList() {
		JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		ArrayList<String> idList = new ArrayList<String>();
		try {
			for (Object schedule : controller.getScheduleList()) {
				// The schedule list holds JobSchedule objects rather than row lists, so the ID
				// comes from getId instead of entry 0. An entry of another type throws
				// ClassCastException, which leads to exit code 14.
				idList.add(((JobSchedule) schedule).getId());
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		// An empty schedule list yields an empty result, and delete then writes only its start and
		// end logs.
		return idList;
	}
}
