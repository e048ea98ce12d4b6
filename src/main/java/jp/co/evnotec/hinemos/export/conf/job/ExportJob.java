/*
 * Exports the job definitions held in the manager's job tree as six CSV files: jobs, wait
 * conditions, notifications, delay settings, input parameters and management users. exportJob
 * fetches the tree once through getJobTree and hands that same tree to six recursive walkers, one
 * for each file. Each walker goes depth-first over the tree and skips nodes that carry no JobInfo
 * or have a null or empty job ID. For each node it keeps, it appends rows built by a create*
 * helper. Those helpers fill blanks for missing sub-objects so every row of a file keeps a fixed
 * column count. exportJob then sorts each list, mainly by its first column, and writes it under
 * the Export.Dir setting.
 */
package jp.co.evnotec.hinemos.export.conf.job;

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
import com.clustercontrol.jobmanagement.bean.JobManagementUserInfo;
import com.clustercontrol.jobmanagement.bean.JobNotificationsInfo;
import com.clustercontrol.jobmanagement.bean.JobObjectInfo;
import com.clustercontrol.jobmanagement.bean.JobParameterInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.bean.JobWaitRuleInfo;
import com.clustercontrol.jobmanagement.bean.OperationConstant;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 【定義】ジョブをCSV形式で取得するクラス
 *
 */
public class ExportJob {

	/** ログ出力インスタンス */
	private static Log m_log = LogFactory.getLog(ExportJob.class );

	/**
	 * 【定義】ジョブをCSV形式で書き出すメソッド
	 *
	 */
	public void exportJob() {
		// The start and end log lines bracket all six exports. A failure to reach the manager
		// exits the process inside getJobTree before any file is written.
		m_log.info(Messages.getMsg("Job.Start", new String[]{Messages.getMsg("ExportTool.Export")}));

		//ジョブツリーの取得
		JobTreeItem jobTree = getJobTree();

		//JOB.CSVの生成
		ArrayList<ArrayList<String>> listJob = new ArrayList<ArrayList<String>>();
		// getJobData fills listJob in place while it recurses, so the list must start empty. Each
		// kept job adds one 38-column row: 5 base columns, the parent ID, 7 end-status, 9
		// wait-rule, 8 command and 8 file-transfer columns.
		getJobData(jobTree, listJob);

		// ジョブユニットIDの昇順でソート
		Collections.sort(listJob, new StringListComparator(0));

		// The suffix is built once, so all six files from one run share the same timestamp. With
		// file.timestamp set to "on" in any letter case, the name becomes JOB_yyyyMMdd_HHmmss.csv.
		// With any other value it stays JOB.csv.
		String timeStamp = "";
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			timeStamp = "_" + sdf.format(new Date());
		}

		// The path is the Export.Dir setting plus a slash. A trailing slash in the setting gives a
		// double slash, which the file system normally tolerates.
		String outJobFile = Config.getConfig("Export.Dir") + "/" + "JOB" + timeStamp + ".csv";
		WriteCsvFile.writeCsvFile(outJobFile, listJob);

		//JOB_WAIT.CSVの生成
		ArrayList<ArrayList<String>> listJobWait = new ArrayList<ArrayList<String>>();
		// One row is written per wait-condition object of each job, so a job with three conditions
		// adds three rows and a job with none adds no row.
		getJobWaitRule(jobTree, listJobWait);

		// ジョブユニットIDの昇順でソート
		Collections.sort(listJobWait, new StringListComparator(0));

		String outJobWaitFile = Config.getConfig("Export.Dir") + "/" + "JOB_WAIT" + timeStamp + ".csv";
		WriteCsvFile.writeCsvFile(outJobWaitFile, listJobWait);

		//JOB_NOTIFY.CSVの生成
		ArrayList<ArrayList<String>> listJobNotify = new ArrayList<ArrayList<String>>();
		// Only jobs whose notification list is non-null get a row. Each row holds 12 columns: unit
		// ID, job ID, four priorities and six notify IDs.
		getJobNotify(jobTree, listJobNotify);

		// ジョブユニットIDの昇順でソート
		Collections.sort(listJobNotify, new StringListComparator(0));

		String outJobNotifyFile = Config.getConfig("Export.Dir") + "/" + "JOB_NOTIFY" + timeStamp + ".csv";
		WriteCsvFile.writeCsvFile(outJobNotifyFile, listJobNotify);

		//JOB_DELAY.CSVの生成
		ArrayList<ArrayList<String>> listJobDelay = new ArrayList<ArrayList<String>>();
		// Only jobs whose type code is not 0 and that have a wait rule are exported here.
		getJobDelay(jobTree, listJobDelay);

		// ジョブユニットIDの昇順でソート
		Collections.sort(listJobDelay, new StringListComparator(0));

		String outJobDelayFile = Config.getConfig("Export.Dir") + "/" + "JOB_DELAY" + timeStamp + ".csv";
		WriteCsvFile.writeCsvFile(outJobDelayFile, listJobDelay);

		//JOB_PARAM.CSVの生成
		ArrayList<ArrayList<String>> listJobParam =new ArrayList<ArrayList<String>>();
		// These rows hold the job unit ID and the parameter fields but not the job ID, so
		// parameters from different jobs of one unit cannot be told apart in this file.
		getJobParam(jobTree ,listJobParam);

		// ジョブユニットIDの昇順、入力パラメータIDの昇順でソート
		Collections.sort(listJobParam, new StringListComparator(1));
		// Collections.sort is guaranteed stable. Sorting by parameter ID first and then by unit ID
		// therefore gives rows ordered by unit and, within one unit, by parameter ID. Swapping the
		// two calls would leave the rows ordered by parameter ID with units mixed.
		Collections.sort(listJobParam, new StringListComparator(0));

		String outJobParamFile = Config.getConfig("Export.Dir") + "/" + "JOB_PARAM" + timeStamp + ".csv";
		WriteCsvFile.writeCsvFile(outJobParamFile, listJobParam);

		//JOB_USER.CSVの生成
		ArrayList<ArrayList<String>> listJobUser = new ArrayList<ArrayList<String>>();
		// Only jobs whose type code is 0 contribute management-user rows. getJobUser applies that
		// filter.
		getJobUser(jobTree ,listJobUser);

		// ジョブユニットIDの昇順でソート
		Collections.sort(listJobUser, new StringListComparator(0));

		String outJobUserFile = Config.getConfig("Export.Dir") + "/" + "JOB_USER" + timeStamp + ".csv";
		WriteCsvFile.writeCsvFile(outJobUserFile, listJobUser);

		// Reached only if all six writes return normally. The end message does not report how many
		// rows were written.
		m_log.info(Messages.getMsg("Job.End", new String[]{Messages.getMsg("ExportTool.Export")}));
	}

	/**
	 * 【定義】ジョブデータを取得するメソッド
	 *
	 * @param jobTree
	 * @param listJob
	 */
	public void getJobData(JobTreeItem jobTree ,ArrayList<ArrayList<String>> listJob){

		//JobInfoオブジェクト
		if (jobTree.getData() instanceof JobInfo) {

			// Nodes without a JobInfo, or whose ID is null or empty, add no row, but the recursion
			// below still visits their children.
			JobInfo job = (JobInfo)jobTree.getData();

			//ジョブIDが設定されている場合のみ取得
			if (job.getId() != null && job.getId().compareTo("") != 0) {

				//ジョブユニットID、ジョブIDを出力
				m_log.info(Messages.getMsg("JobUnitID",new String[]{job.getJobunitId()}) + ", "+ Messages.getMsg("JobID",new String[]{job.getId()}));

				//ジョブ情報列用リストを取得
				ArrayList<String> jobInfo = createCsvFormat(job);

				//親ジョブIDを取得
				String pjobId = "";
				// The parent column stays blank when the node has no parent, when the parent holds
				// no JobInfo, or when the parent's ID is null or empty.
				if (jobTree.getParent() != null &&
					jobTree.getParent().getData() instanceof JobInfo) {

					JobInfo parentJob = (JobInfo)jobTree.getParent().getData();

					//ジョブIDを取得
					if (parentJob.getId() != null && parentJob.getId().compareTo("") != 0) {
						pjobId = parentJob.getId();
					}
				}
				//1つ上の親ジョブIDを挿入
				jobInfo.add(5, pjobId);

				//ジョブデータリストへ追加
				listJob.add(jobInfo);
			}
		}

		//再帰呼び出し
		JobTreeItem[] children = jobTree.getChildrenArray();
		// Depth-first pre-order: a parent's row is appended before its children's rows. The sort
		// in exportJob later regroups rows by unit ID.
		for (JobTreeItem child : children)
			getJobData(child, listJob);
	}

	/**
	 * 【定義】ジョブの基本情報列リストを出力するメソッド
	 *
	 * @param job
	 * @return CSV基本情報カラム列リスト
	 */
	public ArrayList<String> createBaseOutput(JobInfo job) {
		// Produces exactly 5 columns. getJobData relies on that count to insert the parent ID at
		// index 5, directly after the type column.
		ArrayList<String> out = new ArrayList<String>();
		out.add(job.getJobunitId());
		out.add(job.getId());
		out.add(job.getName());

		// A null description becomes an empty string so the CSV cell is blank rather than the text
		// "null".
		if (job.getDescription() != null) {
			out.add(job.getDescription());
		}
		else {
			out.add("");
		}

		// The numeric job type is written as its display string from JobConstant, not as the raw
		// code.
		String type = JobConstant.typeToString(job.getType());
		out.add(type);

		return out;
	}

	/**
	 * 【定義】ジョブデータを入力するメソッド
	 *
	 * @param job
	 * @return CSVデータカラム列リスト
	 */
	public ArrayList<String> createCsvFormat(JobInfo job) {
		//ジョブ情報の取得
		ArrayList<String> jobInfo = new ArrayList<String>();

		//該当ジョブIDの情報列の取得
		ArrayList<String> jobRec = new ArrayList<String>();
		// The comments in this method give the column count of each block. The counts add up to 37
		// columns (5+7+9+8+8) before getJobData inserts the parent ID.
		jobRec.addAll(createBaseOutput(job)); //基本情報の項目を取得(5項目)

		jobInfo.addAll(jobRec);

		//終了状態列を追加
		jobRec = new ArrayList<String>();
		// The new ArrayList made just above is discarded because each create* call returns its own
		// list. Only the returned list is appended.
		jobRec = createEndStatus(job); //終了状態(7項目)
		jobInfo.addAll(jobRec);

		//上位待ち条件列を追加
		jobRec = new ArrayList<String>();
		// Gives 9 wait-rule columns, or 9 blanks when the job has no wait rule.
		jobRec = createRule(job); //上位待ち条件(9項目)
		jobInfo.addAll(jobRec);

		//コマンド実行列を追加
		jobRec =new ArrayList<String>();
		// Gives 8 command columns, or 8 blanks when the job has no command info.
		jobRec = createCommand(job); //コマンド実行(8項目)
		jobInfo.addAll(jobRec);

		//ファイル転送列を追加
		jobRec =new ArrayList<String>();
		// Gives 8 file-transfer columns, or 8 blanks when the job has no file info.
		jobRec = createFile(job); //ファイル転送(8項目)
		jobInfo.addAll(jobRec);

		// Column order is fixed: base, end status, wait rule, command, file transfer. Any change
		// to a block's width shifts every later column.
		return jobInfo;
	}

	/**
	 * 【定義】終了状態を出力するメソッド
	 *
	 * @return CSV終了状態出力オブジェクト
	 */
	public ArrayList<String> createEndStatus(JobInfo job) {
		ArrayList<String> out = new ArrayList<String>();

		// Three slots each for status types 0 and 1 (value, range start, range end) and one slot
		// for type 2 (value only) make the 7 columns. They are pre-filled with blanks so a missing
		// status type still leaves its columns in place.
		ArrayList<String> endStatusJobStatus = new ArrayList<String>();
		ArrayList<String> endStatusJobStatus1 = new ArrayList<String>();
		ArrayList<String> endStatusValueJudge = new ArrayList<String>();

		for (int i = 0; i< 3; i++) {
			endStatusJobStatus.add("");
			endStatusJobStatus1.add("");
		}
		endStatusValueJudge.add("");

		ArrayList<JobEndStatusInfo> statusList = job.getEndStatus();

		JobEndStatusInfo status = null;
		// If the list has two entries of the same type, the later one overwrites the earlier.
		// Entries with types other than 0, 1 or 2 are ignored. For example, a type-0 entry with
		// value 0 and range 0..0 fills the first three columns with "0".
		for (int i = 0; i < statusList.size(); i++) {
			status = statusList.get(i);

			if (status.getType() == 0) {
				endStatusJobStatus.set(0, String.valueOf(status.getValue()));
				endStatusJobStatus.set(1, String.valueOf(status.getStartRangeValue()));
				endStatusJobStatus.set(2, String.valueOf(status.getEndRangeValue()));
			} else if (status.getType() == 1) {
				endStatusJobStatus1.set(0, String.valueOf(status.getValue()));
				endStatusJobStatus1.set(1, String.valueOf(status.getStartRangeValue()));
				endStatusJobStatus1.set(2, String.valueOf(status.getEndRangeValue()));
			} else if (status.getType() == 2) {
				endStatusValueJudge.set(0, String.valueOf(status.getValue()));
			}
		}

		//出力用リストへ追加(7項目)
		out.addAll(endStatusJobStatus);
		out.addAll(endStatusJobStatus1);
		out.addAll(endStatusValueJudge);

		return out;
	}

	/**
	 * 【定義】上位待ち条件を出力するメソッド
	 *
	 * @return CSV上位待ち条件出力オブジェクト
	 */
	public ArrayList<String> createRule(JobInfo job) {

		ArrayList<String> out = new ArrayList<String>();

		// The instanceof test also works as a null check. A job without a wait rule takes the
		// blank branch.
		JobWaitRuleInfo waitRuleInfo = job.getWaitRule();

		if (waitRuleInfo instanceof JobWaitRuleInfo) {
			String type = ConditionTypeConstant.typeToString(waitRuleInfo.getCondition());
			out.add(type);

			String endTypeInit = YesNoConstant.typeToString(waitRuleInfo.getEndCondition());
			out.add(endTypeInit);

			// Numeric fields are written with String.valueOf, so a 0 end value appears as "0", not
			// as a blank.
			String endTimeInit = String.valueOf(waitRuleInfo.getEndValue());
			out.add(endTimeInit);

			String calendarInit = YesNoConstant.typeToString(waitRuleInfo.getCalendar());
			out.add(calendarInit);

			// A null calendar ID is written as an empty cell.
			if (waitRuleInfo.getCalendarId() != null) {
				out.add( waitRuleInfo.getCalendarId() );
			} else {
				out.add("");
			}

			String calendarEndTimeInit = String.valueOf(waitRuleInfo.getCalendarEndValue());
			out.add(calendarEndTimeInit);

			String suspendInit = YesNoConstant.typeToString(waitRuleInfo.getSuspend());
			out.add(suspendInit);

			String skipInit = YesNoConstant.typeToString(waitRuleInfo.getSkip());
			out.add(skipInit);

			String skipTimeInit = String.valueOf(waitRuleInfo.getSkipEndValue());
			out.add(skipTimeInit);
		}
		else {
			// Nine blanks match the nine columns of the filled branch, keeping the command and
			// file columns aligned.
			for (int i = 0; i < 9; i++)
				out.add("");
		}

		return out;
	}

	/**
	 * 【定義】コマンド実行を出力するメソッド
	 *
	 * @return CSVコマンド実行出力オブジェクト
	 */
	public ArrayList<String> createCommand(JobInfo job) {
		ArrayList<String> out = new ArrayList<String>();

		// The instanceof test doubles as a null check, and a missing command gives 8 blanks.
		JobCommandInfo commandInfo = job.getCommand();

		if (commandInfo instanceof JobCommandInfo) {
			String facilityTypeInit = "";
			String facilityIdInit = "";
			// The literal placeholder ${FACILITY_ID} means the target comes from a job parameter.
			// Then the type column gets the job.parameter label and the ID column is left blank.
			// Any other value is written as a fixed facility ID.
			if (commandInfo.getFacilityID().equals("${FACILITY_ID}")) {
				facilityTypeInit = com.clustercontrol.util.Messages.getString("job.parameter");
				facilityIdInit = "";
			}
			else {
				facilityTypeInit = com.clustercontrol.util.Messages.getString("fixed.value");
				facilityIdInit = commandInfo.getFacilityID();
			}
			out.add(facilityTypeInit);
			out.add(facilityIdInit);

			String typeInit = "";
			// Processing method 0 maps to the all-nodes label. Every other value, not just 1, maps
			// to the retry-nodes label.
			if(commandInfo.getProcessingMethod() == 0)
				typeInit = com.clustercontrol.util.Messages.getString("scope.process.all.nodes");
			else
				typeInit = com.clustercontrol.util.Messages.getString("scope.process.retry.nodes");
			out.add(typeInit);

			if (commandInfo.getStartCommand() != null) {
				out.add(commandInfo.getStartCommand());
			} else {
				out.add("");
			}

			if (commandInfo.getStopCommand() != null) {
				out.add(commandInfo.getStopCommand());
			} else {
				out.add("");
			}

			if (commandInfo.getUser() != null) {
				out.add(commandInfo.getUser());
			} else {
				out.add("");
			}

			// Yes/no flags are written as display strings via YesNoConstant. The error end value
			// follows as a plain number.
			String errorEndFlagInit = YesNoConstant.typeToString(commandInfo.getErrorEndFlg());
			out.add(errorEndFlagInit);

			String errorEndTimeInit = String.valueOf(commandInfo.getErrorEndValue());
			out.add(errorEndTimeInit);
		}
		else {
			// Eight blanks match the eight columns produced when command info exists.
			for (int i = 0; i < 8; i++)
				out.add("");
		}
		return out;
	}

	/**
	 * 【定義】ファイル転送を出力するメソッド
	 *
	 * @return CSVファイル転送出力オブジェクト
	 */
	public ArrayList<String> createFile(JobInfo job) {
		ArrayList<String> out = new ArrayList<String>();

		// The instanceof test doubles as a null check, so a job with no file-transfer info takes
		// the blank branch.
		JobFileInfo fileInfo = job.getFile();
		if (fileInfo instanceof JobFileInfo) {
			if (fileInfo.getSrcFacilityID() != null) {
				out.add(fileInfo.getSrcFacilityID());
			} else {
				out.add("");
			}

			if (fileInfo.getSrcFile() != null) {
				out.add(fileInfo.getSrcFile());
			} else {
				out.add("");
			}

			if (fileInfo.getDestFacilityID() != null) {
				out.add(fileInfo.getDestFacilityID());
			} else {
				out.add("");
			}

			String fileTypeInit = "";
			// Same mapping as in createCommand: 0 gives the all-nodes label, and any other value
			// gives the retry-nodes label.
			if (fileInfo.getProcessingMethod() == 0)
				fileTypeInit = com.clustercontrol.util.Messages.getString("scope.process.all.nodes");
			else
				fileTypeInit = com.clustercontrol.util.Messages.getString("scope.process.retry.nodes");
			out.add(fileTypeInit);

			if (fileInfo.getDestDirectory() != null) {
				out.add(fileInfo.getDestDirectory());
			} else {
				out.add("");
			}

			String compressInit = YesNoConstant.typeToString(fileInfo.getCompressionFlg());
			out.add(compressInit);

			String checkInit = YesNoConstant.typeToString(fileInfo.getCheckFlg());
			out.add(checkInit);

			if (fileInfo.getUser() != null) {
				out.add(fileInfo.getUser());
			} else {
				out.add("");
			}
		}
		else {
			// Eight blanks keep the row width equal to that of jobs that have file-transfer
			// settings.
			for (int i = 0; i < 8; i++)
				out.add("");
		}
		return out;
	}

	/**
	 * 【定義】ジョブ上位待ち条件情報を取得するメソッド
	 *
	 * @param jobTree
	 * @param listJobWait
	 */
	public void getJobWaitRule(JobTreeItem jobTree ,ArrayList<ArrayList<String>> listJobWait){

		//JobInfoオブジェクト
		if (jobTree.getData() instanceof JobInfo) {

			// Same node filter as getJobData: a JobInfo is required, and its ID must be non-null
			// and non-empty.
			JobInfo job = (JobInfo)jobTree.getData();

			if (job.getId() != null && job.getId().compareTo("") != 0) {

				//ジョブユニットID、ジョブIDを出力
				m_log.info(Messages.getMsg("JobUnitID",new String[]{job.getJobunitId()}) + ", " + Messages.getMsg("JobID",new String[]{job.getId()}));

				// Jobs without a wait rule add nothing to this file.
				if (job.getWaitRule() instanceof JobWaitRuleInfo) {
					for (JobObjectInfo waitRuleObj : job.getWaitRule().getObject()) {

						ArrayList<String> waitRuleList =new ArrayList<String>();

						//ジョブユニットIDとジョブID
						waitRuleList.add(job.getJobunitId());
						// Each row starts with unit ID and job ID, followed by the 1 to 3 columns
						// from createWairRuleCsvFormat, so row widths can differ within the file.
						waitRuleList.add(job.getId());

						//制御条件を取得
						waitRuleList.addAll(createWairRuleCsvFormat(waitRuleObj));

						if (waitRuleList.size() > 1) {
							//各ジョブで複数オブジェクトを持っているためリストへ追加
							listJobWait.add(waitRuleList);
						}

					}
				}
			}
		}

		//再帰呼び出し
		JobTreeItem[] children = jobTree.getChildrenArray();
		for (JobTreeItem child : children)
			getJobWaitRule(child,listJobWait);
	}

	/**
	 * 【定義】上位待ち条件リストを作成するメソッド
	 *
	 * @param waitRuleObj
	 * @return 上位待ち条件リスト
	 */
	public ArrayList<String> createWairRuleCsvFormat(JobObjectInfo waitRuleObj) {
		// Column layout depends on the judgment type: type 0 gives type, job ID and end status
		// name; type 1 gives type, job ID and numeric value; type 2 gives type, a blank job cell
		// and a time. Any other type gives only the type column.
		ArrayList<String> out = new ArrayList<String>();
		SimpleDateFormat sdf = null;

		if (waitRuleObj instanceof JobObjectInfo) {
			String type = JudgmentObjectConstant.typeToString(waitRuleObj.getType());
			out.add(type);

			// For type 0 the value is written through EndStatusConstant as a status name. Type 1
			// writes the same getValue result as a plain number.
			if (waitRuleObj.getType() == 0) {
				out.add(waitRuleObj.getJobId());

				String endType = EndStatusConstant.typeToString(waitRuleObj.getValue());
				out.add(endType);

			} else if (waitRuleObj.getType() == 1) {
				out.add(waitRuleObj.getJobId());

				String value = String.valueOf(waitRuleObj.getValue());
				out.add(value);

			} else if (waitRuleObj.getType() == 2) {
				// Time-based conditions have no target job, so the job ID column is left blank to
				// keep the time in the third position.
				out.add("");

				if (sdf == null) {
					sdf = new SimpleDateFormat("HH:mm");
				}
				// Only hours and minutes are kept, so a time of 9:05:30 is written as "09:05" and
				// the seconds are dropped.
				String time = sdf.format(waitRuleObj.getTime());
				out.add(time);
			}
		}
		// A null object yields an empty list, and the caller still adds the row holding only the
		// two IDs.
		return out;
	}

	/**
	 * 【定義】ジョブ通知を取得するメソッド
	 *
	 * @param jobTree
	 * @param listJobNotify
	 */
	public void getJobNotify(JobTreeItem jobTree ,ArrayList<ArrayList<String>> listJobNotify){

		//JobInfoオブジェクト
		if (jobTree.getData() instanceof JobInfo) {

			JobInfo job = (JobInfo)jobTree.getData();

			// A job with a null notification list is skipped entirely. A non-null but empty list
			// still gives a row of blanks after the IDs.
			if (job.getId() != null && job.getId().compareTo("") != 0 && job.getNotifications() != null) {

				//ジョブユニットID、ジョブIDを出力
				m_log.info(Messages.getMsg("JobUnitID",new String[]{job.getJobunitId()}) + ", "+ Messages.getMsg("JobID",new String[]{job.getId()}));

				//ジョブ通知列用リストを取得
				ArrayList<String> NotifyList =createNotifyCsvFormat(job);

				//ジョブ通知リストへ追加
				listJobNotify.add(NotifyList);
			}
		}

		//再帰呼び出し
		JobTreeItem[] children = jobTree.getChildrenArray();
		for (JobTreeItem child : children)
			getJobNotify(child,listJobNotify);
	}

	/**
	 * 【定義】ジョブ通知リストを作成するメソッド
	 *
	 * @param job
	 * @return ジョブ通知リスト
	 */
	public ArrayList<String> createNotifyCsvFormat(JobInfo job) {
		//通知情報の取得
		ArrayList<String> out = new ArrayList<String>();

		// Each priority starts blank, so a missing notification type leaves its cell empty rather
		// than shifting later columns.
		String jobStartNotifyInit = "";
		String criticalNotifyInit = "";
		String warninNotifyInit = "";
		String unknownNotifyInit = "";

		// 通知IDの取得元となる通知情報
		JobNotificationsInfo notification = null;

		//ジョブユニットIDとジョブID
		out.add(job.getJobunitId());
		out.add(job.getId());

		// Priorities are collected per type, and for duplicate types the last entry wins. The
		// notify IDs come only from the type-0 entry, the last one if there are several. With no
		// type-0 entry, createNotify receives null and writes six blanks.
		for (JobNotificationsInfo notify : job.getNotifications()) {

			if (notify.getType() == 3) {
				jobStartNotifyInit = PriorityConstant.typeToString(
						notify.getPriority());
			} else if (notify.getType() == 0 ) {
				// This entry is kept so its notify-ID list can be expanded by createNotify after
				// the loop.
				notification = notify;

				criticalNotifyInit = PriorityConstant.typeToString(
						notify.getPriority());
			} else if (notify.getType() == 1) {
				warninNotifyInit = PriorityConstant.typeToString(
						notify.getPriority());
			} else if (notify.getType() == 2 ) {
				unknownNotifyInit = PriorityConstant.typeToString(
						notify.getPriority());
			}
		}

		//種別3の通知の重要度を挿入
		out.add(jobStartNotifyInit);

		//種別0の通知の重要度を挿入
		out.add(criticalNotifyInit);

		//種別1の通知の重要度を挿入
		out.add(warninNotifyInit);

		//種別2の通知の重要度を挿入
		out.add(unknownNotifyInit);

		//通知IDを挿入(6項目)
		out.addAll(createNotify(notification));

		return out;

	}

	/**
	 * 【定義】通知IDを出力するメソッド
	 *
	 * @param jobNotify
	 * @return 通知IDリスト
	 */
	protected ArrayList<String> createNotify(JobNotificationsInfo jobNotify) {

		ArrayList<String> out = new ArrayList<String>();

		String criticalNotifyIdInit = "";
		String warninNotifyIdInit ="";
		String unknownNotifyIdInit="";
		String logEscalateNotifyIdInit="";
		String cloudNotifyIdInit="";
		String statusNotifyIdInit="";

		// A null notification or a null ID collection leaves all six IDs blank.
		if (jobNotify != null) {
			if (jobNotify.getNotifyId() != null) {

				Collection<NotifyRelationInfo> notifyRelationList = jobNotify.getNotifyId();

				// Each relation is placed by its notify type, 0 to 5, into its own column. For
				// duplicates of one type the later ID overwrites the earlier one, and other type
				// values are ignored.
				for(int j=0;j<notifyRelationList.size();j++){
					NotifyRelationInfo notifyRelation = ((ArrayList<NotifyRelationInfo>)notifyRelationList).get(j);

					if (notifyRelation.getNotifyType().intValue() == 0) {
						criticalNotifyIdInit = notifyRelation.getNotifyId();

					}else if(notifyRelation.getNotifyType().intValue() == 1){
						warninNotifyIdInit = notifyRelation.getNotifyId();

					}else if(notifyRelation.getNotifyType().intValue() == 2){
						unknownNotifyIdInit = notifyRelation.getNotifyId();

					}else if(notifyRelation.getNotifyType().intValue() == 3){
						logEscalateNotifyIdInit = notifyRelation.getNotifyId();

					}else if(notifyRelation.getNotifyType().intValue() == 4){
						cloudNotifyIdInit = notifyRelation.getNotifyId();

					}else if(notifyRelation.getNotifyType().intValue() == 5){
						statusNotifyIdInit = notifyRelation.getNotifyId();
					}
				}
			}
		}

		//通知種別0の通知IDを挿入
		out.add(criticalNotifyIdInit);

		//通知種別1の通知IDを挿入
		out.add(warninNotifyIdInit);

		//通知種別2の通知IDを挿入
		out.add(unknownNotifyIdInit);

		//通知種別3の通知IDを挿入
		out.add(logEscalateNotifyIdInit);

		//通知種別4の通知IDを挿入
		out.add(cloudNotifyIdInit);

		//通知種別5の通知IDを挿入
		out.add(statusNotifyIdInit);

		return out;
	}


	/**
	 * 【定義】ジョブ遅延情報を取得するメソッド
	 *
	 * @param jobTree
	 * @param listJobDelay
	 */
	public void getJobDelay(JobTreeItem jobTree ,ArrayList<ArrayList<String>> listJobDelay){

		//JobInfoオブジェクト
		if (jobTree.getData() instanceof JobInfo) {

			// Same node filter as the other walkers, a JobInfo with a non-empty ID, before the
			// type and wait-rule checks.
			JobInfo job = (JobInfo)jobTree.getData();

			if (job.getId() != null && job.getId().compareTo("") != 0) {

				//ジョブユニットID、ジョブIDを出力
				m_log.info(Messages.getMsg("JobUnitID",new String[]{job.getJobunitId()}) + ", "+ Messages.getMsg("JobID",new String[]{job.getId()}));

				//ジョブ種別が0ではない場合、取得を行う
				if (job.getType() != 0) {

					// Because of this check, the 24-blank branch in createDelayCsvFormat is not
					// reached from this walker.
					if(job.getWaitRule() instanceof JobWaitRuleInfo) {

						//ジョブ遅延リスト取得
						ArrayList<String> jobDelayList = createDelayCsvFormat(job);

						//ジョブ遅延情報へ追加
						listJobDelay.add(jobDelayList);
					}

				}
			}
		}

		//再帰呼び出し
		JobTreeItem[] children = jobTree.getChildrenArray();
		for (JobTreeItem child : children)
			getJobDelay(child,listJobDelay);
	}

	/**
	 * 【定義】ジョブ遅延リストを作成するメソッド
	 *
	 * @param job
	 * @return ジョブ遅延リスト
	 */
	public ArrayList<String> createDelayCsvFormat(JobInfo job) {
		//ジョブ遅延情報の取得
		ArrayList<String> out = new ArrayList<String>();

		// Rows are 26 columns: the two IDs plus 11 start-delay and 13 end-delay fields.
		JobWaitRuleInfo waitRule = job.getWaitRule();

		//ジョブユニットIDとジョブIDを追加
		out.add(job.getJobunitId());
		out.add(job.getId());

		//ジョブ遅延リストを取得(24項目)
		if (waitRule instanceof JobWaitRuleInfo) {
			String start_delayInit = YesNoConstant.typeToString(waitRule.getStart_delay());
			out.add(start_delayInit);

			String start_delay_sessionInit = YesNoConstant.typeToString(waitRule.getStart_delay_session());
			out.add(start_delay_sessionInit);

			String start_delay_session_valueInit = String.valueOf(waitRule.getStart_delay_session_value());
			out.add(start_delay_session_valueInit);

			String start_delay_timeInit = YesNoConstant.typeToString(waitRule.getStart_delay_time());
			out.add(start_delay_timeInit);

			//ジョブ開始遅延時間時刻を取得
			if (waitRule.getStart_delay_time_value() instanceof Date) {
				// Delay times keep seconds (HH:mm:ss), unlike the HH:mm format used for
				// wait-condition times. A null time gives a blank cell.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				String startTimeInit = sdf.format(waitRule.getStart_delay_time_value());
				out.add(startTimeInit);
			} else {
				out.add("");
			}

			String start_delay_conditionInit = ConditionTypeConstant.typeToString(waitRule.getStart_delay_condition_type());
			out.add(start_delay_conditionInit);

			String start_delay_notifyInit = YesNoConstant.typeToString(waitRule.getStart_delay_notify());
			out.add(start_delay_notifyInit);

			String start_delay_notify_priorityInit = PriorityConstant.typeToString(waitRule.getStart_delay_notify_priority());
			out.add(start_delay_notify_priorityInit);

			String start_delay_operationInit = YesNoConstant.typeToString(waitRule.getStart_delay_operation());
			out.add(start_delay_operationInit);

			String start_delay_operation_typeInit = "";
			// Operation code 4 and any unrecognised code both map to the stop-skip string, and
			// only code 6 maps to stop-wait.
			if(waitRule.getStart_delay_operation_type() == 4)
				start_delay_operation_typeInit = OperationConstant.STRING_STOP_SKIP;
			else if(waitRule.getStart_delay_operation_type() == 6)
				start_delay_operation_typeInit = OperationConstant.STRING_STOP_WAIT;
			else
				start_delay_operation_typeInit = OperationConstant.STRING_STOP_SKIP;
			out.add(start_delay_operation_typeInit);

			String start_delay_operation_end_valueInit = String.valueOf(waitRule.getStart_delay_operation_end_value());
			out.add(start_delay_operation_end_valueInit);

			String end_delayInit = YesNoConstant.typeToString(waitRule.getEnd_delay());
			out.add(end_delayInit);

			String end_delay_sesstionInit = YesNoConstant.typeToString(waitRule.getEnd_delay_session());
			out.add(end_delay_sesstionInit);

			String end_delay_session_valueInit = String.valueOf(waitRule.getEnd_delay_session_value());
			out.add(end_delay_session_valueInit);

			String end_delay_jobInit = YesNoConstant.typeToString(waitRule.getEnd_delay_job());
			out.add(end_delay_jobInit);

			String end_delay_job_valueInit = String.valueOf(waitRule.getEnd_delay_job_value());
			out.add(end_delay_job_valueInit);

			String end_delay_timeInit = YesNoConstant.typeToString(waitRule.getEnd_delay_time());
			out.add(end_delay_timeInit);

			//ジョブ終了遅延時間を取得
			if (waitRule.getEnd_delay_time_value() instanceof Date) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				String endTimeInit = sdf.format(waitRule.getEnd_delay_time_value());
				out.add(endTimeInit);
			} else {
				out.add("");
			}

			String end_delay_conditionInit = ConditionTypeConstant.typeToString(waitRule.getEnd_delay_condition_type());
			out.add(end_delay_conditionInit);

			String end_delay_notifyInit = YesNoConstant.typeToString(waitRule.getEnd_delay_notify());
			out.add(end_delay_notifyInit);

			String end_delay_notify_priorityInit = PriorityConstant.typeToString(waitRule.getEnd_delay_notify_priority());
			out.add(end_delay_notify_priorityInit);

			String end_delay_operationInit = YesNoConstant.typeToString(waitRule.getEnd_delay_operation());
			out.add(end_delay_operationInit);

			String end_delay_operation_typeInit = "";
			// Code 2 maps to suspend and code 10 to set-end-value. Code 0 and any other code map
			// to stop-at-once.
			if (waitRule.getEnd_delay_operation_type() == 0)
				end_delay_operation_typeInit = OperationConstant.STRING_STOP_AT_ONCE;
			else if (waitRule.getEnd_delay_operation_type() == 2)
				end_delay_operation_typeInit = OperationConstant.STRING_STOP_SUSPEND;
			else if (waitRule.getEnd_delay_operation_type() == 10)
				end_delay_operation_typeInit = OperationConstant.STRING_STOP_SET_END_VALUE;
			else
				end_delay_operation_typeInit = OperationConstant.STRING_STOP_AT_ONCE;
			out.add(end_delay_operation_typeInit);

			String end_delay_operation_end_valueInit = String.valueOf(waitRule.getEnd_delay_operation_end_value());
			out.add(end_delay_operation_end_valueInit);

		} else {

			// The 24 blanks equal the 11 start-delay plus 13 end-delay columns of the filled
			// branch.
			for (int i = 0; i < 24; i++)
				out.add("");
		}

		return out;
	}

	/**
	 * 【定義】ジョブ入力パラメータを取得するメソッド
	 *
	 * @param jobTree
	 * @param listJobParam
	 */
	public void getJobParam(JobTreeItem jobTree ,ArrayList<ArrayList<String>> listJobParam){

		//JobInfoオブジェクト
		if (jobTree.getData() instanceof JobInfo) {

			JobInfo job = (JobInfo)jobTree.getData();

			// A job with a null parameter list adds no rows, and the recursion still continues
			// into its children.
			if (job.getId() != null && job.getId().compareTo("") != 0) {

				//ジョブユニットID、ジョブIDを出力
				m_log.info(Messages.getMsg("JobUnitID",new String[]{job.getJobunitId()}) + ", " + Messages.getMsg("JobID",new String[]{job.getId()}));

				//入力パラメータ列用リストを取得
				if(job.getParam() != null){
					// One row per parameter, so a job with two parameters adds two rows, each
					// starting with the unit ID.
					for (JobParameterInfo param : job.getParam()  ) {
						//入力パラメータID単位のリスト
						ArrayList<String> paramList =new ArrayList<String>();

						//ジョブユニットID
						paramList.add(job.getJobunitId());

						//入力パラメータの全ての要素列を取得
						paramList.addAll(createParamCsvFormat(param));

						//ジョブユニットIDのみの場合、対象外とする
						if (paramList.size() > 1) {
							//入力パラメータリストへ追加
							listJobParam.add(paramList);
						}
					}

				}

			}
		}

		//再帰呼び出し
		JobTreeItem[] children = jobTree.getChildrenArray();
		for (JobTreeItem child : children)
			getJobParam(child,listJobParam);
	}

	/**
	 * 【定義】ジョブ入力パラメータリストを作成するメソッド
	 *
	 * @param param
	 * @return ジョブ入力パラメータ列リスト
	 */
	public ArrayList<String> createParamCsvFormat(JobParameterInfo param) {
		ArrayList<String> out = new ArrayList<String>();

		if (param instanceof JobParameterInfo) {
			//パラメータID
			String parameter = param.getParamId();
			// Each row gets 4 columns: parameter ID, type name, value or blank, and description.
			out.add(parameter);

			//入手種別
			String value = JobParamTypeConstant.typeToString(param.getType());
			out.add(value);

			//指定値
			//入手種別が1の時だけ、指定値を挿入
			if (param.getType() == 1) {
				// The value is written only for parameter type 1. Every other type gets a blank
				// value cell, whatever getValue holds.
				parameter = String.valueOf(param.getValue());
				out.add(parameter);
			} else {
				out.add("");
			}

			//説明文
			String description = param.getDescription();
			out.add(description);
		}

		return out;

	}

	/**
	 * 【定義】ジョブ管理ユーザを取得するメソッド
	 *
	 * @param jobTree
	 * @param listJobUser
	 */
	public void getJobUser(JobTreeItem jobTree ,ArrayList<ArrayList<String>> listJobUser){

		//JobInfoオブジェクト
		if (jobTree.getData() instanceof JobInfo) {

			// Unlike the other walkers, this one also requires job type code 0 before a node
			// produces rows.
			JobInfo job = (JobInfo)jobTree.getData();

			//ジョブ種別が0の場合のみ管理ユーザを記述
			if (job.getId() != null && job.getId().compareTo("") != 0 && job.getType() == 0) {

				//ジョブユニットID、ジョブIDを出力
				m_log.info(Messages.getMsg("JobUnitID",new String[]{job.getJobunitId()}) + ", " + Messages.getMsg("JobID",new String[]{job.getId()}));

				//管理ユーザ列用リストを取得
				if(job.getManagementUser() != null){
					// One row per management user, each starting with the job unit ID. A null user
					// gives no extra columns, so that row is dropped by the size check.
					for (JobManagementUserInfo user : job.getManagementUser()  ) {

						//管理ユーザ単位のリスト
						ArrayList<String> UserList =new ArrayList<String>();

						//ジョブユニットID
						UserList.add(job.getJobunitId());

						//管理ユーザの全ての要素列を取得
						UserList.addAll(createUserCsvFormat(user));

						//ジョブユニットIDのみの場合、対象外とする
						if (UserList.size() > 1) {
							//管理ユーザリストへ追加
							listJobUser.add(UserList);
						}
					}

				}
			}
		}

		//再帰呼び出し
		JobTreeItem[] children = jobTree.getChildrenArray();
		for (JobTreeItem child : children)
			getJobUser(child,listJobUser);
	}

	/**
	 * 【定義】ジョブ管理ユーザリストを作成するメソッド
	 *
	 * @param user
	 * @return ジョブ管理ユーザ列リスト
	 */
	public ArrayList<String> createUserCsvFormat(JobManagementUserInfo user) {
		// Three columns per user: user ID, user name and description, taken as returned.
		ArrayList<String> out = new ArrayList<String>();

		if (user instanceof JobManagementUserInfo) {
			//ユーザID
			String parameter = user.getUserId();
			out.add(parameter);

			//ユーザ名
			String value = user.getUserName();
			out.add(value);

			//説明文
			String description = user.getDescription();
			out.add(description);
		}

		return out;

	}

	/**
	 * 【定義】ジョブツリーを取得するメソッド
	 *
	 * @return JobTreeItem
	 */
	protected JobTreeItem getJobTree() {
		// The controller comes from the shared connection manager, and a failure here happens
		// outside the try block below.
		JobController controller = (EjbConnectionManager.getConnectionManager()).getJobController();

		JobTreeItem jobTree = null;

		try {
			// Passing false to getJobTree and using the JVM default locale decide which tree is
			// fetched and the locale of any text it returns. Every CSV in the run is built from
			// this one result.
			jobTree = controller.getJobTree(false, Locale.getDefault());
		} catch (Exception e) {
			m_log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// On any failure the process exits with status 14, so callers never receive a null
			// tree from this path.
			System.exit(14);
		}
		return jobTree;
	}
}
