/*
 * Exports the job schedules returned by the job controller into one CSV file. exportSchedule
 * fetches the list, turns each JobSchedule into a row with createCsvFormat, sorts the rows on the
 * ID column and hands them to WriteCsvFile. createCsvFormat passes the timing columns to
 * createSchedule. An exception from the manager's schedule call is logged and ends the process
 * with exit status 14 instead of returning.
 */
package jp.co.evnotec.hinemos.export.conf.job;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.jobmanagement.bean.JobSchedule;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportSchedule {

	// ログ
	private static Log log = LogFactory.getLog(ExportSchedule.class);

	public void exportSchedule() {

		log.info(Messages.getMsg("Job.Schedule.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));

		// Collected rows, one list of 15 strings per schedule: six identity columns, eight timing
		// columns and the valid flag.
		ArrayList<ArrayList<String>> scheduleAll = new ArrayList<>();

		//マスタデータの取得と文字列に変換
		ArrayList scheduleList = getScheduleList();
		// instanceof is false for null, so a null list skips the loop and the sort, and
		// writeCsvFile is then called with no rows.
		if (scheduleList instanceof ArrayList<?>) {
			for (JobSchedule schedule : (ArrayList<JobSchedule>)scheduleList) {

				Object[] message = new Object[1];
				message[0] = schedule.getId();
				log.info(Messages.getMsg("ScheduleID", message));

				//マスタデータを文字列に変換
				ArrayList<String> scheduleString = createCsvFormat(schedule);
				scheduleAll.add(scheduleString);
			}

			//ソート
			Collections.sort(scheduleAll, new StringListComparator(0));
		}

		//ファイル出力
		String appendTimeStamp = "";
		// When the setting is "on" in any letter case, the name gets a suffix of an underscore,
		// eight date digits, an underscore and six time digits, so separate runs do not reuse the
		// same file name.
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			appendTimeStamp = "_" + dateformat.format(new java.util.Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/JOB_SCHEDULE" + appendTimeStamp + ".csv", scheduleAll);

		log.info(Messages.getMsg("Job.Schedule.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	public ArrayList<String> createCsvFormat(JobSchedule schedule) {
		ArrayList<String> scheduleString = new ArrayList<>();
		scheduleString.add(schedule.getId());
		scheduleString.add(schedule.getName());
		scheduleString.add(schedule.getJobunitId());
		scheduleString.add(schedule.getJobId());
		scheduleString.add(schedule.getJobName());
		scheduleString.add(schedule.getCalendarId());
		// createSchedule always adds exactly eight columns, so the valid flag stays in the last
		// column whatever the schedule type.
		scheduleString.addAll(createSchedule(schedule.getSchedule()));
		scheduleString.add(ValidConstant.typeToString(schedule.getValid()));
		return scheduleString;
	}

	/**
	 * スケジュール情報をCSVに出力するため、文字列に変換します。<BR>
	 * 
	 * @param object スケジュール情報
	 * @return スケジュール情報の文字列
	 */
	protected ArrayList<String> createSchedule(Schedule object) {

		ArrayList<String> schedule = new ArrayList<String>();
		// The first timing column is a localized label: the "weekday" message for type 4 and the
		// "time" message for every other type.
		if(object.getType() == 4) {
			schedule.add(com.clustercontrol.util.Messages.getString("weekday"));
		}
		else {
			schedule.add(com.clustercontrol.util.Messages.getString("time"));
		}

		if(object.getDate() instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(object.getDate());
			// DecimalFormat("00") pads to two digits, so minute 5 is written as "05".
			DecimalFormat df = new DecimalFormat("00");

			// Columns two to five hold month, day, hour and minute, and each type fills only a
			// trailing part: type 0 fills all four, 1 starts at day, 2 starts at hour, 3 writes
			// the minute only, and any other type leaves them blank. Example: type 2 at 09:05
			// gives "", "", "09", "05".
			if(object.getType() == 0) {
				// Calendar.MONTH is zero-based, so March (2) is written as "03".
				schedule.add(df.format(cal.get(Calendar.MONTH) + 1));
				schedule.add(df.format(cal.get(Calendar.DAY_OF_MONTH)));
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else if(object.getType() == 1) {
				schedule.add("");
				schedule.add(df.format(cal.get(Calendar.DAY_OF_MONTH)));
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else if(object.getType() == 2) {
				schedule.add("");
				schedule.add("");
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else if(object.getType() == 3) {
				schedule.add("");
				schedule.add("");
				schedule.add("");
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else {
				schedule.add("");
				schedule.add("");
				schedule.add("");
				schedule.add("");
			}

			// Columns six to eight hold the day of week, hour and minute, and only type 4 fills
			// them, with the day text taken from DayOfWeekConstant.
			if(object.getType() == 4) {
				schedule.add(DayOfWeekConstant.typeToString(object.getDayOfWeek()));
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else {
				schedule.add("");
				schedule.add("");
				schedule.add("");
			}
		}
		else {
			// With no date all seven value columns are blank, so the list still has eight entries
			// and the later columns do not shift.
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
		}

		return schedule;
	}

	/**
	 * ArrayListから文字列を取得します。<BR>
	 * 取得方法：<BR>
	 * 1. ArrayListから指定した要素を取得<BR>
	 * 2. 取得した要素から文字列を取得<BR>     
	 * 
	 * @param a_arrayList 対象ArrayList
	 * @param a_elementNum 指定要素番号
	 * @return 文字列
	 */
	public String getStringValue(ArrayList a_arrayList, int a_elementNum){
		// 戻り値
		String ret = "";

		// 指定した要素が取得できる場合
		if(a_arrayList.size() > a_elementNum 
				&& a_arrayList.get(a_elementNum) instanceof String){

			// Only the upper bound is checked, so callers must pass a non-negative index. An index
			// past the end or an element that is not a String yields "".
			ret = (String) a_arrayList.get(a_elementNum);
		}
		return ret;
	}

	protected ArrayList getScheduleList() {
		JobController wrapper
		= EjbConnectionManager.getConnectionManager().getJobController();
		ArrayList objList = null;
		try {
			objList = wrapper.getScheduleList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// An exception from the remote call is logged and ends the JVM with status 14, so this
			// method returns only after that call succeeded.
			System.exit(14);
		}
		return objList;
	}
}
