/*
 * Checks, for each log transfer setting read from the manager, whether events naming its first
 * target file arrived, and writes the findings to a timestamped CSV. checkResult fetches the ID
 * list and loads each setting, and createCheckResult expands the setting's facility into nodes and
 * builds one row per node. checkEvent then asks checkEventByPriority about four priorities, each
 * scanning the events returned for the fromDate given to the constructor. Rows are sorted by
 * transfer ID, node and file before writing, and any failure talking to the manager logs an error
 * and ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.test.logtransfer;

import com.clustercontrol.logtransfer.bean.LogTransferFileInfo;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;
import com.clustercontrol.notify.monitor.ejb.entity.EventLogData;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ログ転送の確認用のクラス<BR>
 * <P>
 *
 */
public class CheckResultLogTransfer {
	// イベント確認の開始日時
	private Date fromDate;

	/** ログ出力関連 */
	private static Log log = LogFactory.getLog(CheckResultLogTransfer.class);

	/**
	 * コンストラクタ
	 */
	public CheckResultLogTransfer(Date fromDate) {
		// Passed unchanged to every getEventByPriority call made by this instance.
		this.fromDate = fromDate;
	}

	/**
	 * ログ転送の確認を行う
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.LogTransfer.Start"));

		// CSVに変換する文字列のリスト
		ArrayList<ArrayList<String>> csvList = new ArrayList<ArrayList<String>>();

		// ログ転送の情報リストを取得
		ArrayList lists = getLogTransferIdList();
		// instanceof is false for null, so a null list skips the loop and sorts while writeCsvFile
		// still runs with an empty list. After the loop the sorts go from least to most
		// significant key; Collections.sort is stable, so rows end up ordered by ID, then node,
		// then file, e.g. (A,n2,f) and (A,n1,f) become n1 before n2 under A.
		if (lists instanceof ArrayList) {
			// Each entry is itself a list whose first element is the transfer ID; the casts rely
			// on that shape.
			for( ArrayList list : (ArrayList<ArrayList>)lists){
				Object[] args = { (String)list.get(0) };
				log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.TransferID", args) );

				csvList.addAll(createCheckResult(getLogTransfer((String)list.get(0))));
			}

			// 第3ソートキー：転送対象ファイル
			Collections.sort(csvList, new StringListComparator(2));
			// 第2ソートキー：ノード
			Collections.sort(csvList, new StringListComparator(1));
			// 第1ソートキー：ログ転送
			Collections.sort(csvList, new StringListComparator(0));
		}

		//ファイル名用の時間文字列
		SimpleDateFormat fileNameSdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// ログ転送の確認結果の出力ファイル
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/LOGTRANSFER_" + fileNameSdf.format(new Date()) + ".csv", csvList);

		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.LogTransfer.End"));
	}

	/**
	 * Each row holds seven values: transfer ID, node, path of the first target file, then the four
	 * event columns from checkEvent. A node gets no row when the setting has no target files, and
	 * a facility that resolves to no nodes adds nothing.
	 */
	public ArrayList<ArrayList<String>> createCheckResult(LogTransferInfo logTransferInfo) {
		// CSVに変換する文字列のリスト
		ArrayList<ArrayList<String>> csvList = new ArrayList<ArrayList<String>>();

		//ノードを取得
		ArrayList<String> nodes = new ArrayList<String>();
		nodes.addAll(getNodeList(logTransferInfo.getFacilityId()));

		for ( String node : nodes) {
			// 先頭の転送対象ファイルのみ確認する
			Iterator fileIterator = logTransferInfo.getFileInfo().iterator();
			// A fresh iterator is taken per node, so every node is checked against the same first
			// file.
			if (fileIterator.hasNext()) {
				LogTransferFileInfo file = (LogTransferFileInfo) fileIterator.next();
				ArrayList<String> csvData = new ArrayList<String>();
				csvData.add(logTransferInfo.getTransferId());
				csvData.add(node);
				csvData.add(file.getFilePath());

				// ログ転送の確認
				csvData.addAll(checkEvent(logTransferInfo, node, file));

				csvList.add(csvData);
			}
		}

		return csvList;
	}

	/**
	 * ログ転送に対する各重要度イベントの確認を行う
	 *
	 * @param info
	 * @param node
	 * @param file
	 * @return
	 */
	protected ArrayList<String> checkEvent(LogTransferInfo info,
			String node, LogTransferFileInfo file) {
		ArrayList<String> ret = new ArrayList<String>();
		String infoStr = "-";
		String warnStr = "-";
		String unknownStr = "-";
		String critalStr = "-";

		// A valid flag of 0 on either the setting or the file skips all lookups and fills the four
		// columns with "-", which sets disabled entries apart from enabled ones with no match
		// (empty string).
		if (info.getValid() == 0 || file.getValid() == 0) {
			ret.add(infoStr);
			ret.add(warnStr);
			ret.add(unknownStr);
			ret.add(critalStr);
			return ret;
		}

		// Priorities 3, 2, 0 and 1 fill the info, warning, unknown and critical columns in that
		// order, so column order differs from numeric order.
		infoStr = checkEventByPriority(info, node, file.getFilePath(), 3, fromDate);
		warnStr = checkEventByPriority(info, node, file.getFilePath(), 2, fromDate);
		unknownStr = checkEventByPriority(info, node, file.getFilePath(), 0, fromDate);
		critalStr = checkEventByPriority(info, node, file.getFilePath(), 1, fromDate);

		ret.add(infoStr);
		ret.add(warnStr);
		ret.add(unknownStr);
		ret.add(critalStr);

		return ret;
	}

	/**
	 * ログ転送に対する該当重要度イベントの確認を行う
	 * @param info
	 * @param node
	 * @param filePath
	 * @param priority
	 * @param fromDate
	 * @return
	 */
	protected String checkEventByPriority (
			LogTransferInfo info, String node, String filePath, int priority, Date fromDate) {
		// Stays empty when no event matches, giving a blank cell for an enabled entry.
		String ret = "";

		// イベントリストを取得
		ArrayList<EventLogData> events = EjbConnectionManager.getConnectionManager().getEventByPriority(node, priority, fromDate);
		for (EventLogData event : events) {
			// instanceof also rejects a null original message.
			if (event.getMessageOrg() instanceof String) {
				// The whole message must match; Pattern.quote keeps dots and other regex
				// characters in the path literal, so a message containing
				// hinemos_log_agent(/var/log/x.log) matches path /var/log/x.log but one naming
				// /var/log/xylog does not.
				if (event.getMessageOrg().matches(".*" + "hinemos_log_agent\\(" + Pattern.quote(filePath) + "\\)" + ".*")) {
					// The first match in the returned list wins; its generation date is formatted
					// in the default locale's date-time style.
					ret = DateFormat.getDateTimeInstance().format(event.getGenerationDate());
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * ログ転送の実行対象ノードを取得する
	 *
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> getNodeList(String facilityId) {
		RepositoryController repositoryController = EjbConnectionManager.getConnectionManager().getRepositoryController();

		ArrayList<String> ret = new ArrayList<String>();
		try {
			// A node is checked alone; any other facility is expanded into its execution target
			// IDs.
			if (repositoryController.isNode(facilityId)) {
				ret.add(facilityId);
			} else {
				ret.addAll(repositoryController.getExecTargetFacilityIdList(facilityId));
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			// Status 14 is used for every manager failure in this class, so callers never receive
			// an exception or a partial list.
			System.exit(14);
		}
		return ret;
	}

	/**
	 * ログ転送の情報を取得する
	 *
	 * @param logTransferId
	 * @return
	 */
	protected LogTransferInfo getLogTransfer(String logTransferId) {
		LogTransferController logTransferController = EjbConnectionManager.getConnectionManager().getLogTransferController();

		LogTransferInfo ret = null;
		try {
			ret = logTransferController.getLogTransfer(logTransferId);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}

	/**
	 * ログ転送の一覧を取得する
	 *
	 * @return
	 */
	protected ArrayList getLogTransferIdList() {
		LogTransferController logTransferController = EjbConnectionManager.getConnectionManager().getLogTransferController();

		ArrayList ret = null;
		try {
			ret = logTransferController.getLogTransferList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}

}
