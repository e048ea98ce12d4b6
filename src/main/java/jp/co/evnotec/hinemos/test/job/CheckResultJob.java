/*
 * Fetches the job tree from the manager and walks it depth-first. For every job with a non-empty
 * ID it builds one CSV row: ID, name, type and three pairs of event dates. The rows are written
 * sorted by ID to a file named with a timestamp under the configured output directory. Each date
 * comes from findEvent, which pulls every event in the fromDate to toDate range and keeps the
 * newest one whose message contains a search text. For each of the three states the judgement
 * event is found first. Only when it exists is the tail of its message appended to a second
 * message to find the matching execution event.
 */
package jp.co.evnotec.hinemos.test.job;

import com.clustercontrol.bean.JobConstant;
import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.monitor.bean.ReportEventInfo;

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
 * ジョブのテスト結果を確認するクラス。<BR>
 * <br>
 * ジョブツリーを取得し、ツリーをたどり、各ジョブのイベント出力日時をチェックしレポートする。<BR>
 * <br>
 *
 */
public class CheckResultJob {
	/** 確認開始時間 */
	private Date fromDate;
	/** 確認終了時間 */
	private Date toDate;
	
	/** ロガー */
	private static Log log = LogFactory.getLog(CheckResultJob.class);
	
	/**
	 * 開始/終了時刻をチェックするコンストラクタ<br>
	 * @param from　チェック開始時刻
	 * @param to　　チェック終了時刻
	 */
	public CheckResultJob(Date from, Date to) {
		// Either bound may be null; it is passed unchanged to getEvent on every lookup.
		fromDate = from;
		toDate = to;
	}
	
	/**
	 * テストツールのメイン処理。<BR>
	 * <br>
	 * ジョブツリーに設定されたジョブIDと一致するジョブに対して、<br>
	 * ・抑止<br>
	 * ・スキップ<br>
	 * ・遅延<br>
	 * の各イベントレコードの出力日時を取得してCSVファイルへ保存する。<br>
	 * <br>
	 * 各ジョブの出力方法は以下のようになる。<br>
	 * <br>
	 * <code>ジョブID, ジョブ名, ジョブ種別, [抑止(抑止対象), 抑止(抑止した)], [スキップ(スキップするように設定した), スキップ(ジョブがスキップされた)], [遅延(遅延するように設定した), 遅延(ジョブが遅延した)]</code><br>
	 * <br>
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Job.Start"));
		
		// ジョブツリーを取得する
		JobTreeItem root = getJobTree();
		
		// One inner list per job, each of nine strings, filled by getJobData and then sorted in
		// place.
		ArrayList<ArrayList<String>> lineList = new ArrayList<ArrayList<String>>();
		
		// ツリーをたどりながら、ジョブIDが設定されたジョブをリストに登録する
		getJobData(root, lineList);
		
		// 結果をジョブIDでソートする
		Collections.sort(lineList, new StringListComparator(0));
		
		// With the pattern yyyyMMdd_HHmmss each run gets its own file, unless two runs start
		// within the same second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/JOB_" + sdf.format(new Date()) + ".csv", lineList);
		
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Job.End"));
	}
	
	/**
	 * ツリーをたどり、「ジョブ」をArrayListに登録する
	 * @param item ジョブツリー（ジョブ）
	 * @param lineList リスト
	 */
	public void getJobData(JobTreeItem item, ArrayList<ArrayList<String>> lineList) {
		//ツリーのジョブの情報を読み取る
		if (item.getData() instanceof JobInfo) {
			// ジョブの場合
			JobInfo job = (JobInfo)item.getData();
			//ジョブの場合はIDをチェックする。
			if ((job.getId() != null) && (job.getId().compareTo("") != 0)){
				// ジョブIDが設定されている場合
				Object[] args = {job.getId()};
				// The job ID is logged before its row is built, so the log shows which job was
				// being handled if a manager call fails while its row is being built.
				log.info(Messages.getMsg("TestTool.JobID", args));
				
				// ひとつのジョブに対して「ジョブID、ジョブ名、ジョブ種別、抑止、スキップ、遅延」の情報を記録する
				lineList.add(createCsvFormat(job));
			}
		}
		
		// 子ノードがあれば再帰的に処理をする。
		JobTreeItem[] children = item.getChildren();
		// Recursion covers the children of every node, whether or not that node was a job with an
		// ID, so jobs nested under other nodes are still reached.
		for (JobTreeItem subITem : children) {
			getJobData(subITem, lineList);
		}
	}

	/**
	 * ジョブ情報をCSVファイルに出力する文字列にする
	 * @param job ジョブデータ
	 * @return リスト
	 */
	public ArrayList<String> createCsvFormat(JobInfo job) {
		// 1行の文字列リストを生成
		ArrayList<String> lineStrings = new ArrayList<String>();
		
		// "ジョブID, ジョブ名"をArrayListに出力。
		lineStrings.add(job.getId());
		// The row starts with three fixed columns: ID, name and type text.
		lineStrings.add(job.getName());
		
		// ジョブ種別を文字列で設定する
		lineStrings.add(JobConstant.typeToString(job.getType()));
		
		// 抑止/スキップ/遅延の状態(抑止対象,抑止した)(スキップするように設定した,ジョブがスキップされた)(遅延するように設定した,ジョブが遅延した)をリストにして出力
		lineStrings.addAll(checkEventByPriority(job, 3, fromDate, toDate)); // 抑止
		lineStrings.addAll(checkEventByPriority(job, 2, fromDate, toDate)); // スキップ
		lineStrings.addAll(checkEventByPriority(job, 0, fromDate, toDate)); // 遅延
		
		return lineStrings;
	}

	/**
	 * ジョブの「抑止/スキップ/遅延」のイベントが発行されているかチェックする。({実施／未実施}){出力日時／スペース}を返す。
	 * @param job ジョブ
	 * @param state チェックするジョブの種別(3:抑止／2:スキップ／0:遅延)
	 * @param fromDate チェック範囲開始
	 * @param toDate   チェック範囲終了
	 * @return ArrayList {出力日時,出力日時}
	 */
	protected ArrayList<String> checkEventByPriority(JobInfo job, int state, Date fromDate, Date toDate) {
		// 1セットのリストを生成
		ArrayList<String> lineStrings = new ArrayList<String>();
		
		// ジョブの種別を文字列で取得する
		String typeStr = JobConstant.typeToString(job.getType());
		
		// イベント出力を行った場合とそのイベントに関連する事象が発生した場合／していない場合の出力日時を取得する
		String[] args = {typeStr, job.getName(), job.getId()};
		
		// Callers pass only 3, 2 or 0, so the message is always replaced by one of the three
		// judgement texts below.
		String message = "";
		// 抑止対象と抑止した/しないでメッセージが異なる
		if (state == 3) {
			// 抑止対象
			message = Messages.getMsg("message.job.2", args);
		} else if (state == 2) {
			// スキップ対象
			message = Messages.getMsg("message.job.3", args);
		} else if (state == 0) {
			// 遅延対象
			message = Messages.getMsg("message.job.4", args);
		}
		
		ReportEventInfo doEvent = null;
		// 判定時のイベント
		ReportEventInfo judgeEvent = findEvent(message, fromDate, toDate);
		// The execution event is searched for only when a judgement event with a non-null message
		// was found. Otherwise doEvent stays null and its column is empty.
		if (judgeEvent instanceof ReportEventInfo && judgeEvent.getMessage() instanceof String) {
			String logMessage = judgeEvent.getMessage();
			// 判定時メッセージの末尾部分を「実行した」メッセージに付けて検索文字列を作成する。
			message = Messages.getMsg("message.job.1", args) + logMessage.substring(message.length());
			// 「抑止/スキップ」を実行した場合
			doEvent = findEvent(message, fromDate, toDate);
		}
		
		// 「実施」のデータがある場合は「出力日時」をセットする。
		if (doEvent instanceof ReportEventInfo) {
			// The execution date fills the first column of the pair and the judgement date the
			// second. A missing event gives an empty string, so every pair always has two columns.
			lineStrings.add(DateFormat.getDateTimeInstance().format(doEvent.getGenerationDate()));
		} else {
			lineStrings.add("");
		}

		// 「判定」のデータがある場合は「出力日時」をセットする。
		if (judgeEvent instanceof ReportEventInfo) {
			lineStrings.add(DateFormat.getDateTimeInstance().format(judgeEvent.getGenerationDate()));
		} else {
			lineStrings.add("");
		}
		
		return lineStrings;
	}

	/**
	 * 指定日時の範囲で指定のメッセージのイベントが生成されているかチェックする
	 * @param message チェックするメッセージ
	 * @param fromDate チェック範囲開始
	 * @param toDate   チェック範囲終了
	 * @return イベント情報
	 */
	protected ReportEventInfo findEvent(String message, Date fromDate, Date toDate) {
		// Every call runs a new unfiltered fetch of the whole range, so each job costs up to six
		// fetches.
		EjbConnectionManager ejb = EjbConnectionManager.getConnectionManager();
		
		// 指定期間のイベント（フィルタ指定無し）を取得
		ArrayList<ReportEventInfo> eventList = ejb.getEvent(null, fromDate, toDate);
		
		// 最新のイベント
		ReportEventInfo eventInfo = null;
		// 最新のものをピックアップ
		for (ReportEventInfo event : eventList) {
			// ここでは「前方一致」ではなく「含む」としている。
			if (event.getMessage() instanceof String && event.getMessage().indexOf(message) != -1) {
				// The newest event by generation date wins. On equal dates the earlier one in list
				// order is kept, because before() is strict.
				if (eventInfo instanceof ReportEventInfo) {
					// 1つ前に求めたイベント情報が設定された場合の処理
					if (eventInfo.getGenerationDate().before(event.getGenerationDate())) {
						eventInfo = event;
					}
				} else {
					eventInfo = event;
				}
			}
		}
		
		// Returns null when no event in the range contains the text.
		return eventInfo;
	}
	
	/**
	 * ジョブツリーを取得して返す
	 * @return ジョブツリーオブジェクト
	 */
	protected JobTreeItem getJobTree() {
		EjbConnectionManager ejb = EjbConnectionManager.getConnectionManager();
		JobController session = ejb.getJobController();
		JobTreeItem root = null;
		try {
			// Any exception ends the process with status 14, so the caller only ever gets a return
			// after a successful call.
			root = session.getJobTree(true, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return root;
	}
}
