/*
 * Imports ping monitor settings from one CSV file and adds or updates each one through the ping
 * monitor controller. importPing reads the rows and the current ping monitor list, then builds a
 * MonitorInfo per row and registers it. Run count and interval are converted through the ping
 * constant classes, and the timeout is parsed as an integer. The shared numeric step then adds the
 * threshold entries. Any controller exception ends the process with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PingRunCountConstant;
import com.clustercontrol.bean.PingRunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.ping.bean.PingCheckInfo;
import com.clustercontrol.ping.ejb.session.MonitorPingController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PING監視インポート情報クラス<BR>
 *
 */
public class ImportMonitorPing extends ImportMonitorNumeric {

	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorPing.class);

	/** 監視設定一覧 */
	private ArrayList monitorList = null;

	/** 監視設定インポート情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * コンストラクタ
	 */
	public ImportMonitorPing() {
		super();
	}

	/**
	 * PING監視インポート情報を読み込み、登録を行う。
	 */
	public void importPing() {
		// The existing ping list is loaded before the loop because registerMonitorInfo reads it
		// from the monitorList field for each row.
		log.info(Messages.getMsg("Ping.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

		// PING監視インポート情報読み込み
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/PING.csv");

		// 監視設定一覧取得
		monitorList = getMonitorList();

		// PING監視インポート情報
		for (ArrayList monitorInfo : monitorInfos) {

			// 監視設定インポート情報作成
			MonitorInfo info = createMonitorInfo(monitorInfo);

			// 監視設定インポート
			registerMonitorInfo(info);
		}

		log.info(Messages.getMsg("Ping.End", new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * 監視項目別の監視設定情報をインポート情報より作成する
	 * 
	 * @param monitorInfo インポート情報
	 * @return 監視設定情報
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		// Columns by position: the whole row goes to createMonitorBase, 3–4 to rule, 5–7 to ping
		// parameters, 8 to block, 9–13 to thresholds, 14–19 to notification, 20 to application and
		// 21 to validity. A row shorter than 22 columns throws IndexOutOfBoundsException.
		MonitorInfo info = new MonitorInfo();
		createMonitorBase(monitorInfo, info);
		createMonitorRule(monitorInfo.subList(3, 5), info);
		createMonitorCheck(monitorInfo.subList(5, 8), info);
		createMonitorBlock(monitorInfo.subList(8, 9), info);
		createMonitorJudgement(monitorInfo.subList(9, 14), info);
		createMonitorNotify(monitorInfo.subList(14, 20), info);
		createMonitorApplication(monitorInfo.subList(20, 21), info);
		createMonitorVaild(monitorInfo.subList(21, 22), info);
		return info;
	}

	/**
	 * 監視設定情報の監視情報(監視判定)を取得する
	 * 
	 * @param monitorInfo インポート情報
	 * @param info 監視設定情報
	 */
	@Override
	protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo info) {
		// Slice index 0 is the run count and 1 the run interval, each converted by stringToType,
		// and 2 is the timeout. Integer.parseInt throws NumberFormatException on a non-numeric
		// timeout, and nothing in this class catches it.
		PingCheckInfo pingInfo = new PingCheckInfo();

		// PING実行回数
		pingInfo.setRunCount(PingRunCountConstant.stringToType(monitorInfo.get(0)));
		// PING実行間隔(ms)
		pingInfo.setRunInterval(PingRunIntervalConstant.stringToType(monitorInfo.get(1)));
		// 応答時間 タイムアウト値(ms)
		pingInfo.setTimeout(Integer.parseInt(monitorInfo.get(2)));
		
		// 監視設定情報に情報をセット
		info.setPingCheckInfo(pingInfo);
		// 監視タイプをセット(PING)
		info.setMonitorType(1);

		// The ping check info and monitor type are set on info before the parent step runs.
		super.createMonitorCheck(monitorInfo, info);
	}

	/**
	 * 監視設定を登録する
	 * @param info 監視設定情報
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorPingController controller = EjbConnectionManager.getConnectionManager().getMonitorPingController();

		try {
			// 同じ監視IDの設定が存在するか判定
			MonitorInfo existInfo = checkMonitorList(info.getMonitorId(), monitorList);
			// 存在する場合
			if (existInfo instanceof MonitorInfo) {
				// 登録日時・登録ユーザを既存設定から引き継ぐ
				info.setRegDate(existInfo.getRegDate());
				// Updates keep the stored registration date and user; only IDs found in
				// monitorList go through modifyPing.
				info.setRegUser(existInfo.getRegUser());
				// 監視設定を更新する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyPing(info);
			} else {
				// 監視設定を登録する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("add") + ")");
				controller.addPing(info);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exiting stops all remaining rows, while earlier rows stay registered.
			System.exit(14);
		}
	}

	/**
	 * 監視設定一覧を取得する
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorPingController controller = EjbConnectionManager.getConnectionManager().getMonitorPingController();

		ArrayList monitorList = null;
		try {
			// The list comes back only after a successful call, because the failure path exits.
			monitorList = controller.getPingList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return monitorList;
	}
}
