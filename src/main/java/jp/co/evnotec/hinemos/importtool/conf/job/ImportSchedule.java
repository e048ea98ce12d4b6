/*
 * Imports job schedules from JOB_SCHEDULE.csv in the configured import directory into the manager
 * through the job controller. importSchedule loads the job tree and the current schedule list into
 * fields. It then turns each CSV row into a JobSchedule with createScheduleInfo, which checks the
 * row's job unit and job against that tree. registerSchedule then updates a schedule whose ID
 * already exists and adds one otherwise. Bad input ends the process with exit code 20, and a
 * failed manager call ends it with exit code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.job;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.jobmanagement.bean.JobSchedule;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.util.ArrayList;
import java.util.Calendar;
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

	private static Log log = LogFactory.getLog(ImportSchedule.class);

	/**
	 * コンストラクタ
	 */
	public ImportSchedule() {
	}

	/**
	 * Rows read from the CSV, one list of column strings per schedule; set by importSchedule.
	 */
	private ArrayList<ArrayList<String>> scheduleInfo = null;

	/**
	 * Schedules already on the manager, fetched once before any row is processed and searched by
	 * checkScheduleList; its elements are read as JobSchedule.
	 */
	private ArrayList scheduleList = null;

	/**
	 * Job tree fetched once per import; createScheduleInfo looks up job unit and job IDs in it, so
	 * it must be loaded before any row is converted.
	 */
	private JobTreeItem jobTreeItem = null;

	public void importSchedule(){

		log.info(Messages.getMsg("Job.Schedule.Start",new String[]{Messages.getMsg("ImportTool.Import")}));

		scheduleInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB_SCHEDULE.csv");

		// Both fetches come before the loop, so every row is checked and matched against one
		// snapshot instead of calling the manager per row.
		jobTreeItem = getJobTree();

		scheduleList = getScheduleList();

		Iterator<ArrayList<String>> iterSchedule = scheduleInfo.iterator();
		while (iterSchedule.hasNext()) {
			ArrayList<String> tmpSchedule = iterSchedule.next();

			JobSchedule jobSchedule = createScheduleInfo(tmpSchedule);
			// Null means a schedule field was blank and the reason is already logged; the run
			// stops with code 20, and rows handled before this one stay registered.
			if(jobSchedule == null){
				System.exit(20);
			}
			registerSchedule(jobSchedule);
		}

		log.info(Messages.getMsg("Job.Schedule.End",new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * ジョブスケジュールインポート 情報生成
	 * 
	 * @param scheduleInfo CSVスケジュール情報
	 * @return スケジュールインポート 情報生成
	 */
	public JobSchedule createScheduleInfo(ArrayList<String> scheduleInfo){

		// Columns read: 0 ID, 1 name, 2 job unit ID, 3 job ID, 4 job name, 5 calendar ID, 6
		// schedule kind, 7 to 10 month, day, hour and minute for the time kind, 11 to 13 day of
		// week, hour and minute for the weekly kind, 14 valid flag.
		JobSchedule jobSchedule = new JobSchedule();

		// スケジュールID
		java.lang.String id = CheckString.checkLength(scheduleInfo.get(0), 80);
		// An ID that checkLength shortens ends the run, while a shortened name below is only
		// warned about and stored in its shortened form.
		if(!id.equals(scheduleInfo.get(0))){
			String[] args = { com.clustercontrol.util.Messages.getString("schedule.id"), "80" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		jobSchedule.setId(id);

		// 説明
		java.lang.String name = CheckString.checkLength(scheduleInfo.get(1), 120);
		if(!name.equals(scheduleInfo.get(1))){
			String[] args = { com.clustercontrol.util.Messages.getString("schedule.name"), "120" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		jobSchedule.setName(name);

		// ジョブユニットID
		jobSchedule.setJobunitId(scheduleInfo.get(2));

		// チェック
		if(!JobUtil.findJobUnitId(jobSchedule.getJobunitId(), jobTreeItem)){
			String[] args = { jobSchedule.getId(), jobSchedule.getJobunitId() };
			log.error(Messages.getMsg("ImportTool.Job.6", args));
			System.exit(20);
		}

		// ジョブID
		jobSchedule.setJobId(scheduleInfo.get(3));

		// チェック
		if(!JobUtil.findJobId(jobSchedule.getJobId(), jobTreeItem)){
			String[] args = { jobSchedule.getId(), jobSchedule.getJobId() };
			log.error(Messages.getMsg("ImportTool.Job.5", args));
			System.exit(20);
		}

		// ジョブ名
		jobSchedule.setJobName(scheduleInfo.get(4));

		// カレンダID
		jobSchedule.setCalendarId(scheduleInfo.get(5));

		// スケジュール tab-box2（情報）
		Schedule schedule = new Schedule();
		Integer month= null;
		Integer day = null;
		Integer hour= null;
		Integer minute= null;
		Integer dayOfWeek= null;
		// The kind column is compared with the localized "time" label; any other text takes the
		// weekly branch. For example, month blank, day "15", hour "3" and minute "0" gives type 1,
		// and only minute filled gives type 3.
		if(scheduleInfo.get(6).compareTo(com.clustercontrol.util.Messages.getString("time")) == 0){
			// 月間
			// tab-box2（month）
			if(scheduleInfo.get(7).length() > 0)
				month = Integer.parseInt(scheduleInfo.get(7));
			// tab-box2（dom）
			if(scheduleInfo.get(8).length() > 0)
				day = Integer.parseInt(scheduleInfo.get(8));
			// tab-box2（h）
			if(scheduleInfo.get(9).length() > 0)
				hour = Integer.parseInt(scheduleInfo.get(9));
			// tab-box2（m）
			if(scheduleInfo.get(10).length() > 0)
				minute = Integer.parseInt(scheduleInfo.get(10));

			// 空欄の項目からスケジュール種別を決定（0:月, 1:日, 2:時, 3:分）
			if(scheduleInfo.get(7).length() == 0 && scheduleInfo.get(8).length() == 0 && scheduleInfo.get(9).length() == 0)
				schedule.setType(3);
			else if(scheduleInfo.get(7).length() == 0 && scheduleInfo.get(8).length() == 0)
				schedule.setType(2);
			else if(scheduleInfo.get(7).length() == 0)
				schedule.setType(1);
			else
				schedule.setType(0);

			// チェック
			if(!(month instanceof Integer)
					&& schedule.getType() == 0){
				log.error(com.clustercontrol.util.Messages.getString("message.job.26"));
				return null;
			}
			// The type comes from which fields are blank, so these checks fire when a blank sits
			// before a filled field: month "4" with day blank gives type 0, and the day check
			// returns null.
			if(!(day instanceof Integer)
					&& (schedule.getType() == 0 || schedule.getType() == 1)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.27"));
				return null;
			}
			if(!(hour instanceof Integer)
					&& (schedule.getType() == 0 || schedule.getType() == 1 || schedule.getType() == 2)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.28"));
				return null;
			}
			if(!(minute instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.29"));
				return null;
			}

		}else{
			// 週間
			schedule.setType(4);
			// tab-box2（dow）
			if(scheduleInfo.get(11).length() > 0)
				dayOfWeek = new Integer(DayOfWeekConstant.stringToType(scheduleInfo.get(11)));
			// tab-box2（h）
			if(scheduleInfo.get(12).length() > 0)
				hour = Integer.parseInt(scheduleInfo.get(12));
			// tab-box2（m）
			if(scheduleInfo.get(13).length() > 0)
				minute = Integer.parseInt(scheduleInfo.get(13));

			// チェック
			if(!(dayOfWeek instanceof Integer)){
				// The weekly kind requires day of week, hour and minute.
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

		// 日時設定
		Calendar cal = Calendar.getInstance();
		// The year is fixed to 0 and only the parsed fields are set, so fields left null keep the
		// current time's values from getInstance.
		cal.set(Calendar.YEAR, 0);
		// Calendar months are zero-based, so CSV month 4 is stored as 3.
		if(month instanceof Integer)
			cal.set(Calendar.MONTH, month - 1);
		if(day instanceof Integer)
			cal.set(Calendar.DAY_OF_MONTH, day);
		if(hour instanceof Integer)
			cal.set(Calendar.HOUR_OF_DAY, hour);
		if(dayOfWeek instanceof Integer){
			// The number from DayOfWeekConstant.stringToType is used as the DAY_OF_WEEK value and
			// also kept on the Schedule.
			cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			schedule.setDayOfWeek(dayOfWeek);
		}
		// minute is non-null here, since both branches reject a blank minute; seconds are zeroed.
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);

		schedule.setDate(cal.getTime());

		jobSchedule.setSchedule(schedule);

		// 有効/無効
		jobSchedule.setValid(ValidConstant.stringToType(scheduleInfo.get(14)));

		return jobSchedule;
	}

	/**
	 * ジョブスケジュールインポート 登録
	 * 
	 * @param jobSchedule ジョブスケジュール
	 */
	protected void registerSchedule(JobSchedule jobSchedule){

		JobController jobController = EjbConnectionManager.getConnectionManager().getJobController();

		try {
			// チェック
			JobSchedule dupSchedule = checkScheduleList(jobSchedule.getId());

			// A match hands its creation time and user to the new object, so modifySchedule
			// receives the original values.
			if(dupSchedule instanceof JobSchedule){
				// 更新
				jobSchedule.setCreateTime(dupSchedule.getCreateTime());
				jobSchedule.setCreateUser(dupSchedule.getCreateUser());

				Object[] args = { jobSchedule.getId() };
				log.info(Messages.getMsg("ScheduleID", args) + " (" + Messages.getMsg("modify") + ")");

				jobController.modifySchedule(jobSchedule);
			}else{
				// 登録
				Object[] args = { jobSchedule.getId() };
				log.info(Messages.getMsg("ScheduleID", args) + " (" + Messages.getMsg("add") + ")");

				jobController.addSchedule(jobSchedule);
			}

		} catch (Exception e) {
			// Any failure in the lookup or in the add or modify call ends the run with code 14.
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

	}

	/**
	 * ジョブスケジュールインポート 重複チェック
	 * 
	 * @param id スケジュールID
	 * @return 登録済みのジョブスケジュール（なければnull）
	 */
	protected JobSchedule checkScheduleList(String id){

		// Returns the first schedule whose ID equals the given one exactly; a null list or no
		// match gives null, which registerSchedule treats as a new schedule.
		if(scheduleList instanceof ArrayList){
			Iterator<JobSchedule> iter = scheduleList.iterator();
			while (iter.hasNext()) {
				JobSchedule jobSchedule = iter.next();
				if(jobSchedule.getId().compareTo(id) == 0){
					return jobSchedule;
				}
			}
		}

		return null;
	}

	/**
	 * ジョブスケジュールインポート 一覧取得
	 * 
	 * @return ジョブスケジュール一覧
	 */
	protected ArrayList getScheduleList(){

		JobController jobController = EjbConnectionManager.getConnectionManager().getJobController();
		ArrayList jobScheduleList = null;

		try {
			jobScheduleList = jobController.getScheduleList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return jobScheduleList;
	}

	/**
	 * ジョブ情報を取得します。
	 * 
	 * @return ジョブ情報
	 */
	protected JobTreeItem getJobTree()
	{
		JobController jobController = EjbConnectionManager.getConnectionManager().getJobController();
		JobTreeItem jobTree = null;

		try {
			// The job tree is requested with the JVM's default locale.
			jobTree = jobController.getJobTree(false, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return jobTree;
	}
}
