/*
 * Imports job schedules from JOB_SCHEDULE.csv into the manager. importSchedule reads every CSV
 * row, fetches the job tree and the existing schedule list once, then turns each row into a
 * ScheduleInfo and adds or modifies it. createScheduleInfo depends on the jobTreeItem field and
 * checkScheduleList on the scheduleList field, so both must be loaded before any row is converted
 * or registered. An over-long ID or an unknown job ID ends the process with exit code 20, and a
 * failed manager call ends it with exit code 14. Missing time fields make createScheduleInfo log
 * an error and return null.
 */
package jp.co.evnotec.hinemos.importtool.conf.job;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.bean.ScheduleInfo;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.JobUtil;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportSchedule {
	private static Log log = LogFactory.getLog( ImportSchedule.class );

	/** Field info variable. */
	private ArrayList<ArrayList<String>> scheduleInfo = null;

	/** ClusterControl Schedule List variable. */
	private ArrayList	scheduleList = null;

	/** ClusterControl JobTreeInfo variable. */
	private JobTreeItem jobTreeItem = null;

	/**
	 * Import Schedule
	 */
	public void importSchedule(){
		log.info(Messages.getMsg("Job.Schedule.Start", new String[] {Messages.getMsg("ImportTool.Import")}));

		// Read Csv File
		scheduleInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB_SCHEDULE.csv");

		// Get Job Tree List
		jobTreeItem = getJobTree();

		// Get Schedule List
		scheduleList = getScheduleList();

		// Rows are handled in file order, and each one is sent to the manager before the next is
		// converted, so if a later row exits the process, earlier rows stay registered.
		for (ArrayList<String> val : scheduleInfo) {
			registerSchedule(createScheduleInfo(val));
		}

		log.info(Messages.getMsg("Job.Schedule.End", new String[] {Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * CSVファイルの行情報をもとにScheduleInfo作成
	 *
	 * @param info スケジュール情報の行配列
	 *
	 * @return ScheduleInfo スケジュール情報
	 */
	public ScheduleInfo createScheduleInfo(ArrayList<String> info) {
		ScheduleInfo scheduleInfo = new ScheduleInfo();
		String strCheck = null;

		// ※ check Length is required.
		strCheck = CheckString.checkLength(info.get(0), 80);
		// When checkLength returns something other than the input, the schedule ID is treated as
		// longer than 80 characters; unlike the name check below, this stops the import.
		if (!strCheck.equals(info.get(0))) {
			String[] args = {
					com.clustercontrol.util.Messages.getString("schedule.id"),
					"80" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		scheduleInfo.setId(strCheck);

		strCheck = CheckString.checkLength(info.get(1), 120);
		// An over-long name only logs a warning, and the value returned by checkLength is stored
		// instead of the raw column.
		if (!strCheck.equals(info.get(1))) {
			String[] args = {
					com.clustercontrol.util.Messages.getString("schedule.name"),
					"120" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		scheduleInfo.setName(strCheck);

		scheduleInfo.setJobId(info.get(2));

		// check JobId existence
		if(!JobUtil.findJobId(scheduleInfo.getJobId(), jobTreeItem)){
			// The job tree searched is the one fetched once in importSchedule, so a job must
			// already exist on the manager when the import starts.
			String[] args = {scheduleInfo.getId(), scheduleInfo.getJobId()};
			log.error(Messages.getMsg("ImportTool.Job.5", args));
			System.exit(20);
		}

		scheduleInfo.setJobName(info.get(3));
		scheduleInfo.setCalendarId(info.get(4));

		Schedule schedules = new Schedule();

		Integer month = null;
		Integer day = null;
		Integer hour = null;
		Integer minute = null;
		Integer dayOfWeek = null;

		// When column 5 equals the localized "time" label, the schedule is built from month, day,
		// hour and minute in columns 6 to 9; any other value selects a weekly schedule built from
		// columns 10 to 12.
		if(info.get(5).compareTo(com.clustercontrol.util.Messages.getString("time")) == 0 ){
			if(info.get(6).length() > 0){
				month = Integer.parseInt(info.get(6));				// set month
			}
			if(info.get(7).length() > 0){
				day = Integer.parseInt(info.get(7));				// set day
			}
			if(info.get(8).length() > 0){
				hour = Integer.parseInt(info.get(8));				// set time
			}
			if(info.get(9).length() > 0){
				minute = Integer.parseInt(info.get(9));				// set time
			}
			// set ScheduleType
			if(info.get(6).length() == 0 && info.get(7).length() == 0 && info.get(8).length() == 0){
				// every hour
			   schedules.setType(3);
			}else if(info.get(6).length() == 0 && info.get(7).length() == 0) {
				// every day
				schedules.setType(2);
			}else if(info.get(6).length() == 0 ) {
				// every month
				schedules.setType(1);
			}else{
				// specified month and day
				schedules.setType(0);
			}
			// check
			if(!(month instanceof Integer) && schedules.getType() == 0){
				log.error(com.clustercontrol.util.Messages.getString("message.job.26"));
				return null;
			}
			// A row with a month but a blank day gets type 0, so it fails here because type 0
			// needs a day.
			if(!(day instanceof Integer) && (schedules.getType() == 0 || schedules.getType() == 1)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.27"));
				return null;
			}
			// The blank leading columns decide the type. For example, month blank, day "15", hour
			// blank, minute "30" gives type 1, because column 7 is not blank. This check then
			// returns null, because type 1 needs an hour.
			if(!(hour instanceof Integer) && (schedules.getType() == 0 || schedules.getType() == 1 ||
					                          schedules.getType() == 2)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.28"));
				return null;
			}
			// Minute is required for every type, including hourly (type 3).
			if(!(minute instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.29"));
				return null;
			}
		}else{
			// day of week, hour and time
			schedules.setType(4);
			if(info.get(10).length() > 0){
				dayOfWeek = DayOfWeekConstant.stringToType(info.get(10));	// set day Of Week
			}
			if(info.get(11).length() > 0){
				hour = Integer.parseInt(info.get(11));				// set time
			}
			if(info.get(12).length() > 0){
				minute = Integer.parseInt(info.get(12));			// set time
			}
			// check
			if(!(dayOfWeek instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.37"));
				return null;
			}
			if(!(hour instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.28"));
				return null;
			}
			if(!(minute instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.29"));
				return null;
			}
		}

		// Calendar.getInstance starts from the current date and time, so a field not set below,
		// such as month, day and hour in an hourly schedule, keeps its current value in the stored
		// Date.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 0);
		if(month instanceof Integer){
			// Calendar months are zero-based, so CSV month 1 becomes January (0) and month 12
			// becomes 11.
			calendar.set(Calendar.MONTH, month.intValue()-1);
		}
		if(day instanceof Integer){
			calendar.set(Calendar.DAY_OF_MONTH, day.intValue());
		}
		if(hour instanceof Integer){
			calendar.set(Calendar.HOUR_OF_DAY, hour.intValue());
		}
		if(dayOfWeek instanceof Integer){
			calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek.intValue());
			// The day of week goes both into the calendar and onto the Schedule itself.
			schedules.setDayOfWeek(dayOfWeek);
		}
		// minute is non-null on every path that reaches this line, because both branches return
		// null when it is missing.
		calendar.set(Calendar.MINUTE, minute.intValue());
		calendar.set(Calendar.SECOND, 0);

		schedules.setDate(calendar.getTime());
		scheduleInfo.setSchedule(schedules);
		// Column 13 holds the valid flag text, converted by ValidConstant.stringToType.
		scheduleInfo.setValid(ValidConstant.stringToType(info.get(13)));
		return scheduleInfo;
	}

	/**
	 * Register Schedule Info.
	 *
	 * @param scheduleInfo
	 */
	protected void registerSchedule(ScheduleInfo scheduleInfo){
		Object[] args = null;
        JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		try{
			// A matching row in the list fetched at start-up means the schedule already exists, so
			// it is modified instead of added.
			ArrayList oldVal = checkScheduleList(scheduleInfo.getId());
			if(oldVal instanceof ArrayList){
				// Columns 8 and 7 of the existing row hold the creation date and user, which are
				// set on the new info so the modify keeps them.
				Date createDate = (Date)oldVal.get(8);
				String createUser = (String)oldVal.get(7);
				scheduleInfo.setCreateTime(createDate);
				scheduleInfo.setCreateUser(createUser);
				args = new Object[] { scheduleInfo.getId() };
				log.info(Messages.getMsg("ScheduleID", args) + " (" + Messages.getMsg("modify") + ")");
				controller.modifySchedule(scheduleInfo);
			}else{
				args = new Object[] { scheduleInfo.getId() };
				log.info(Messages.getMsg("ScheduleID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addSchedule(scheduleInfo);
			}
		}catch (Exception e) {
			// Any exception thrown inside the try, from the lookup or from the manager call, ends
			// the process with exit code 14.
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * Check Schedule ID existence
	 *
	 * @param scheduleId
	 */
	protected ArrayList checkScheduleList(String scheduleId){
		// IDチェック
		if(scheduleList instanceof ArrayList) {
			// Linear search that compares column 0 of each row exactly against the ID; a null
			// scheduleList gives null, the same as no match.
			for(Iterator it = scheduleList.iterator(); it.hasNext(); ){
				ArrayList list = (ArrayList) it.next();
				if(((String)list.get(0)).compareTo(scheduleId) == 0) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * Get Schedule List
	 * @return list
	 */
	protected ArrayList getScheduleList(){
        JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		ArrayList list = null;
		try{
			// importSchedule stores the result in scheduleList and uses it for every add-or-modify
			// decision in the run.
			list = controller.getScheduleList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

	/**
	 * Get Job Tree List
	 * @return JobTreeItem
	 */
	protected JobTreeItem getJobTree(){
        JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		JobTreeItem jobTreeItem = null;
		try{
			// Requests the tree with false and the JVM default locale; the tree is only used by
			// createScheduleInfo to check that job IDs exist.
			jobTreeItem = controller.getJobTree(false,
					 							Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return jobTreeItem;
	}
}
