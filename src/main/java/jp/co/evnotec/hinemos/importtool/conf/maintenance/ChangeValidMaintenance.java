/*
 * Switches every maintenance setting on or off, updating both the maintenance info and its
 * schedule through one modifyMaintenance call per ID. For each ID it fetches the info, sets the
 * valid flag, and rebuilds a ScheduleInfo from the schedule list the manager returns. The info's
 * registration date and user become the schedule's creation fields. One try block covers all IDs,
 * so the first exception logs and exits with code 14, and settings changed before then stay
 * changed.
 */
package jp.co.evnotec.hinemos.importtool.conf.maintenance;

import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.bean.ScheduleInfo;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * メンテナンス設定のValid変更クラス。
 */
public class ChangeValidMaintenance {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(ChangeValidMaintenance.class);

	/**
	 * メンテナンス設定のValid変更処理。<BR>
	 * メンテナンス情報とそのスケジュール情報の両方を変更する。
	 *
	 * @param isValid 有効にする場合true
	 */
	public void changeValid(boolean isValid) {
		log.info(Messages.getMsg("Maintenance.Start", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));

		MaintenanceController controller = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		try {
			for (Object row : controller.getMaintenanceList()) {
				// The ID is entry 0 of each row from getMaintenanceList.
				String maintenanceId = (String) ((ArrayList) row).get(0);
				// The full info is fetched so that all its fields except the valid flag go back
				// unchanged.
				MaintenanceInfoDataImp info = controller.getMaintenanceInfo(maintenanceId);
				info.setValid_flg(ValidConstant.booleanToType(isValid));

				// スケジュール情報：ID、名前、ジョブID、ジョブ名、カレンダID、スケジュール
				ArrayList schedule = controller.getSchedule(maintenanceId);
				ScheduleInfo scheduleInfo = new ScheduleInfo();
				// Entries 0 to 5 are read by position, so a schedule list with fewer than six
				// entries, or an entry of another type, throws and exits with code 14.
				scheduleInfo.setId((String) schedule.get(0));
				scheduleInfo.setName((String) schedule.get(1));
				scheduleInfo.setJobId((String) schedule.get(2));
				scheduleInfo.setJobName((String) schedule.get(3));
				scheduleInfo.setCalendarId((String) schedule.get(4));
				scheduleInfo.setSchedule((Schedule) schedule.get(5));
				// The schedule gets the same valid value as the info, so the two sides match after
				// the update.
				scheduleInfo.setValid(ValidConstant.booleanToType(isValid));
				// Creation time and user are filled from the info's registration fields, since
				// only the six schedule entries above are read from the schedule list.
				scheduleInfo.setCreateTime(info.getRegDate());
				scheduleInfo.setCreateUser(info.getRegUser());

				log.info(Messages.getMsg("MaintenanceID", new Object[]{maintenanceId}) + " (" + Messages.getMsg("modify") + ")");
				// The info and the schedule go to the manager together in one call for each ID.
				controller.modifyMaintenance(info, scheduleInfo);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		log.info(Messages.getMsg("Maintenance.End", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));
	}
}
