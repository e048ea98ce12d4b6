/*
 * Reads every job schedule from the manager and writes one CSV row per schedule. Each row holds
 * the schedule's first four text columns, a readable form of its timing, and two dates from the
 * first entry of its job history. The rows are saved sorted by the first column to a timestamped
 * file under the configured output directory. Schedule rows and history rows come back as untyped
 * lists read by index: index 5 of a schedule holds its Schedule, index 2 holds the job ID used to
 * filter history, and indices 9 and 11 of a history row hold the dates. The fromDate and toDate
 * fields become the history filter's start-time bounds, and any failed manager call ends the
 * process with status 14.
 */
package jp.co.evnotec.hinemos.test.job;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.util.PropertyUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * スケジュールした際の実行履歴を出力するクラス。<BR>
 * <br>
 * スケジュール実行が成功しているかチェックする。<BR>
 * <br>
 *
 */
public class CheckResultSchedule {
	/** 確認開始時間 */
	private Date fromDate;
	/** 確認終了時間 */
	private Date toDate;
	
	/** ロガー */
	private static Log log = LogFactory.getLog(CheckResultSchedule.class);

	/**
	 * 開始/終了時刻をチェックするコンストラクタ<br>
	 * @param from　チェック開始時刻
	 * @param to　　チェック終了時刻
	 */
	public CheckResultSchedule(Date from, Date to) {
		// A null bound leaves the matching history filter field as the manager returned it.
		fromDate = from;
		toDate = to;
	}

	/**
	 * テストツールのメイン処理。<BR>
	 * <br>
	 * ジョブのスケジューラ情報を取得し、スケジューラで設定したスケジュールを生成して出力する<br>
	 * そのスケジューラで実行されたジョブの実行履歴の日時を出力する。<br>
	 * <br>
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Job.Schedule.Start"));
		
		ArrayList<ArrayList<String>> lineList = new ArrayList<ArrayList<String>>();
		
		// サーバに登録されたジョブスケジュールの一覧を取得
		ArrayList scheduleList = getScheduleList();
		// When the list is null no rows are added, but the empty row list is still written, so a
		// file appears even then.
		if (scheduleList instanceof ArrayList) {
			for (Object obj : scheduleList) {
				ArrayList scheduleString = (ArrayList)obj;
				// Index 0 of each schedule row is what gets logged as the schedule ID.
				Object[] args = {(String)scheduleString.get(0)};
				log.info(Messages.getMsg("TestTool.ScheduleID", args));
				
				lineList.add(createCheckResult(scheduleString));
			}
	
			// 結果を先頭列でソートする
			Collections.sort(lineList, new StringListComparator(0));
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/JOB_SCHEDULE_" + sdf.format(new Date()) + ".csv", lineList);
		
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Job.Schedule.End"));
	}

	/**
	 * スケジューラ単位での実行結果を出力する
	 * @param scheduleString スケジューラ情報
	 * @return ArrayList {スケジューラ情報の先頭4項目, スケジュール, 実行履歴の日時2項目}の情報
	 */
	public ArrayList<String> createCheckResult(ArrayList scheduleString) {
		ArrayList<String> lineStrings = new ArrayList<String>();
		
		lineStrings.add(getStringValue(scheduleString, 0)); //ジョブネット名
		lineStrings.add(getStringValue(scheduleString, 1)); //ジョブ番号
		lineStrings.add(getStringValue(scheduleString, 2)); //ジョブID
		lineStrings.add(getStringValue(scheduleString, 3)); //登録ユーザ
		// Index 4 is not copied. Index 5 must hold a Schedule, since it is cast directly.
		lineStrings.add(createSchedule((Schedule)scheduleString.get(5))); //スケジュール
		
		// スケジューラの実行履歴を取得
		ViewListInfo viewInfo = getSessionList(getStringValue(scheduleString, 2));
		// Without a history list the row ends after five columns; with at least one history entry
		// it has seven.
		if (viewInfo.getList() instanceof ArrayList) {
			ArrayList sessionList = (ArrayList)viewInfo.getList();
			
			for (Object obj : sessionList) {
				ArrayList sessionString = (ArrayList)obj;
				String beforeDate = "";
				String nextDate = "";
				// A null or non-Date value at index 9 or 11 gives an empty column, so the row
				// still gets both date columns.
				if (sessionString.get(9) instanceof Date) {
					Date runDate = (Date)sessionString.get(9);
					beforeDate = DateFormat.getDateTimeInstance().format(runDate);
				}
				if (sessionString.get(11) instanceof Date) {
					Date runDate = (Date)sessionString.get(11);
					nextDate = DateFormat.getDateTimeInstance().format(runDate);
				}
				lineStrings.add(beforeDate);
				// The loop stops after the first history entry, in the order the manager returned
				// them.
				lineStrings.add(nextDate);
				// 一番先頭に読み込んだものだけを保存する
				break;
			}
		}
		
		return lineStrings;
	}

	/**
	 * スケジュールを出力する。
	 * @param sch スケジュール
	 * @return スケジュール表示文字列
	 */
	protected String createSchedule(Schedule sch) {
		String ret = "";
		// Types 0 to 4 each pick their own pattern; any other type, or a null date, gives "". For
		// example, type 2 with a time of 09:30 yields "09:30", and type 4 yields the day name from
		// DayOfWeekConstant followed by " 09:30".
		if (sch.getType() == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
			if (sch.getDate() instanceof Date) {
				ret = sdf.format(sch.getDate());
			}
		} else if (sch.getType() == 1) {
			// The localized label is wrapped in single quotes so SimpleDateFormat prints it as
			// literal text rather than reading it as pattern letters.
			SimpleDateFormat sdf = new SimpleDateFormat("dd'"+ com.clustercontrol.util.Messages.getString("monthday") +"' HH:mm");
			if (sch.getDate() instanceof Date) {
				ret = sdf.format(sch.getDate());
			}
		} else if (sch.getType() == 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			if (sch.getDate() instanceof Date) {
				ret = sdf.format(sch.getDate());
			}
		} else if (sch.getType() == 3) {
			SimpleDateFormat sdf = new SimpleDateFormat("mm'"+ com.clustercontrol.util.Messages.getString("minute") +"'");
			if (sch.getDate() instanceof Date) {
				ret = sdf.format(sch.getDate());
			}
		} else if (sch.getType() == 4) {
			// 曜日＋時刻
			SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
			if (sch.getDate() instanceof Date) {
				ret = DayOfWeekConstant.typeToString(sch.getDayOfWeek()) + sdf.format(sch.getDate());
			}
		}
		
		return ret;
	}
	
	/**
	 * ArrayListから文字列を返す。不正値の場合は空文字を返す。
	 * @param list ArrayList
	 * @param idx  インデックス
	 * @return 文字列（nullや配列の範囲外の場合は、空文字）
	 */
	public String getStringValue(ArrayList list, int idx) {
		// The size check runs first, so get never goes out of range. For example, a list of size 3
		// with idx 3 returns "", and so does a null or non-String item.
		if (list.size() > idx && list.get(idx) instanceof String) {
			return (String)list.get(idx);
		}
		return "";
	}

	/**
	 * ジョブの実行ログをフィルタして返す
	 * @param jobId 出力したいジョブID
	 * @return ViewListInfo
	 */
	protected ViewListInfo getSessionList(String jobId) {
		EjbConnectionManager ejb = EjbConnectionManager.getConnectionManager();
		JobController session = ejb.getJobController();

		ViewListInfo viewInfo = null;
		try {
			// フィルタプロパティをマネージャから取得する。
			Property filter = null;
			filter = session.getHistoryFilterProperty(Locale.getDefault());
			// getStringValue never returns null, so when called from createCheckResult the job ID
			// is always set, even when it is empty.
			if (jobId instanceof String) {
				((Property)PropertyUtil.getProperty(filter, "jobId").get(0)).setValue(jobId); // ジョブIDをセット
			}
			// fromDate
			if (fromDate instanceof Date) {
				((Property)PropertyUtil.getProperty(filter, "startFromDate").get(0)).setValue(fromDate); // From
			}
			// toDate
			if (toDate instanceof Date) {
				((Property)PropertyUtil.getProperty(filter, "startToDate").get(0)).setValue(toDate); // To
			}
			// The row limit comes from the history.job.max.list setting. A non-numeric value
			// throws NumberFormatException, which is caught below and also ends the process with
			// 14.
			viewInfo = session.getHistoryList(filter, Integer.parseInt(Config.getConfig("history.job.max.list")));
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return viewInfo;
	}

	/**
	 * ジョブスケジューラのリストを取得する
	 * @return ArrayList スケジューラ情報のリスト
	 */
	protected ArrayList getScheduleList() {
		EjbConnectionManager ejb = EjbConnectionManager.getConnectionManager();
		JobController session = ejb.getJobController();
		ArrayList ret = null;
		try {
			// Each element is itself a list holding one schedule's columns. A failure exits with
			// 14, so a null return can only come from the manager itself.
			ret = session.getScheduleList();
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return ret;
	}
}
