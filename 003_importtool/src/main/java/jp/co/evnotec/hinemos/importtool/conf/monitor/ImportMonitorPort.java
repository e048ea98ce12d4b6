/*
 * Imports port monitor settings from PORT.csv in the configured input directory into the manager.
 * importPort reads every row and takes one snapshot of the registered port monitors. It then
 * builds each row into a MonitorInfo with a MonitorPortInfo check bean and hands it to
 * registerMonitorInfo, which modifies a monitor already in the snapshot or adds a new one. Server
 * failures end the process with exit code 14, or 20 for a duplicate ID.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PortRunCountConstant;
import com.clustercontrol.bean.PortRunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.port.bean.MonitorPortInfo;
import com.clustercontrol.port.ejb.session.MonitorPortController;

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
 * 設定情報一括登録[監視設定(port)機能]
 *
 */
public class ImportMonitorPort extends ImportMonitorNumeric {

	/** ロガー */
	private static Log log = LogFactory.getLog(ImportMonitorPort.class);

	/** 登録済み情報 */
	private ArrayList monitorList = null;

	/** 登録情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * インポート情報を作成します。
	 */
	public void importPort() {
		log.info(Messages.getMsg("ImportTool.Port.Start"));
		this.monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/PORT.csv");
		// Taken once before the loop; each row is matched only against this start-up snapshot, not
		// against monitors added earlier in the same run.
		this.monitorList = this.getMonitorList();
		for (ArrayList<String> monitorInfo : monitorInfos) {
			// 監視設定のインポート情報設定
			MonitorInfo info = this.createMonitorInfo(monitorInfo);

			// 監視設定の登録
			this.registerMonitorInfo(info);
		}
		log.info(Messages.getMsg("ImportTool.Port.End"));
	}

	/**
	 * 監視設定のインポート情報を設定します。
	 *
	 * @param monitorInfo
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		MonitorInfo info = new MonitorInfo();

		// Sections are subList views, so each row needs at least 23 columns. Columns 5 to 9 feed
		// the port check, 10 the block, 11 to 15 the judgement, 16 to 20 the notify, 21 the
		// application and 22 the valid flag.
		this.createMonitorBase(monitorInfo, info);

		this.createMonitorRule(monitorInfo.subList(3, 5), info);

		this.createMonitorCheck(monitorInfo.subList(5, 10), info);

		this.createMonitorBlock(monitorInfo.subList(10, 11), info);

		this.createMonitorJudgement(monitorInfo.subList(11, 16), info);

		this.createMonitorNotify(monitorInfo.subList(16, 21), info);

		this.createMonitorApplication(monitorInfo.subList(21, 22), info);

		this.createMonitorVaild(monitorInfo.subList(22, 23), info);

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
		MonitorPortInfo checkInfo = new MonitorPortInfo();

		// サービスID
		if (params.get(0) instanceof String &&
				params.get(0).compareTo(
						com.clustercontrol.util.Messages.getString("tcp.connect.only")) == 0){
			checkInfo.setServiceId("001");
		} else {
			checkInfo.setServiceId("");
		}

		// ポート番号
		checkInfo.setPortNo(Integer.parseInt(params.get(1)));

		// 試行回数
		checkInfo.setRunCount(PortRunCountConstant.stringToType(params.get(2)));

		// 試行間隔
		checkInfo.setRunInterval(PortRunIntervalConstant.stringToType(params.get(3)));

		// タイムアウト
		checkInfo.setTimeout(Integer.parseInt(params.get(4)));

		info.setCheckInfo(checkInfo);

		// The parent check step runs last, with the same five columns and with the port bean
		// already set on info.
		super.createMonitorCheck(params, info);
	}

	/**
	 * 監視設定(port)を登録します。
	 *
	 * @param info
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorPortController controller = EjbConnectionManager.getConnectionManager().getMonitorPortController();
		try {
			// An ID not found yields a non-ArrayList result, and the else branch registers the
			// monitor through addPort.
			ArrayList checkMonitor = this.checkMonitorList(info.getMonitorId(), this.monitorList);
			if (checkMonitor instanceof ArrayList) {

				// The matched row's element 8 is read as the registration date and element 7 as
				// the user; copying them keeps the original registration data when the monitor is
				// modified.
				Date regDate = (Date)checkMonitor.get(8);
				String regUser = (String)checkMonitor.get(7);

				info.setRegDate(new Timestamp(regDate.getTime()));
				info.setRegUser(regUser);
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");

				controller.modifyPort(info);
			} else {
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addPort(info);
			}
		} catch (DuplicateKeyException e) {
			// Exit code 20 for a duplicate monitor ID; any other exception exits with 14.
			String [] args = {info.getMonitorId()};
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * 監視設定(port)一覧を取得します。
	 *
	 * @return 監視設定(port) 一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorPortController controller = EjbConnectionManager.getConnectionManager().getMonitorPortController();
		ArrayList list = null;
		try {
			// On failure the process exits with 14, so a failed fetch never returns a null list to
			// importPort.
			list = controller.getPortList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

}
