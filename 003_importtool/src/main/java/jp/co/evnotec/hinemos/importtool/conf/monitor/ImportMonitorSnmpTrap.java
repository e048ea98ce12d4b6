/*
 * Imports SNMP trap monitor settings from TRAP.csv in the configured input directory into the
 * manager. Unlike the numeric importers, this class extends ImportMonitor, and the
 * MonitorSnmpTrapInfo built per row is itself the MonitorInfo, so check data is set on the monitor
 * bean instead of a separate check bean. importSnmpTrap reads the rows and takes one snapshot of
 * the registered trap monitors. It builds each bean through createMonitorInfo and registers it
 * through registerMonitorInfo, which modifies or adds. Only the specific-OID check mode gets an
 * OID list, with its MIB looked up on the manager.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapOidInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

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
 * 設定情報一括登録[監視設定(SnmpTrap)機能]
 *
 */
public class ImportMonitorSnmpTrap extends ImportMonitor {

	/** ロガー */
	private static Log log = LogFactory.getLog(ImportMonitorSnmpTrap.class);

	/** 登録済み情報 */
	private ArrayList monitorList = null;

	/** 登録情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * インポート情報を作成します。
	 */
	public void importSnmpTrap() {
		log.info(Messages.getMsg("ImportTool.SnmpTrap.Start"));
		this.monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/TRAP.csv");
		// Fetched once before the loop, so each row is compared only with trap monitors registered
		// before this run began.
		this.monitorList = this.getMonitorList();
		for (ArrayList<String> monitorInfo : monitorInfos) {
			// 監視設定のインポート情報設定
			MonitorInfo info = this.createMonitorInfo(monitorInfo);

			// 監視設定の登録
			this.registerMonitorInfo(info);
		}
		log.info(Messages.getMsg("ImportTool.SnmpTrap.End"));
	}

	/**
	 * 監視設定のインポート情報を設定します。
	 *
	 * @param monitorInfo
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		MonitorSnmpTrapInfo info = new MonitorSnmpTrapInfo();

		// There is no rule, block or judgement section. Columns 3 to 12 feed the check, 13 to 17
		// the notify, 18 the application and 19 the valid flag, so a row needs at least 20
		// columns.
		this.createMonitorBase(monitorInfo, info);

		this.createMonitorCheck(monitorInfo.subList(3, 13), info);

		this.createMonitorNotify(monitorInfo.subList(13, 18), info);

		this.createMonitorApplication(monitorInfo.subList(18, 19), info);

		this.createMonitorVaild(monitorInfo.subList(19, 20), info);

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

		// The cast holds because createMonitorInfo passes in the MonitorSnmpTrapInfo it created.
		MonitorSnmpTrapInfo checkInfo = (MonitorSnmpTrapInfo)info;

		// コミュニティ名
		checkInfo.setCommunityName(params.get(0));

		// チェック方法
		if (params.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.SpecificOid"))) {
			// 特定
			checkInfo.setCheckMode(0);
		} else if (params.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.AllMaterOid"))) {
			// 全選択
			checkInfo.setCheckMode(1);
		} else if (params.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.NoMasterOid"))) {
			// 未登録
			checkInfo.setCheckMode(2);
		}

		// 特定の場合、以下の項目を設定可能
		if (checkInfo.getCheckMode() == 0){
			ArrayList oidInfos = new ArrayList();

			MonitorSnmpTrapOidInfo oidInfo = new MonitorSnmpTrapOidInfo();
			// The monitor ID is copied from the bean as it stands after createMonitorBase has run,
			// since createMonitorInfo calls that step first.
			oidInfo.setMonitorId(checkInfo.getMonitorId());

			// Trap名
			oidInfo.setTrapName(params.get(2));
			
			// トラップOID
			oidInfo.setTrapOid(params.get(3));
			
			// Generic
			oidInfo.setGenericId(Integer.parseInt(params.get(4)));
			
			// Specific
			oidInfo.setSpecificId(Integer.parseInt(params.get(5)));
			
			// MIB情報
			oidInfo.setMib(EjbConnectionManager.getConnectionManager().getSnmpTrapMasterInfo(oidInfo.getTrapOid(),
																										oidInfo.getGenericId(),
																										oidInfo.getSpecificId()).getMib());
			
			// 有効／無効
			oidInfo.setValidFlg(ValidConstant.stringToType(params.get(6)));
			
			// 重要度
			oidInfo.setPriority(PriorityConstant.stringToType(params.get(7)));
			
			// メッセージ
			oidInfo.setLogmsg(params.get(8));
			
			// 説明
			oidInfo.setDescr(params.get(9));
						
			// The list holds exactly this one OID entry, so each CSV row defines at most one trap
			// OID.
			oidInfos.add(oidInfo);
            
			checkInfo.setOidInfos(oidInfos);
		}

		super.createMonitorCheck(params, info);
	}

	/**
	 * 監視設定(SnmpTrap)を登録します。
	 *
	 * @param info
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorSnmpTrapController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		try {
			// A non-ArrayList result, null included, means the ID was not in the snapshot, and the
			// row goes to addMonitor.
			ArrayList checkMonitor = this.checkMonitorList(info.getMonitorId(), this.monitorList);
			if (checkMonitor instanceof ArrayList) {

				// Element 8 of the matched row is read as the registration date and element 7 as
				// the registering user, and both are copied onto the bean for the modify call.
				Date regDate = (Date)checkMonitor.get(8);
				String regUser = (String)checkMonitor.get(7);

				info.setRegDate(new Timestamp(regDate.getTime()));
				info.setRegUser(regUser);
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");

				// The trap controller takes MonitorSnmpTrapInfo, and this cast relies on info
				// having been built by createMonitorInfo.
				controller.modifyMonitor((MonitorSnmpTrapInfo) info);
			} else {
				Object [] args = {info.getMonitorId()};
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addMonitor((MonitorSnmpTrapInfo) info);
			}
		} catch (DuplicateKeyException e) {
			// Duplicate monitor ID exits with code 20; any other exception, including the MIB-free
			// server calls here failing, exits with 14.
			String [] args = {info.getMonitorId()};
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * 監視設定(SnmpTrap)一覧を取得します。
	 *
	 * @return 監視設定(SnmpTrap) 一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorSnmpTrapController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		ArrayList list = null;
		try {
			list = controller.getMonitorList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

}
