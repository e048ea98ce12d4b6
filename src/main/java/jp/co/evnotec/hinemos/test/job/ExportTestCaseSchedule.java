/*
 * Exports job schedules as a CSV test-case file. exportTestCase gets the schedule list through
 * getScheduleList, where each entry is a raw ArrayList row whose first cell is the schedule ID.
 * createTestCase turns each row into seven cells: it copies four leading string cells through
 * getStringValue and renders the Schedule object in the row as text with createSchedule. The rows
 * are sorted on the first column and written to a JOB_SCHEDULE file named with the current time,
 * in the configured test-case output directory. A failed list fetch ends the process with status
 * 14.
 */
package jp.co.evnotec.hinemos.test.job;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * スケジュールテストケース出力クラス
 *
 */
public class ExportTestCaseSchedule {

	// ログ
	private static Log log = LogFactory.getLog(ExportTestCaseSchedule.class);

	/**
	 * スケジュールテストケースを出力します。
	 */
	public void exportTestCase() {
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.Job.Schedule.Start"));

		// ジョブスケジュール情報を書き込みデータ形式へ変換
		ArrayList<ArrayList<String>> csvData = new ArrayList<ArrayList<String>>();
		ArrayList schedules = getScheduleList();
		// The instanceof test also rejects null; in that case no rows are built, but the write
		// step below still runs with an empty list.
		if (schedules instanceof ArrayList) {
			for (ArrayList row : (ArrayList<ArrayList>) schedules) {
				// This cast assumes the ID cell is a String and throws otherwise, unlike
				// getStringValue, which falls back to an empty string.
				Object[] msgParam = {(String) row.get(0)};
				log.info(Messages.getMsg("TestTool.ScheduleID", msgParam));
				ArrayList<String> data = createTestCase(row);
				csvData.add(data);
			}
			Collections.sort(csvData, new StringListComparator(0));
		}

		// タイムスタンプ付与
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		// ファイルへの出力
		WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir") + "/JOB_SCHEDULE_" + sdf.format(new Date()) + ".csv", csvData);

		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.Job.Schedule.End"));
	}

	/**
	 * テストケースを作成します。
	 * @param row スケジュール情報
	 * @return テストケース
	 */
	public ArrayList<String> createTestCase(ArrayList row) {
		ArrayList<String> csvData = new ArrayList<String>();
		// Cells 0 to 3 are copied and cell 4 is not used. Cell 5 must hold a Schedule or the cast
		// fails. The result has seven cells, the last two blank.
		csvData.add(0, this.getStringValue(row, 0));
		csvData.add(1, this.getStringValue(row, 1));
		csvData.add(2, this.getStringValue(row, 2));
		csvData.add(3, this.getStringValue(row, 3));
		csvData.add(4, this.createSchedule((Schedule) row.get(5)));
		csvData.add(5, "");
		csvData.add(6, "");
		return csvData;
	}

	/**
	 * 実行スケジュール情報を変換します。
	 * @param schedule スケジュール情報
	 * @return 実行スケジュール文字列
	 */
	protected String createSchedule(Schedule schedule) {
		String ret = "";

		// スケジュールの種類によって、フォーマットを決めて表示する
		if (schedule.getType() == 0) {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
			if (schedule.getDate() instanceof java.util.Date) {
				ret = format.format(schedule.getDate());
			}
		} else if (schedule.getType() == 1) {
			// The label is wrapped in single quotes so SimpleDateFormat prints it as literal text
			// instead of reading its letters as pattern fields.
			SimpleDateFormat format = new SimpleDateFormat("dd'" + com.clustercontrol.util.Messages.getString("monthday") + "' HH:mm");
			if (schedule.getDate() instanceof java.util.Date) {
				ret = format.format(schedule.getDate());
			}
		} else if (schedule.getType() == 2) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			if (schedule.getDate() instanceof java.util.Date) {
				ret = format.format(schedule.getDate());
			}
		} else if (schedule.getType() == 3) {
			SimpleDateFormat format = new SimpleDateFormat("mm'" + com.clustercontrol.util.Messages.getString("minute") + "'");
			if (schedule.getDate() instanceof java.util.Date) {
				ret = format.format(schedule.getDate());
			}
		} else if (schedule.getType() == 4) {
			SimpleDateFormat format = new SimpleDateFormat(" HH:mm");
			if (schedule.getDate() instanceof java.util.Date) {
				// The leading space in the pattern separates the day-of-week name from the time.
				ret = DayOfWeekConstant.typeToString(schedule.getDayOfWeek()) + format.format(schedule.getDate());
			}
		}

		return ret;
	}

	/**
	 * Object型（Strin型想定）の値をString型に変換します。
	 * Object型がString型以外であれば、空文字を返します。
	 * @param scheduleInfo スケジュール情報
	 * @param idx インデックス
	 * @return String型文字列
	 */
	public String getStringValue(ArrayList scheduleInfo, int idx) {
		// The size check guards against rows shorter than idx+1; null cells and non-String cells
		// also yield an empty string.
		if (scheduleInfo.size() > idx 
				&& scheduleInfo.get(idx) instanceof String) {
			return (String) scheduleInfo.get(idx);
		} else {
			return "";
		}
	}

	/**
	 * ジョブスケジュール情報を取得します。
	 * 
	 * @return ジョブスケジュール情報
	 */
	protected ArrayList getScheduleList() {
		JobController jobController = EjbConnectionManager.getConnectionManager().getJobController();

		ArrayList scheduleList = null;
		try {
			scheduleList = jobController.getScheduleList();
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return scheduleList;
	}

}
