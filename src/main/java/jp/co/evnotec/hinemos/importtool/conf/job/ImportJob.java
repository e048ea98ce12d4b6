/*
 * Imports job definitions from five CSV files in the configured import directory and registers
 * them with the manager as one job tree. importJob loads every file into the fields, then builds a
 * JobTreeItem tree: an unnamed root, a "job" item, then each job unit with its descendants linked
 * through a parent-ID column. The createJob*Data methods read the fields while the tree is built,
 * so they depend on importJob having loaded them first. Wait-rule, facility-ID and notify-ID
 * checks run in that order, and registration happens only if all three pass. Duplicate or
 * over-long job IDs and registration failures end the process with System.exit.
 */
package jp.co.evnotec.hinemos.importtool.conf.job;

import com.clustercontrol.bean.EndStatusConstant;
import com.clustercontrol.bean.JobConstant;
import com.clustercontrol.bean.JobParamTypeConstant;
import com.clustercontrol.bean.JudgmentObjectConstant;
import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.jobmanagement.bean.ConditionTypeConstant;
import com.clustercontrol.jobmanagement.bean.JobCommandInfo;
import com.clustercontrol.jobmanagement.bean.JobEndStatusInfo;
import com.clustercontrol.jobmanagement.bean.JobFileInfo;
import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobNotificationsInfo;
import com.clustercontrol.jobmanagement.bean.JobObjectInfo;
import com.clustercontrol.jobmanagement.bean.JobParameterInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.bean.JobWaitRuleInfo;
import com.clustercontrol.jobmanagement.bean.OperationConstant;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.JobUtil;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.SelectArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ジョブをインポートするクラスです。
 * 
 * 
 */
public class ImportJob {

	/**
	 * Shared by all instances; every progress and error message goes through Messages.getMsg
	 * before being logged.
	 */
	private static Log log = LogFactory.getLog(ImportJob.class);

	/**
	 * Rows of JOB.csv after the leading column is dropped: 0 job ID, 1 name, 2 description, 3 type
	 * label, 4 parent job ID, 5–11 end status, 12–20 wait rule, 21–28 command settings, 29–36 file
	 * transfer settings.
	 */
	private ArrayList<ArrayList<String>> jobInfo = null;

	/**
	 * Rows of JOB_WAIT.csv keyed by job ID in column 0, followed by judgment type, target job ID
	 * and value; a job may have several rows.
	 */
	private ArrayList<ArrayList<String>> waitInfo = null;

	/**
	 * Rows of JOB_NOTIFY.csv keyed by job ID in column 0; columns 1–4 hold priorities and 5–9
	 * notify IDs. Only the first row per job is used.
	 */
	private ArrayList<ArrayList<String>> notifyInfo = null;

	/**
	 * Rows of JOB_DELAY.csv keyed by job ID in column 0, with start-delay settings in 1–11 and
	 * end-delay settings in 12–24.
	 */
	private ArrayList<ArrayList<String>> delayInfo = null;

	// パラメータの情報
	private ArrayList<ArrayList<String>> paramInfo = null;

	/**
	 * Time values are parsed with this pattern first and with formatTime2 as the fallback.
	 * SimpleDateFormat is not thread-safe and both formats are instance fields, so one ImportJob
	 * must not be shared across threads.
	 */
	private SimpleDateFormat formatTime1 = new SimpleDateFormat("HH:mm:ss");

	private SimpleDateFormat formatTime2 = new SimpleDateFormat("HH:mm");

	/**
	 * コンストラクタです。
	 *
	 */
	public ImportJob() {
	}

	/**
	 * ジョブをインポートします。
	 * 
	 */
	public void importJob() {
		log.info(Messages.getMsg("Job.Start",
				new String[] { Messages.getMsg("ImportTool.Import") }));

		// All five files are read before any tree building, because the builder methods look rows
		// up in these fields by job ID.
		this.jobInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB.csv");

		this.waitInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB_WAIT.csv");

		this.notifyInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB_NOTIFY.csv");

		this.delayInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB_DELAY.csv");

		this.paramInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/JOB_PARAM.csv");
		// JOB, JOB_WAIT, JOB_NOTIFY and JOB_DELAY begin with the job unit ID, which ExportJob
		// writes ahead of the job ID; the job tree gives each job its unit, so it is dropped here.
		for (ArrayList<ArrayList<String>> rows : Arrays.asList(this.jobInfo, this.waitInfo, this.notifyInfo, this.delayInfo)) {
			// JOB_PARAM.csv is left out of this loop, so its column 0 is compared with the job ID
			// as read from the file.
			for (ArrayList<String> row : rows) {
				// An empty row has no element 0, and this call would throw
				// IndexOutOfBoundsException.
				row.remove(0);
			}
		}

		//ジョブツリー作成
		JobTreeItem jobTreeItem = this.createJobTree();

		//ジョブツリー上の待ち条件をチェック
		log.info(Messages.getMsg("Job.Check.WaitRule"));
		// The checks are nested so a failure skips every later check and registration, while the
		// end message below is still logged.
		if(JobUtil.checkWaitRule(jobTreeItem)){
			//ジョブツリー上のファシリティIDをチェック
			log.info(Messages.getMsg("Job.Check.FacilityID"));
			if(JobUtil.checkFacilityId(jobTreeItem)){
				//ジョブツリー上の通知IDをチェック
				log.info(Messages.getMsg("Job.Check.NotifyID"));
				if(JobUtil.checkNotifyId(jobTreeItem)){
					//ジョブ登録
					this.registerJob(jobTreeItem);
				}
			}
		}

		log.info(Messages.getMsg("Job.End",
				new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * ジョブツリーアイテムを作成します。
	 * 
	 * @return ジョブツリーアイテム
	 */
	public JobTreeItem createJobTree() {
		//先頭のアイテムの作成
		JobInfo parentInfo = new JobInfo("", "", -1);
		// The root has a null parent and type -1; createJobTree returns this root, not the "job"
		// item, so registerJob receives the whole tree.
		JobTreeItem top = new JobTreeItem(null, parentInfo);

		//「ジョブ」アイテムの作成
		JobInfo topInfo = new JobInfo("", com.clustercontrol.util.Messages.getString("job",
				Locale.getDefault()), -1);
		// Every job unit hangs under this "job" item, which createJobTree(row, parent) uses as the
		// scope for its duplicate-ID search.
		JobTreeItem topJob = new JobTreeItem(top, topInfo);

		//最上位のjobunitからインポートするツリーを作成
		ArrayList<ArrayList<String>> jobunit = SelectArrayList.select(this.jobInfo, 3,
				com.clustercontrol.util.Messages.getString("jobunit", Locale.getDefault()));
		// Only rows whose type column equals the localized "jobunit" label start a subtree; every
		// other row is reached only through its parent-ID column.
		for (ArrayList<String> row : jobunit) {
			this.createJobTree(row, topJob);
		}

		return top;
	}

	/**
	 * ジョブツリーアイテムを作成します。
	 * 
	 * @param jobInfo
	 * @param parent
	 */
	protected void createJobTree(ArrayList<String> jobInfo, JobTreeItem parent) {
		//「ジョブ」直下で、ジョブIDが一致するジョブが無いか否か検索
		JobTreeItem top = JobUtil.getTopJobTreeItem(parent);
		// The search runs before the new item is attached, so a job is compared only with jobs
		// already in the tree. A row naming itself as its own parent is stopped here: with job A
		// already added, the recursive call for A finds A and exits with code 14. Cycles such as
		// A→B→A end the same way.
		if(JobUtil.findJobId(jobInfo.get(0), top)){
			//重複している場合は、エラーメッセージを表示して終了
			log.error(Messages.getMsg("ImportTool.Job.3", new String[] { jobInfo.get(0) }));
			System.exit(14);
		}

		JobInfo ji = this.createJobData(jobInfo);
		// The item is attached to parent before its children are built, so the recursive duplicate
		// search below can see it.
		JobTreeItem item = new JobTreeItem(parent, ji);

		// Children are rows whose column 4 holds this job's ID; they are built depth-first, in
		// file order.
		ArrayList<ArrayList<String>> jobUnitList = SelectArrayList.select(this.jobInfo, 4,
				jobInfo.get(0));
		for (ArrayList<String> row : jobUnitList) {
			this.createJobTree(row, item);
		}
	}

	/**
	 * Builds one JobInfo from a JOB.csv row. The sub-builders read result.getType(), so they must
	 * run after the constructor has set the type.
	 */
	protected JobInfo createJobData(ArrayList<String> data) {
		log.info(Messages.getMsg("JobID", new String[] { data.get(0) }));

		// The type comes from the label in column 3; JobConstant.stringToType converts it to the
		// number that the sub-builders compare against 0, 2 and 3.
		JobInfo result = new JobInfo(data.get(0), data.get(1), JobConstant.stringToType(data.get(3)));

		// When the value returned by checkLength differs from the input, the ID is treated as too
		// long. An over-long ID stops the import with exit code 20, unlike name and description,
		// which only produce a warning.
		String id = CheckString.checkLength(data.get(0), 64);
		if (!id.equals(data.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("job.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		result.setName(id);

		// The name and description are stored as checkLength returns them, after a warning if they
		// changed.
		String name = CheckString.checkLength(data.get(1), 64);
		if (!name.equals(data.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("job.name"), "64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		result.setName(name);

		String description = CheckString.checkLength(data.get(2), 256);
		if (!description.equals(data.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("description"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		result.setDescription(description);

		result.setWaitRule(this.createJobWaitRuleData(data, result));
		result.setCommand(this.createJobCommandData(data, result));
		result.setFile(this.createJobFileData(data, result));
		result.setNotifications(this.createJobNotificationsData(data));
		result.setEndStatus(this.createJobEndStatusData(data));
		// Runs last; it returns null unless the job's type is 0 and JOB_PARAM.csv has rows for
		// this ID.
		result.setParam(this.createJobParameterData(data, result));

		return result;
	}

	/**
	 * ジョブ変数設定情報を生成します。
	 * @param data
	 * @param jobInfo
	 * @return ジョブ変数設定情報のリスト（設定なしの場合はnull）
	 */
	protected ArrayList<JobParameterInfo> createJobParameterData(ArrayList<String> data,
			JobInfo jobInfo) {
		JobParameterInfo parameterInfo = null;
		ArrayList<JobParameterInfo> jobParameterInfoArray = null;
		// Each matching row gives one parameter: ID in column 1, type label in column 2, value in
		// 3, description in 4.
		ArrayList<ArrayList<String>> jobParameterList = SelectArrayList.select(this.paramInfo, 0,
				data.get(0));
		if (jobInfo.getType() == 0 && jobParameterList.size() > 0) {
			jobParameterInfoArray = new ArrayList<>();

			for (ArrayList<String> jobParameterData : jobParameterList) {
				parameterInfo = new JobParameterInfo();
				parameterInfo.setParamId(jobParameterData.get(1));
				parameterInfo.setType(JobParamTypeConstant.stringToType(jobParameterData.get(2)));
				parameterInfo.setValue(jobParameterData.get(3));
				parameterInfo.setDescription(jobParameterData.get(4));
				jobParameterInfoArray.add(parameterInfo);
			}

		}
		return jobParameterInfoArray;
	}

	/**
	 * Always returns three entries, types 0, 1 and 2. The first two take value, range start and
	 * range end from columns 5–7 and 8–10; type 2 takes only column 11, with its range fixed at
	 * 0–0. An empty or non-numeric cell makes Integer.parseInt throw NumberFormatException, which
	 * is not caught and aborts the import.
	 */
	protected ArrayList<JobEndStatusInfo> createJobEndStatusData(ArrayList<String> data) {

		// 戻り値の初期化
		ArrayList<JobEndStatusInfo> result = new ArrayList<>();

		JobEndStatusInfo info0 = new JobEndStatusInfo();
		info0.setType(0);
		info0.setValue(Integer.parseInt(data.get(5)));
		info0.setStartRangeValue(Integer.parseInt(data.get(6)));
		info0.setEndRangeValue(Integer.parseInt(data.get(7)));
		result.add(info0);

		JobEndStatusInfo info1 = new JobEndStatusInfo();
		info1.setType(1);
		info1.setValue(Integer.parseInt(data.get(8)));
		info1.setStartRangeValue(Integer.parseInt(data.get(9)));
		info1.setEndRangeValue(Integer.parseInt(data.get(10)));
		result.add(info1);

		JobEndStatusInfo info2 = new JobEndStatusInfo();
		info2.setType(2);
		info2.setValue(Integer.parseInt(data.get(11)));
		info2.setStartRangeValue(0);
		info2.setEndRangeValue(0);
		result.add(info2);

		return result;

	}

	/**
	 * Returns null when the job has no JOB_NOTIFY row; otherwise it returns exactly four entries,
	 * types 0–3, all sharing one notify group ID.
	 */
	protected ArrayList<JobNotificationsInfo> createJobNotificationsData(ArrayList<String> data) {
		ArrayList<JobNotificationsInfo> result = null;

		ArrayList<ArrayList<String>> jobNotifyList = SelectArrayList.select(this.notifyInfo, 0,
				data.get(0));
		if (jobNotifyList.size() > 0) {
			// ジョブIDからグループIDを生成
			ArrayList<String> jobNotify = jobNotifyList.get(0);
			// The group ID is derived from the job ID alone, so it is the same for every entry
			// built below.
			String notifyGroupId = NotifyRelationInfo.createNotifyGroupIdJob(data.get(0),
			0);

			Collection<NotifyRelationInfo> notifies = new ArrayList<>();
			// 5～9列目の通知IDを通知タイプ0～4として設定
			for (int i = 5; i<10; i++) {
				// The instanceof test also rejects null cells, and the size test allows short
				// rows. For example, IDs in columns 5 and 7 only give two relations, with notify
				// types 0 and 2.
				if (jobNotify.size()>i && jobNotify.get(i) instanceof String &&
				 jobNotify.get(i).length() > 0) {
					NotifyRelationInfo notify = new NotifyRelationInfo();
					notify.setNotifyId(jobNotify.get(i));
					notify.setNotifyGroupId(notifyGroupId);
						notify.setNotifyFlg(0);
					// 通知対象となる状態の設定
					if (i == 5) {
						notify.setNotifyType(0);
					} else if (i == 6) {
						notify.setNotifyType(1);
					} else if (i == 7) {
						notify.setNotifyType(2);
					} else if (i == 8) {
						notify.setNotifyType(3);
					} else if (i == 9) {
						notify.setNotifyType(4);
					}

					notifies.add(notify);
				}
			}
			result = new ArrayList<>();
			// Priorities come from columns 2, 3 and 4 for types 0–2, while type 3 takes column 1.
			for (int i = 0; i<4; i++) {
				JobNotificationsInfo info = new JobNotificationsInfo();
				if (i==0) {
					info.setType(0);
					info.setPriority(PriorityConstant.stringToType(jobNotify.get(2)));
				} else if (i==1) {
					info.setType(1);
					info.setPriority(PriorityConstant.stringToType(jobNotify.get(3)));
				} else if (i==2) {
					info.setType(2);
					info.setPriority(PriorityConstant.stringToType(jobNotify.get(4)));
				} else if (i==3) {
					info.setType(3);
					info.setPriority(PriorityConstant.stringToType(jobNotify.get(1)));
				}
				info.setNotifyGroupId(notifyGroupId);
				// Only the type 0 entry carries the notify relations; the other three have just
				// priority and group ID.
				if (info.getType() == 0) {
					info.setNotifyId(notifies);
				}
				result.add(info);
			}
		}

		return result;
	}

	/**
	 * Returns settings only for type 3 rows with at least 37 columns, since index 36 is the last
	 * one read; every other row gives null.
	 */
	protected JobFileInfo createJobFileData(ArrayList<String> data, JobInfo jobInfo) {
		JobFileInfo result = null;

		if (jobInfo.getType() == 3 && data.size() >= 37) {
			result = new JobFileInfo();

			//処理方法
			if (com.clustercontrol.util.Messages.getString("scope.process.all.nodes").compareTo(
					data.get(32)) == 0) {
				result.setProcessingMethod(0);
			} else {
				result.setProcessingMethod(1);
			}

			//転送元ノード
			result.setSrcFacilityID(data.get(29));

			//転送先ノード
			result.setDestFacilityID(data.get(31));

			//転送元ファイル
			result.setSrcFile(data.get(30));

			//転送元作業フォルダ
			result.setSrcWorkDir("");

			//転送先フォルダ
			result.setDestDirectory(data.get(33));

			//転送先作業フォルダ
			result.setDestWorkDir("");

			//圧縮転送
			result.setCompressionFlg(YesNoConstant.stringToType(data.get(34)));

			//ファイルチェック
			result.setCheckFlg(YesNoConstant.stringToType(data.get(35)));

			//実行ユーザ
			result.setUser(data.get(36));
		}

		return result;
	}

	protected JobCommandInfo createJobCommandData(ArrayList<String> data, JobInfo jobInfo) {
		JobCommandInfo result = null;

		// Needs type 2 and at least 29 columns, because index 28 is read; otherwise the result is
		// null.
		if (jobInfo.getType() == 2 && data.size() >= 29) {
			result = new JobCommandInfo();

			//スコープ指定
			if (com.clustercontrol.util.Messages.getString("fixed.value")
					.compareTo(data.get(21)) == 0) {
				result.setFacilityID(data.get(22));
			} else {
				result.setFacilityID("${FACILITY_ID}");
			}

			//処理方法
			if (com.clustercontrol.util.Messages.getString("scope.process.all.nodes").compareTo(
					data.get(23)) == 0) {
				result.setProcessingMethod(0);
			} else {
				result.setProcessingMethod(1);
			}

			//開始コマンド
			result.setStartCommand(data.get(24));

			//停止コマンド
			result.setStopCommand(data.get(25));

			//実行ユーザ
			result.setUser(data.get(26));

			//エラー終了判定
			result.setErrorEndFlg(YesNoConstant.stringToType(data.get(27)));

			//エラー終了コード
			result.setErrorEndValue(Integer.parseInt(data.get(28)));
		}

		return result;
	}

	/**
	 * Jobs of type 0 get no wait rule (null); every other type gets one, even when the row and the
	 * side files add no settings.
	 */
	protected JobWaitRuleInfo createJobWaitRuleData(ArrayList<String> data, JobInfo jobInfo) {
		JobWaitRuleInfo result = null;

		ArrayList<ArrayList<String>> jobDelayList = SelectArrayList.select(this.delayInfo, 0,
				data.get(0));

		if (jobInfo.getType() != 0) {
			result = new JobWaitRuleInfo();

			// Columns 12–20 are read only when the row has more than 20 columns. An empty cell
			// leaves the JobWaitRuleInfo default in place instead of setting a value.
			if (data.size() > 20) {

				// 保留
				if (data.get(18) instanceof String && data.get(18).length() > 0) {
					result.setSuspend(YesNoConstant.stringToType(data.get(18)));
				}
				// 開始時条件
				if (data.get(12) instanceof String && data.get(12).length() > 0) {
					result.setCondition(ConditionTypeConstant.stringToType(data.get(12)));
				}
				// 終了モード　終了時条件
				if (data.get(13) instanceof String && data.get(13).length() > 0) {
					result.setEndCondition(YesNoConstant.stringToType(data.get(13)));
				}
				// 終了値
				if (data.get(14) instanceof String && data.get(14).length() > 0) {
					result.setEndValue(Integer.parseInt(data.get(14)));
				}
				// スキップ
				if (data.get(19) instanceof String && data.get(19).length() > 0) {
					result.setSkip(YesNoConstant.stringToType(data.get(19)));
				}
				// 終了値
				if (data.get(20) instanceof String && data.get(20).length() > 0) {
					result.setSkipEndValue(Integer.parseInt(data.get(20)));
				}
				// カレンダ
				if (data.get(15) instanceof String && data.get(15).length() > 0) {
					result.setCalendar(YesNoConstant.stringToType(data.get(15)));
				}
				// カレンダID
				if (data.get(16) instanceof String && data.get(16).length() > 0) {
					result.setCalendarId(data.get(16));
				}
				//終了値
				if (data.get(17) instanceof String && data.get(17).length() > 0) {
					result.setCalendarEndValue(Integer.parseInt(data.get(17)));
				}
			}

			if (jobDelayList.size() > 0) {
				// Only the first delay row for a job is used, and every column from 1 to 24 must
				// be present and parse.
				ArrayList<String> jobDelay = jobDelayList.get(0);
				// START_DELAY_UNSPECIFIED_FLG
				result.setStart_delay(YesNoConstant.stringToType(jobDelay.get(1)));
				// START_DELAY_SESSION_FLG
				result.setStart_delay_session(YesNoConstant.stringToType(jobDelay.get(2)));
				// START_DELAY_SESSION_VALUE
				result.setStart_delay_session_value(Integer.parseInt(jobDelay.get(3)));
				// START_DELAY_TIME_FLG
				result.setStart_delay_time(YesNoConstant.stringToType(jobDelay.get(4)));
				// START_DELAY_TIME
				try {
					// "09:30:00" parses with the first pattern, while "09:30" fails it and parses
					// with the second. If both fail, the start delay time is left unset without
					// any log message.
					result.setStart_delay_time_value(formatTime1.parse(jobDelay.get(5)));
				} catch (ParseException e) {
					try {
						result.setStart_delay_time_value(formatTime2.parse(jobDelay.get(5)));
					} catch (ParseException e1) {
					}
				}
				// START_DELAY_CONDITION_TYPE
				result.setStart_delay_condition_type(ConditionTypeConstant.stringToType(jobDelay
						.get(6)));
				// START_DELAY_NOTIFY_FLG
				result.setStart_delay_notify(YesNoConstant.stringToType(jobDelay.get(7)));
				// START_DELAY_NOTIFY_PRIORITY
				result.setStart_delay_notify_priority(PriorityConstant.stringToType(jobDelay.get(8)));
				// START_DELAY_OPERATION_FLG
				result.setStart_delay_operation(YesNoConstant.stringToType(jobDelay.get(9)));
				// START_DELAY_OPERATION_TYPE
				result.setStart_delay_operation_type(OperationConstant.stringToType(jobDelay.get(10)));
				// START_DELAY_OPERATION_END_VALUE
				result.setStart_delay_operation_end_value(Integer.parseInt(jobDelay.get(11)));

				// END_DELAY_UNSPECIFIED_FLG
				result.setEnd_delay(YesNoConstant.stringToType(jobDelay.get(12)));
				// END_DELAY_SESSION_FLG
				result.setEnd_delay_session(YesNoConstant.stringToType(jobDelay.get(13)));
				// END_DELAY_SESSION_VALUE
				result.setEnd_delay_session_value(Integer.parseInt(jobDelay.get(14)));
				// END_DELAY_JOB_FLG
				result.setEnd_delay_job(YesNoConstant.stringToType(jobDelay.get(15)));
				// END_DELAY_JOB_VALUE
				result.setEnd_delay_job_value(Integer.parseInt(jobDelay.get(16)));
				// END_DELAY_TIME_FLG
				result.setEnd_delay_time(YesNoConstant.stringToType(jobDelay.get(17)));
				// END_DELAY_TIME
				try {
					result.setEnd_delay_time_value(formatTime1.parse(jobDelay.get(18)));
				} catch (ParseException e) {
					try {
						result.setEnd_delay_time_value(formatTime2.parse(jobDelay.get(18)));
					} catch (ParseException e1) {
					}
				}
				// END_DELAY_CONDITION_TYPE
				result.setEnd_delay_condition_type(ConditionTypeConstant.stringToType(jobDelay
						.get(19)));
				// END_DELAY_NOTIFY_FLG
				result.setEnd_delay_notify(YesNoConstant.stringToType(jobDelay.get(20)));
				// END_DELAY_NOTIFY_PRIORITY
				result.setEnd_delay_notify_priority(PriorityConstant.stringToType(jobDelay.get(21)));
				// END_DELAY_OPERATION_FLG
				result.setEnd_delay_operation(YesNoConstant.stringToType(jobDelay.get(22)));
				// END_DELAY_OPERATION_TYPE
				result.setEnd_delay_operation_type(OperationConstant.stringToType(jobDelay.get(23)));
				// END_DELAY_OPERATION_END_VALUE
				result.setEnd_delay_operation_end_value(Integer.parseInt(jobDelay.get(24)));
			}

			// All JOB_WAIT rows for the job become wait objects, in file order.
			ArrayList<ArrayList<String>> jobObjectList = SelectArrayList
					.select(this.waitInfo, 0, data.get(0));

			ArrayList<JobObjectInfo> resultObject = new ArrayList<>();
			if (jobObjectList.size() > 0) {
				for (ArrayList<String> jobObject : jobObjectList) {
					JobObjectInfo objectInfo = new JobObjectInfo();
					objectInfo.setType(JudgmentObjectConstant.stringToType(jobObject.get(1)));

					// Type 0 reads column 3 as an end-status label, type 1 reads it as an integer,
					// and type 2 reads it as a time using the same two-pattern fallback as above.
					// Any other type keeps only its type.
					if (objectInfo.getType() == 0) {
						objectInfo.setJobId(jobObject.get(2));
						objectInfo.setValue(EndStatusConstant.stringToType(jobObject.get(3)));
					} else if (objectInfo.getType() == 1) {
						objectInfo.setJobId(jobObject.get(2));
						objectInfo.setValue(Integer.parseInt(jobObject.get(3)));
					} else if (objectInfo.getType() == 2) {

						try {
							objectInfo.setTime(formatTime1.parse(jobObject.get(3)));
						} catch (ParseException e) {
							try {
								objectInfo.setTime(formatTime2.parse(jobObject.get(3)));
							} catch (ParseException e1) {
							}
						}
					}
					resultObject.add(objectInfo);
				}
			}
			// The object list is always set, even when it is empty.
			result.setObject(resultObject);
		}

		return result;
	}

	//ジョブの登録
	protected void registerJob(JobTreeItem manager) {
		log.info(Messages.getMsg("Job.Register.Start"));

		// The whole tree, including the unnamed root, goes to the manager in one call.
		JobController jobController = EjbConnectionManager.getConnectionManager().getJobController();
		try {
			jobController.registerJob(manager);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// A failed registration uses exit code 14, the same code as a duplicate job ID.
			System.exit(14);
		}

		log.info(Messages.getMsg("Job.Register.End"));
	}
}
