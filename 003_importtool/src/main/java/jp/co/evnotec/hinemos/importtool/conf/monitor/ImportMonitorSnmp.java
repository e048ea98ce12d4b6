/*
 * Imports SNMP polling monitor settings from SNMP.csv in the configured input directory into the
 * manager. importSnmp reads every row and takes the list of registered SNMP monitors once. It then
 * turns each row into a MonitorInfo with a MonitorSnmpInfo check bean and passes it to
 * registerMonitorInfo, which modifies a monitor whose ID is in that list or adds a new one. Server
 * failures call System.exit.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.ConvertValueConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmp.bean.MonitorSnmpInfo;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;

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
 * 設定情報一括登録[監視設定(snmp)機能]
 *
 */
public class ImportMonitorSnmp extends ImportMonitorNumeric {

	/** ロガー */
	private static Log log = LogFactory.getLog(ImportMonitorSnmp.class);

	/** 登録済み情報 */
	private ArrayList monitorList = null;

	/** 登録情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * インポート情報を作成します。
	 */
	public void importSnmp() {
		log.info(Messages.getMsg("ImportTool.Snmp.Start"));
		this.monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/SNMP.csv");
		// Read once before the loop; a monitor ID repeated in the CSV is not seen as registered on
		// its second row and goes to addSnmp again.
		this.monitorList = this.getMonitorList();
		for (ArrayList<String> monitorInfo : monitorInfos) {
			// 監視設定のインポート情報設定
			MonitorInfo info = this.createMonitorInfo(monitorInfo);

			// 監視設定の登録
			this.registerMonitorInfo(info);
		}
		log.info(Messages.getMsg("ImportTool.Snmp.End"));
	}

	/**
	 * 監視設定のインポート情報を設定します。
	 *
	 * @param monitorInfo
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		MonitorInfo info = new MonitorInfo();

		// Rows need at least 23 columns: 5 to 9 feed the SNMP check, 10 the block, 11 to 15 the
		// judgement, 16 to 20 the notify, 21 the application and 22 the valid flag.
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
		MonitorSnmpInfo checkInfo = new MonitorSnmpInfo();

		// コミュニティ名
		checkInfo.setCommunityName(params.get(0));

		// ポート番号
		checkInfo.setSnmpPort(Integer.parseInt(params.get(1)));

		// 監視OID名
		checkInfo.setSnmpOid(params.get(2));

		// SNMPバージョン
		checkInfo.setSnmpVersion(params.get(3));

		// 監視対象値
		checkInfo.setConvertFlg(ConvertValueConstant.stringToType(params.get(4)));

		info.setCheckInfo(checkInfo);

		// 監視種別を設定
		info.setMonitorType(1);

		super.createMonitorCheck(params, info);
	}

	/**
	 * 監視設定(snmp)を登録します。
	 *
	 * @param info
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorSnmpController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		try {
			// A non-ArrayList result, null included, means the ID is not registered and the row is
			// added through addSnmp.
			ArrayList checkMonitor = this.checkMonitorList(info.getMonitorId(), this.monitorList);
			if (checkMonitor instanceof ArrayList) {

				// Element 8 of the matched row is the registration date and element 7 the
				// registering user; the modify call receives them unchanged.
				Date regDate = (Date)checkMonitor.get(8);
				String regUser = (String)checkMonitor.get(7);

				info.setRegDate(new Timestamp(regDate.getTime()));
				info.setRegUser(regUser);
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");

				controller.modifySnmp(info);
			} else {
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addSnmp(info);
			}
		} catch (DuplicateKeyException e) {
			// Exit code 20 on a duplicate monitor ID; any other exception exits with 14.
			String [] args = {info.getMonitorId()};
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * 監視設定(snmp)一覧を取得します。
	 *
	 * @return 監視設定(snmp) 一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorSnmpController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		ArrayList list = null;
		try {
			list = controller.getSnmpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

}
