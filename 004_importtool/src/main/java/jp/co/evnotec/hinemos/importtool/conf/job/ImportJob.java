/*
 * Reads job definitions from five CSV files in the configured input directory, builds a job tree
 * from them, checks it and registers it with the manager. The JOB rows become nested JobTreeItem
 * nodes, and createJobData fills each JobInfo by looking up rows for the same job ID in column 0
 * of the wait, delay, notify and parameter files. importJob must load all five files into the
 * fields before createJobTree runs, because createJobData reads them. Three JobUtil checks run in
 * order, and registration happens only when all of them pass. A duplicate ID or an over-long ID
 * ends the process with System.exit, and so does a failed registration.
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

public class ImportJob {
	/** 共通ログ */
	private static Log log = LogFactory.getLog( ImportJob.class );

	/**
	 * JOB rows: 0 ID, 1 name, 2 description, 3 type label, 4 parent ID, 5-11 end status values,
	 * 12-20 wait rule settings, 21-28 command settings, 29-36 file transfer settings.
	 */
	private ArrayList<ArrayList<String>> jobInfo = null;
	/**
	 * JOB_WAIT rows: 0 owning job ID, 1 judgment type, 2 target job ID, 3 end status, end value or
	 * time.
	 */
	private ArrayList<ArrayList<String>> waitInfo = null;
	/**
	 * JOB_NOTIFY rows: 0 job ID, 1-4 priorities, 5-9 notify IDs.
	 */
	private ArrayList<ArrayList<String>> notifyInfo = null;
	/**
	 * JOB_DELAY rows: 0 job ID, 1-24 start and end delay settings.
	 */
	private ArrayList<ArrayList<String>> delayInfo = null;
	/**
	 * JOB_PARAM rows: 0 job ID, 1 parameter ID, 2 type, 3 value, 4 description.
	 */
	private ArrayList<ArrayList<String>> paramInfo = null;

	/**
	 * Every time column is parsed with formatTime1 first and with formatTime2 only after a
	 * ParseException, so "09:30:15" and "09:30" are both accepted; if both fail, the time is left
	 * unset.
	 */
	private SimpleDateFormat formatTime1 = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat formatTime2 = new SimpleDateFormat("HH:mm");

	/**
	 * コンストラクタ
	 */
	public ImportJob(){

	}

	/**
	 * ジョブをインポートする
	 */
	public void importJob(){
		log.info(Messages.getMsg("ImportTool.Job.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

		//設定ファイルから読み込み
		this.jobInfo = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")+"/JOB.csv");
		this.waitInfo = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")+"/JOB_WAIT.csv");
		this.notifyInfo = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")+"/JOB_NOTIFY.csv");
		this.delayInfo = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")+"/JOB_DELAY.csv");
		this.paramInfo = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")+"/JOB_PARAM.csv");

		//ジョブツリーを作成
		JobTreeItem parent = this.createJobTree();

		//ジョブ待ち条件のチェック
		log.info(Messages.getMsg("ImportTool.Job.Check.WaitRule"));
		// The checks are nested, so each runs only when the previous one passed; when any returns
		// false nothing is registered, but the end message is still logged.
		if(JobUtil.checkWaitRule(parent)){

			//ファシリティIDのチェック
			log.info(Messages.getMsg("ImportTool.Job.Check.FacilityID"));
			if(JobUtil.checkFacilityId(parent)){

				//通知IDのチェック
				log.info(Messages.getMsg("ImportTool.Job.Check.NotifyID"));
				if(JobUtil.checkNotifyId(parent)){

					//ジョブの登録
					registerJob(parent);
				}
			}
		}

		log.info(Messages.getMsg("ImportTool.Job.End", new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * ジョブツリーを作成
	 * @return ジョブツリー
	 */
	public JobTreeItem createJobTree() {
		// Invisible top node with type -1 and empty ID; it is returned so that registration
		// receives the whole tree.
		JobInfo parentData = new JobInfo("", "", -1);
		JobTreeItem parent = new JobTreeItem(null, parentData);

		// Root node labelled with the localized "job" string, under which all job units hang.
		JobInfo root = new JobInfo("", com.clustercontrol.util.Messages.getString("job", Locale.getDefault()), -1);
		JobTreeItem rootId = new JobTreeItem(parent, root);

		// Top-level rows are those whose column 3 equals the localized "jobunit" label; each
		// becomes a child of the root, and recursion adds its descendants.
		for(ArrayList<String> job : SelectArrayList.select(this.jobInfo, 3, com.clustercontrol.util.Messages.getString("jobunit", Locale.getDefault()))){
			createJobTree(job, rootId);
		}
		return parent;
	}

	/**
	 * ジョブツリーを作成
	 */
	protected void createJobTree(ArrayList<String> job, JobTreeItem parent) {
		// The duplicate search starts from the item JobUtil.getTopJobTreeItem returns for parent,
		// so an ID already placed there stops the import with exit code 14.
		JobTreeItem parentId = JobUtil.getTopJobTreeItem(parent);

		if(JobUtil.findJobId(job.get(0), parentId)){
			log.error(Messages.getMsg("ImportTool.Job.3", new String[]{job.get(0)}));
			System.exit(14);
		}

		//ジョブ情報を取得
		JobInfo jobData = createJobData(job);
		JobTreeItem jobId = new JobTreeItem(parent, jobData);

		// Children are the rows whose column 4 equals this job's ID, built depth-first; a row
		// whose parent ID matches no job reached from a job unit is never visited.
		for(ArrayList<String> child : SelectArrayList.select(this.jobInfo, 4, job.get(0))){
			createJobTree(child, jobId);
		}
	}

	/**
	 * ジョブ情報を作成
	 * @param job ジョブ定義の行
	 * @return ジョブ情報
	 */
	protected JobInfo createJobData(ArrayList<String> job){
		log.info(Messages.getMsg("ImportTool.JobID", new String[]{job.get(0)}));

		//ジョブ
		JobInfo detail = new JobInfo(job.get(0), job.get(1), JobConstant.stringToType(job.get(3)));

		//ジョブID
		String id = CheckString.checkLength(job.get(0), 64);
		// When CheckString.checkLength returns something other than the input, an ID is fatal
		// (exit 20), while the name and description below only warn and keep the returned value.
		if(!id.equals(job.get(0))){
			String[] args = { com.clustercontrol.util.Messages.getString("job.id") ,"64"};
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		detail.setName(id);

		//ジョブ名
		String name = CheckString.checkLength(job.get(1), 64);
		if(!name.equals(job.get(1))){
			String[] args = { com.clustercontrol.util.Messages.getString("job.name") ,"64"};
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		detail.setName(name);

		//説明
		String description = CheckString.checkLength(job.get(2), 256);
		if(!description.equals(job.get(2))){
			String[] args = { com.clustercontrol.util.Messages.getString("description") ,"256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		detail.setDescription(description);

		//待ち条件
		JobWaitRuleInfo waitRule = null;
		ArrayList<ArrayList<String>> delay = SelectArrayList.select(this.delayInfo, 0, job.get(0));
		// A wait rule is built only for jobs whose type is not 0 and that have a JOB_DELAY row;
		// without one, any JOB_WAIT rows for the job are ignored.
		if(detail.getType() != 0 && delay.size() > 0){
			waitRule = new JobWaitRuleInfo();
			waitRule.setSuspend(YesNoConstant.stringToType(job.get(18)));
			waitRule.setCondition(ConditionTypeConstant.stringToType(job.get(12)));
			waitRule.setEndCondition(YesNoConstant.stringToType(job.get(13)));
			waitRule.setEndValue(Integer.parseInt(job.get(14)));
			waitRule.setSkip(YesNoConstant.stringToType(job.get(19)));
			waitRule.setSkipEndValue(Integer.parseInt(job.get(20)));
			waitRule.setCalendar(YesNoConstant.stringToType(job.get(15)));
			// An empty calendar column leaves the calendar ID unset instead of storing an empty
			// string.
			if(job.get(16).length() > 0){
				waitRule.setCalendarId(job.get(16));
			}
			waitRule.setCalendarEndValue(Integer.parseInt(job.get(17)));

			// Only the first matching delay row is used; further rows for the same job are
			// ignored.
			ArrayList<String> delayRule = delay.get(0);
			waitRule.setStart_delay(YesNoConstant.stringToType(delayRule.get(1)));
			waitRule.setStart_delay_session(YesNoConstant.stringToType(delayRule.get(2)));
			waitRule.setStart_delay_session_value(Integer.parseInt(delayRule.get(3)));
			waitRule.setStart_delay_time(YesNoConstant.stringToType(delayRule.get(4)));
			try {
				waitRule.setStart_delay_time_value(formatTime1.parse(delayRule.get(5)));
			} catch (ParseException e1) {
				try {
					waitRule.setStart_delay_time_value(formatTime2.parse(delayRule.get(5)));
				} catch (ParseException e2) {
				}
			}
			waitRule.setStart_delay_condition_type(ConditionTypeConstant.stringToType(delayRule.get(6)));
			waitRule.setStart_delay_notify(YesNoConstant.stringToType(delayRule.get(7)));
			waitRule.setStart_delay_notify_priority(PriorityConstant.stringToType(delayRule.get(8)));
			waitRule.setStart_delay_operation(YesNoConstant.stringToType(delayRule.get(9)));
			waitRule.setStart_delay_operation_type(OperationConstant.stringToType(delayRule.get(10)));
			waitRule.setStart_delay_operation_end_value(Integer.parseInt(delayRule.get(11)));
			waitRule.setEnd_delay(YesNoConstant.stringToType(delayRule.get(12)));
			waitRule.setEnd_delay_session(YesNoConstant.stringToType(delayRule.get(13)));
			waitRule.setEnd_delay_session_value(Integer.parseInt(delayRule.get(14)));
			waitRule.setEnd_delay_job(YesNoConstant.stringToType(delayRule.get(15)));
			waitRule.setEnd_delay_job_value(Integer.parseInt(delayRule.get(16)));
			waitRule.setEnd_delay_time(YesNoConstant.stringToType(delayRule.get(17)));
			try {
				waitRule.setEnd_delay_time_value(formatTime1.parse(delayRule.get(18)));
			} catch (ParseException e1) {
				try {
					waitRule.setEnd_delay_time_value(formatTime2.parse(delayRule.get(18)));
				} catch (ParseException e2) {
				}
			}
			waitRule.setEnd_delay_condition_type(ConditionTypeConstant.stringToType(delayRule.get(19)));
			waitRule.setEnd_delay_notify(YesNoConstant.stringToType(delayRule.get(20)));
			waitRule.setEnd_delay_notify_priority(PriorityConstant.stringToType(delayRule.get(21)));
			waitRule.setEnd_delay_operation(YesNoConstant.stringToType(delayRule.get(22)));
			waitRule.setEnd_delay_operation_type(OperationConstant.stringToType(delayRule.get(23)));
			waitRule.setEnd_delay_operation_end_value(Integer.parseInt(delayRule.get(24)));

			// The wait object list is always set, even when empty, so a job with a delay row but
			// no wait rows gets a rule with no conditions.
			ArrayList<ArrayList<String>> waitList = SelectArrayList.select(this.waitInfo, 0, job.get(0));
			ArrayList<JobObjectInfo> objectList = new ArrayList<JobObjectInfo>();
			if(waitList.size() > 0){
				for(ArrayList<String> waitJob : waitList){
					JobObjectInfo object = new JobObjectInfo();
					object.setType(JudgmentObjectConstant.stringToType(waitJob.get(1)));
					// Type 0 stores an end status against a job, type 1 an integer end value
					// against a job, type 2 a time; any other type gets only its type set.
					if(object.getType() == 0){
						object.setJobId(waitJob.get(2));
						object.setValue(EndStatusConstant.stringToType(waitJob.get(3)));
					}else if(object.getType() == 1){
						object.setJobId(waitJob.get(2));
						object.setValue(Integer.parseInt(waitJob.get(3)));
					}else if(object.getType() == 2){
						try {
							object.setTime(formatTime1.parse(waitJob.get(3)));
						} catch (ParseException e1) {
							try {
								object.setTime(formatTime2.parse(waitJob.get(3)));
							} catch (ParseException e2) {
							}
						}

					}
					objectList.add(object);
				}
			}
			waitRule.setObject(objectList);
			detail.setWaitRule(waitRule);
		}

		//実行基本
		JobCommandInfo command = null;
		// Command settings need type 2 and at least 29 columns; a shorter row is imported with no
		// command and no warning.
		if(detail.getType() == 2 && job.size() >= 29){
			command = new JobCommandInfo();
			// When column 21 equals the localized "fixed.value" label the facility ID comes from
			// column 22; otherwise the "${FACILITY_ID}" placeholder is stored.
			if(com.clustercontrol.util.Messages.getString("fixed.value").compareTo(job.get(21)) == 0){
				command.setFacilityID(job.get(22));
			}else{
				command.setFacilityID("${FACILITY_ID}");
			}
			// Column 23 equal to the localized all-nodes label gives processing method 0, any
			// other text gives 1.
			if(com.clustercontrol.util.Messages.getString("scope.process.all.nodes").compareTo(job.get(23)) == 0){
				command.setProcessingMethod(0);
			}else{
				command.setProcessingMethod(1);
			}
			command.setStartCommand(job.get(24));
			command.setStopCommand(job.get(25));
			command.setUser(job.get(26));
			command.setErrorEndFlg(YesNoConstant.stringToType(job.get(27)));
			command.setErrorEndValue(Integer.parseInt(job.get(28)));
			detail.setCommand(command);
		}

		//ファイル転送
		JobFileInfo file = null;
		// File transfer needs type 3 and at least 37 columns; shorter rows get no file settings.
		if(detail.getType() == 3 && job.size() >= 37){
			file = new JobFileInfo();
			if(com.clustercontrol.util.Messages.getString("scope.process.all.nodes").compareTo(job.get(32)) == 0){
				file.setProcessingMethod(0);
			}else{
				file.setProcessingMethod(1);
			}
			file.setSrcFacilityID(job.get(29));
			file.setDestFacilityID(job.get(31));
			file.setSrcFile(job.get(30));
			// Work directories are always empty because the CSV has no columns for them.
			file.setSrcWorkDir("");
			file.setDestDirectory(job.get(33));
			file.setDestWorkDir("");
			file.setCompressionFlg(YesNoConstant.stringToType(job.get(34)));
			file.setCheckFlg(YesNoConstant.stringToType(job.get(35)));
			file.setUser(job.get(36));
			detail.setFile(file);

		}

		//通知情報
		JobNotificationsInfo notify = null;
		ArrayList<ArrayList<String>> notifyList = SelectArrayList.select(this.notifyInfo, 0, job.get(0));
		if(notifyList.size() > 0){
			ArrayList<String> notifyRelation = notifyList.get(0);
			// One group ID, built from the job ID with 0 as the second argument, is shared by
			// every relation and notification entry of this job.
			String notifyGroupId = NotifyRelationInfo.createNotifyGroupIdJob(job.get(0), 0);
			Collection<NotifyRelationInfo> notifyIdList = new ArrayList<NotifyRelationInfo>();
			// Columns 5 to 9 map to notify types 0 to 4, and missing or empty columns are skipped;
			// for example "N1" in column 7 yields a relation with notify ID N1 and type 2.
			for(int i = 5; i < 10; ++i){
				if(notifyRelation.size() > i && notifyRelation.get(i) instanceof String && ((String)notifyRelation.get(i)).length()>0){
					NotifyRelationInfo relation = new NotifyRelationInfo();
					relation.setNotifyId(notifyRelation.get(i));
					relation.setNotifyGroupId(notifyGroupId);
					relation.setNotifyFlg(0);
					if(i == 5){
						relation.setNotifyType(0);
					}else if(i == 6){
						relation.setNotifyType(1);
					}else if(i == 7){
						relation.setNotifyType(2);
					}else if(i == 8){
						relation.setNotifyType(3);
					}else if(i == 9){
						relation.setNotifyType(4);
					}
					notifyIdList.add(relation);
				}
			}

			ArrayList<JobNotificationsInfo> temp = new ArrayList<JobNotificationsInfo>();
			// Exactly four entries are made, types 0 to 3, taking priorities from columns 2, 3, 4
			// and 1 in that order; only the type 0 entry holds the notify ID list.
			for(int i = 0; i < 4; ++i) {
				notify = new JobNotificationsInfo();
				if(i == 0){
					notify.setType(0);
					notify.setPriority(PriorityConstant.stringToType(notifyRelation.get(2)));
				}else if(i == 1){
					notify.setType(1);
					notify.setPriority(PriorityConstant.stringToType(notifyRelation.get(3)));
				}else if(i == 2){
					notify.setType(2);
					notify.setPriority(PriorityConstant.stringToType(notifyRelation.get(4)));
				}else if(i == 3){
					notify.setType(3);
					notify.setPriority(PriorityConstant.stringToType(notifyRelation.get(1)));
				}
				notify.setNotifyGroupId(notifyGroupId);
				if(notify.getType() == 0){
					notify.setNotifyId(notifyIdList);
				}
				temp.add(notify);
			}
			detail.setNotifications(temp);
		}

		//終了状態
		ArrayList<JobEndStatusInfo> endStatus = new ArrayList<JobEndStatusInfo>();
		// Normal uses value and range from columns 5-7, warning from 8-10, unknown only the value
		// in column 11 with a 0..0 range.
		JobEndStatusInfo normal = new JobEndStatusInfo();
		normal.setType(0);
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and nothing
		// in this class catches it, so such a column ends the import.
		normal.setValue(Integer.parseInt(job.get(5)));
		normal.setStartRangeValue(Integer.parseInt(job.get(6)));
		normal.setEndRangeValue(Integer.parseInt(job.get(7)));
		endStatus.add(normal);

		JobEndStatusInfo warn = new JobEndStatusInfo();
		warn.setType(1);
		warn.setValue(Integer.parseInt(job.get(8)));
		warn.setStartRangeValue(Integer.parseInt(job.get(9)));
		warn.setEndRangeValue(Integer.parseInt(job.get(10)));
		endStatus.add(warn);

		JobEndStatusInfo unknown = new JobEndStatusInfo();
		unknown.setType(2);
		unknown.setValue(Integer.parseInt(job.get(11)));
		unknown.setStartRangeValue(0);
		unknown.setEndRangeValue(0);
		endStatus.add(unknown);

		detail.setEndStatus(endStatus);

		//ジョブパラメータ情報
		ArrayList<ArrayList<String>> paramList = SelectArrayList.select(this.paramInfo, 0, job.get(0));
		// Parameters are attached only to type 0 jobs; JOB_PARAM rows for other types are ignored.
		if(detail.getType() == 0 && paramList.size() > 0){
			ArrayList<JobParameterInfo> param = new ArrayList<JobParameterInfo>();
			for(ArrayList<String> jobParam : paramList){
				JobParameterInfo paramInfo = new JobParameterInfo();
				paramInfo.setParamId(jobParam.get(1));
				paramInfo.setType(JobParamTypeConstant.stringToType(jobParam.get(2)));
				paramInfo.setValue(jobParam.get(3));
				paramInfo.setDescription(jobParam.get(4));
				param.add(paramInfo);
			}
			detail.setParam(param);
		}

		return detail;
	}

	/**
	 * ジョブの登録
	 */
	protected void registerJob(JobTreeItem jobTreeItem){
		log.info(Messages.getMsg("ImportTool.Job.Register.Start"));

		//HinemosEjbラッパー
		JobController jobCtrl = EjbConnectionManager.getConnectionManager().getJobController();

		//登録
		try {
			// The whole tree, including the invisible top node, is sent in one call; any exception
			// is logged and ends the process with exit code 14, the same code used for a duplicate
			// job ID.
			jobCtrl.registerJob(jobTreeItem);
		} catch (Exception e) {
			log.error(Messages.getMsg("ExportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		log.info(Messages.getMsg("ImportTool.Job.Register.End"));
	}
}
