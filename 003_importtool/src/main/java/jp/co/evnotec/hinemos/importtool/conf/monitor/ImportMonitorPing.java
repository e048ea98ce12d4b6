/*
 * Imports ping monitor settings from PING.csv in the configured input directory into the manager.
 * importPing reads every row and fetches the registered ping monitors once. It then builds a
 * MonitorInfo per row through createMonitorInfo and passes it to registerMonitorInfo, which
 * modifies a monitor whose ID is already registered or adds a new one. Server failures end the
 * process through System.exit.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PingRunCountConstant;
import com.clustercontrol.bean.PingRunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.ping.bean.MonitorPingInfo;
import com.clustercontrol.ping.ejb.session.MonitorPingController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 設定情報一括登録[監視設定(ping)機能]
 *
 */
public class ImportMonitorPing extends ImportMonitorNumeric {

	/** ロガー */
	private static Log log = LogFactory.getLog(ImportMonitorPing.class);

	/** 登録済み情報 */
	private ArrayList monitorList = null;

	/** 登録情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * インポート情報を作成します。
	 */
	public void importPing() {
		log.info(Messages.getMsg("ImportTool.Ping.Start"));
		this.monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/PING.csv");
		// Fetched once before the loop, so a monitor added by an earlier row of this run is not in
		// the list, and a repeated monitor ID takes the add path again.
		this.monitorList = this.getMonitorList();
		for (ArrayList<String> monitorInfo : monitorInfos) {
			// 監視設定のインポート情報設定
			MonitorInfo info = this.createMonitorInfo(monitorInfo);

			// 監視設定の登録
			this.registerMonitorInfo(info);
		}
		log.info(Messages.getMsg("ImportTool.Ping.End"));
	}

	/**
	 * 監視設定のインポート情報を設定します。
	 *
	 * @param monitorInfo
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		MonitorInfo info = new MonitorInfo();

		// Later sections are subList views over fixed column ranges, so a row shorter than 21
		// columns makes subList throw IndexOutOfBoundsException, which propagates out of
		// importPing.
		this.createMonitorBase(monitorInfo, info);

		this.createMonitorRule(monitorInfo.subList(3, 5), info);

		// Columns 5 to 7 are run count, run interval and timeout; a non-numeric timeout makes
		// parseInt throw NumberFormatException, which is not caught on the way out.
		this.createMonitorCheck(monitorInfo.subList(5, 8), info);

		this.createMonitorBlock(monitorInfo.subList(8, 9), info);

		this.createMonitorJudgement(monitorInfo.subList(9, 14), info);

		this.createMonitorNotify(monitorInfo.subList(14, 19), info);

		this.createMonitorApplication(monitorInfo.subList(19, 20), info);

		this.createMonitorVaild(monitorInfo.subList(20, 21), info);

		return info;
	}

	/**
	 * チェック情報を作成します。
	 *
	 * @param params チェック情報
	 * @param info 監視項目情報
	 */
	@Override
	protected void createMonitorCheck(
			List<String> params,
			MonitorInfo info) {
		MonitorPingInfo checkInfo = new MonitorPingInfo();

		// 試行回数
		checkInfo.setRunCount(PingRunCountConstant.stringToType(params.get(0)));

		// 試行間隔
		checkInfo.setRunInterval(PingRunIntervalConstant.stringToType(params.get(1)));

		// タイムアウト
		checkInfo.setTimeout(Integer.parseInt(params.get(2)));

		// The ping bean is attached before the parent step runs, so the parent receives the same
		// three columns with this check info already set.
		info.setCheckInfo(checkInfo);

		super.createMonitorCheck(params, info);
	}

	/**
	 * 監視設定(ping)を登録します。
	 *
	 * @param info
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorPingController controller = EjbConnectionManager.getConnectionManager().getMonitorPingController();
		try {
			// Any result that is not an ArrayList, null included, means the ID was not found in
			// the list taken at start, so the else branch adds it.
			ArrayList checkMonitor = this.checkMonitorList(info.getMonitorId(), this.monitorList);
			if (checkMonitor instanceof ArrayList) {

				// Element 8 of the matched row is taken as the registration date and element 7 as
				// the registering user; copying them onto the bean lets the modify call keep them.
				Date regDate = (Date)checkMonitor.get(8);
				String regUser = (String)checkMonitor.get(7);

				info.setRegDate(new Timestamp(regDate.getTime()));
				info.setRegUser(regUser);
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");

				controller.modifyPing(info);
			} else {
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addPing(info);
			}
		} catch (DuplicateKeyException e) {
			// A duplicate key exits with code 20; any other exception, including a failed cast on
			// the matched row, exits with 14.
			String [] args = {info.getMonitorId()};
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * 監視設定(ping)一覧を取得します。
	 *
	 * @return 監視設定(ping) 一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorPingController controller = EjbConnectionManager.getConnectionManager().getMonitorPingController();
		ArrayList list = null;
		try {
			list = controller.getPingList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

}
