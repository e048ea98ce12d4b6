/*
 * Imports TCP port monitor settings from one CSV file and adds or updates each one through the
 * port monitor controller. importPort loads the rows and the current port monitor list, then
 * builds a MonitorInfo per row and registers it. The check step turns a service name into a
 * service ID and parses the port, run count, interval and timeout. The shared numeric step then
 * adds the threshold entries. Any controller exception ends the process with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PortRunCountConstant;
import com.clustercontrol.bean.PortRunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.port.bean.PortCheckInfo;
import com.clustercontrol.port.ejb.session.MonitorPortController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TCPポート監視インポート情報クラス<BR>
 *
 */

public class ImportMonitorPort extends ImportMonitorNumeric {

	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorPort.class);

	/** 監視設定一覧 */
	private ArrayList monitorList = null;

	/** 監視設定インポート情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * コンストラクタ
	 */
	public ImportMonitorPort() {
		super();
	}

	/**
	 * TCPポート監視インポート情報を読み込み、登録を行う。
	 */
	public void importPort() {
		// The port list is fetched once before the loop, and registerMonitorInfo uses it from the
		// monitorList field to choose add or modify.
		log.info(Messages.getMsg("Port.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

		// TCPポート監視インポート情報読み込み
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/PORT.csv");

		// 監視設定一覧取得
		monitorList = getMonitorList();

		// TCPポート監視インポート情報
		for (ArrayList monitorInfo : monitorInfos) {

			// 監視設定インポート情報作成
			MonitorInfo info = createMonitorInfo(monitorInfo);

			// 監視設定インポート
			registerMonitorInfo(info);
		}

		log.info(Messages.getMsg("Port.End", new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * 監視項目別の監視設定情報をインポート情報より作成する
	 * 
	 * @param monitorInfo インポート情報
	 * @return 監視設定情報
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		// Columns by position: the whole row goes to createMonitorBase, 3–4 to rule, 5–9 to port
		// parameters, 10 to block, 11–15 to thresholds, 16–21 to notification, 22 to application
		// and 23 to validity, so a row needs 24 columns.
		MonitorInfo info = new MonitorInfo();
		createMonitorBase(monitorInfo, info);
		createMonitorRule(monitorInfo.subList(3, 5), info);
		createMonitorCheck(monitorInfo.subList(5, 10), info);
		createMonitorBlock(monitorInfo.subList(10, 11), info);
		createMonitorJudgement(monitorInfo.subList(11, 16), info);
		createMonitorNotify(monitorInfo.subList(16, 22), info);
		createMonitorApplication(monitorInfo.subList(22, 23), info);
		createMonitorVaild(monitorInfo.subList(23, 24), info);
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
		// Slice index 0 is compared with the localized "tcp.connect.only" text. An exact match
		// sets service ID "001", while any other text, or a null cell, which fails instanceof
		// before the comparison, sets "". Index 1 is the port, 2 the run count, 3 the interval and
		// 4 the timeout. The port and timeout are parsed with Integer.parseInt, so "80a" would
		// throw NumberFormatException out of the import.
		PortCheckInfo portInfo = new PortCheckInfo();

		// サービスIDを設定
		if (monitorInfo.get(0)  instanceof String
				&& monitorInfo.get(0).compareTo(com.clustercontrol.util.Messages.getString("tcp.connect.only")) == 0) {
			// TCP接続確認のみの場合はIDを"001"とする
			portInfo.setServiceId("001");
		} else {
			// それ以外は空白とする
			portInfo.setServiceId("");
		}
		// ポート番号
		portInfo.setPortNo(Integer.parseInt(monitorInfo.get(1)));
		// ポート監視実行回数
		portInfo.setRunCount(PortRunCountConstant.stringToType(monitorInfo.get(2)));
		// ポート監視実行間隔(ms)
		portInfo.setRunInterval(PortRunIntervalConstant.stringToType(monitorInfo.get(3)));
		// 応答時間 タイムアウト値(ms)
		portInfo.setTimeout(Integer.parseInt(monitorInfo.get(4)));
		
		// 監視設定情報に情報をセット
		info.setPortCheckInfo(portInfo);
		// 監視タイプをセット(TCPポート)
		info.setMonitorType(1);

		// The port check info and monitor type are on info before the parent step runs.
		super.createMonitorCheck(monitorInfo, info);
	}

	/**
	 * 監視設定を登録する
	 * @param info 監視設定情報
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorPortController controller = EjbConnectionManager.getConnectionManager().getMonitorPortController();

		try {
			// 同じ監視IDの設定が存在するか判定
			MonitorInfo existInfo = checkMonitorList(info.getMonitorId(), monitorList);
			// 存在する場合
			if (existInfo instanceof MonitorInfo) {
				// 登録日時・登録ユーザを既存設定から引き継ぐ
				info.setRegDate(existInfo.getRegDate());
				// An existing setting keeps its registration date and user and is sent to
				// modifyPort; any other setting goes to addPort.
				info.setRegUser(existInfo.getRegUser());
				// 監視設定を更新する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyPort(info);
			} else {
				// 監視設定を登録する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("add") + ")");
				controller.addPort(info);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// One failed call exits the process, so later rows are skipped while earlier ones
			// remain registered.
			System.exit(14);
		}
	}

	/**
	 * 監視設定一覧を取得する
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorPortController controller = EjbConnectionManager.getConnectionManager().getMonitorPortController();

		ArrayList monitorList = null;
		try {
			// A null list never reaches the caller from a failed call, because the catch block
			// exits before the return.
			monitorList = controller.getPortList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return monitorList;
	}
}
