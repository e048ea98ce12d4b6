/*
 * Checks log-transfer results inside a fixed time window and writes them as CSV. checkResult lists
 * the transfer settings and loads each one with getLogTransfer. For every node under the setting's
 * facility, createCheckResult builds one row: transfer ID, node, file path, then four cells from
 * checkEvent. checkEvent queries the node's events once per priority through checkEventByPriority,
 * using the window set in the constructor, and keeps the latest matching event time. The rows are
 * sorted so they end up ordered by transfer ID, then node, then path, and are written to a
 * LOGTRANSFER file in the configured check output directory. Failures in the three fetch helpers
 * end the process with status 14.
 */
package jp.co.evnotec.hinemos.test.logtransfer;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.logtransfer.bean.LogTransferFileInfo;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;
import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ログ転送結果確認クラス
 *
 */
public class CheckResultLogTransfer {

	// 開始日時
	private Date fromDate = null;
	// 終了日時
	private Date toDate = null;
	// ログ
	private static Log log = LogFactory.getLog(CheckResultLogTransfer.class);

	/**
	 * コンストラクタ
	 * @param from 期間の開始日時
	 * @param to 期間の終了日時
	 */
	public CheckResultLogTransfer(Date from, Date to) {
		// The window is kept for the object's lifetime and applied to every event query this
		// instance makes.
		this.fromDate = from;
		this.toDate = to;
	}

	/**
	 * ログ転送結果を確認します。
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.LogTransfer.Start"));

		// ログ転送を取得
		ArrayList<ArrayList<String>> retList = new ArrayList<ArrayList<String>>();
		ArrayList logTransferList = getLogTransferIdList();
		if (logTransferList instanceof ArrayList) {
			// The first cell of each listed row is taken as the transfer ID and used to load the
			// full setting.
			for (ArrayList logTransferData : (ArrayList<ArrayList>) logTransferList) {
				Object[] msgParam = {(String) logTransferData.get(0)};
				log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.TransferID", msgParam));

				LogTransferInfo logTransferInfo = getLogTransfer((String) logTransferData.get(0));
				ArrayList<ArrayList<String>> checkResultList = createCheckResult(logTransferInfo);

				retList.addAll(checkResultList);
			}
			// ファイルパス、ノード、ログ転送設定IDの順に安定ソート
			Collections.sort(retList, new StringListComparator(2));
			Collections.sort(retList, new StringListComparator(1));
			Collections.sort(retList, new StringListComparator(0));
		}

		// タイムスタンプ付与
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		// ファイルへの出力
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/LOGTRANSFER_" + sdf.format(new Date()) + ".csv", retList);

		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.LogTransfer.End"));
	}

	/**
	 * ログ転送結果を作成します。
	 * @return ログ転送結果
	 */
	public ArrayList<ArrayList<String>> createCheckResult(LogTransferInfo logTransferInfo) {
		ArrayList<ArrayList<String>> ret = new ArrayList<ArrayList<String>>();

		// ノード一覧取得（スコープの場合、スコープ配下のノードを取得）
		ArrayList<String> nodeList = new ArrayList<String>();
		// A node facility yields just itself, while a scope yields its execution-target nodes; an
		// empty scope adds no rows for this setting.
		nodeList.addAll(getNodeList(logTransferInfo.getFacilityId()));

		// 取得したノード一覧を回す。
		Iterator itr = nodeList.iterator();
		while (itr.hasNext()) {
			String node = (String) itr.next();
			// Only the first file entry is read for each node; with no file entries the node gets
			// no row.
			Iterator logfileList = logTransferInfo.getFileInfo().iterator();
			if (logfileList.hasNext()) {
				LogTransferFileInfo logTransferFileInfo = (LogTransferFileInfo) logfileList.next();

				ArrayList<String> csvData = new ArrayList<String>();
				// ログ転送設定IDを出力
				csvData.add(logTransferInfo.getTransferId());
				// ノードを出力
				csvData.add(node);
				// ログファイル名を出力
				csvData.add(logTransferFileInfo.getFilePath());

				// ログ転送結果確認
				ArrayList<String> checkResult = checkEvent(logTransferInfo, node, logTransferFileInfo);

				// ログ転送結果出力
				csvData.addAll(checkResult);

				// Each row has seven cells: transfer ID, node, file path, then the info, warn,
				// unknown and critical results.
				ret.add(csvData);
			}
		}

		return ret;
	}

	/**
	 * ログ転送結果を取得します。
	 * @param logTransferInfo ログ転送情報
	 * @return 重要度別の最終ログ転送日時
	 */
	protected ArrayList<String> checkEvent(LogTransferInfo logTransferInfo, String node, LogTransferFileInfo logTransferFileInfo) {
		// The four cells default to "-", which is kept when the setting or the file entry has
		// valid equal to 0. This keeps disabled rows apart from enabled rows with no matching
		// event, which get an empty string.
		ArrayList<String> retLogTransferEvent = new ArrayList<String>();
		String info = "-";
		String warn = "-";
		String unknown = "-";
		String critical = "-";

		// ログ転送設定とログファイル設定が有効かチェック
		if (logTransferInfo.getValid() == 0
				|| logTransferFileInfo.getValid() == 0) {
			// 無効の場合はログ転送は実行されないためイベントを確認せずに"-"を出力する。
			retLogTransferEvent.add(info);
			retLogTransferEvent.add(warn);
			retLogTransferEvent.add(unknown);
			retLogTransferEvent.add(critical);
		} else {
			// Each call runs its own event query over the same node and window, so an enabled row
			// costs four queries; the column order follows the variables, not the priority
			// numbers.
			info = this.checkEventByPriority(logTransferInfo, node, logTransferFileInfo.getFilePath(), 3, fromDate, toDate);
			warn = this.checkEventByPriority(logTransferInfo, node, logTransferFileInfo.getFilePath(), 2, fromDate, toDate);
			unknown = this.checkEventByPriority(logTransferInfo, node, logTransferFileInfo.getFilePath(), 0, fromDate, toDate);
			critical = this.checkEventByPriority(logTransferInfo, node, logTransferFileInfo.getFilePath(), 1, fromDate, toDate);
			retLogTransferEvent.add(info);
			retLogTransferEvent.add(warn);
			retLogTransferEvent.add(unknown);
			retLogTransferEvent.add(critical);
		}
		return retLogTransferEvent;
	}

	/**
	 * 一定時間内のログ転送結果を重要度別に取得します。
	 * @param logTransferInfo ログ転送情報
	 * @param node ノード
	 * @param filePath ログファイル名
	 * @param priority 重要度
	 * @return 最終ログ転送日時
	 */
	protected String checkEventByPriority(LogTransferInfo logTransferInfo, String node, String filePath, int priority, Date fromDate, Date toDate) {
		String ret = "";
		// All events for the node and window are fetched on each call; filtering by priority
		// happens in the loop.
		ArrayList events = EjbConnectionManager.getConnectionManager().getEventByPriority(node, fromDate, toDate);
		Date min = null;
		for (ReportEventInfo event : (ArrayList<ReportEventInfo>) events) {
			if (PriorityConstant.stringToType(event.getPriority()) == priority
					&& event.getMessageOrg() instanceof String) {
				// matches() needs the whole message to match, hence the leading and trailing .*
				// around the agent tag that holds the file path in parentheses.
				if (event.getMessageOrg().matches(".*hinemos_log_agent\\(" + filePath + "\\).*")) {
					// min keeps the latest generation date seen: a later event replaces it, so
					// events at 10:00 and 10:05 leave 10:05.
					if (min instanceof Date) {
						if (min.before(event.getGenerationDate())) {
							min = event.getGenerationDate();
						}
					} else {
						min = event.getGenerationDate();
					}
				}
			}
		}

		if (min instanceof Date) {
			// The date uses the default locale's date-time style; with no matching event the
			// result stays an empty string.
			ret = DateFormat.getDateTimeInstance().format(min);
		}

		return ret;
	}

	/**
	 * ノードの一覧を取得します。
	 * @param facilityId 対象ファシリティ
	 * @return 対象ファシリティ配下にあるノード一覧
	 */
	protected ArrayList<String> getNodeList(String facilityId) {
		RepositoryController repositoryCtrl = EjbConnectionManager.getConnectionManager().getRepositoryController();
		ArrayList<String> ret = new ArrayList<String>();

		try {
			// isNode decides between returning the facility itself and expanding the scope into
			// its execution targets.
			if (repositoryCtrl.isNode(facilityId)) {
				ret.add(facilityId);
			} else {
				ret.addAll(repositoryCtrl.getExecTargetFacilityIdList(facilityId));
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

	/**
	 * ログ転送 取得
	 * @param logTransferId ログ転送設定ID
	 * @return ログ転送情報
	 */
	protected LogTransferInfo getLogTransfer(String logTransferId) {
		LogTransferController logTransferController = EjbConnectionManager.getConnectionManager().getLogTransferController();

		LogTransferInfo logTransferInfo = null;
		try {
			logTransferInfo = logTransferController.getLogTransfer(logTransferId);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return logTransferInfo;
	}

	/**
	 * ログ転送設定ID一覧を取得します。
	 * @return ログ転送設定ID一覧
	 */
	protected ArrayList getLogTransferIdList() {
		LogTransferController logTransferController = EjbConnectionManager.getConnectionManager().getLogTransferController();

		ArrayList logTransferList = null;
		try {
			logTransferList = logTransferController.getLogTransferList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return logTransferList;
	}
}
