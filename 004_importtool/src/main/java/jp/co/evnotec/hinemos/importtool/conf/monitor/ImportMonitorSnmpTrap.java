/*
 * Imports SNMP trap monitor settings from TRAP.csv in the configured input directory.
 * importSnmpTrap turns each CSV row into a MonitorSnmpTrapInfo through createMonitorInfo and
 * passes it to registerMonitorInfo, which either modifies an existing monitor or adds a new one
 * through the SNMP trap controller. The monitorList field holds the existing monitors and must be
 * filled by getMonitorList before any row is registered. A failure ends the whole process with a
 * nonzero exit status, so rows after the failing one are not imported.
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

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorSnmpTrap extends ImportMonitor {

	/** ログ出力インスタンス */
	private static Log log = LogFactory.getLog(ImportMonitorSnmpTrap.class);
	/** 監視情報List */
	private ArrayList monitorList = null;

	/** 監視情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * <p>
	 * インポートデータを読み込み、監視情報登録処理を行う
	 * </p>
	 */
	public void importSnmpTrap() {
		log.info(Messages.getMsg("ImportTool.SnmpTrap.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		//　インポートファイル読み込み
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/TRAP.csv");
		// 監視情報一覧を取得
		monitorList = this.getMonitorList();

		for (ArrayList monitorInfo : monitorInfos) {
			//　引数のデータを変換
			MonitorInfo data = this.createMonitorInfo(monitorInfo);
			//データを登録
			this.registerMonitorInfo(data);
		}
		log.info(Messages.getMsg("ImportTool.SnmpTrap.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * <p>
	 * 監視情報を設定
	 * </p>
	 *
	 * @param data
	 *            インポートファイルデータ
	 * @return 監視情報
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> data) {
		// Column layout: 0-2 are base settings (the whole row is passed), 3-12 trap check, 13-17
		// notification, 18 application and 19 valid flag. A row with fewer than 20 columns makes
		// subList throw IndexOutOfBoundsException. createMonitorCheck copies getMonitorId() into
		// the OID entry, so createMonitorBase must run first.
		MonitorSnmpTrapInfo monitorSnmpTrapInfo = new MonitorSnmpTrapInfo();
		createMonitorBase(data, monitorSnmpTrapInfo);
		createMonitorCheck(data.subList(3, 13), monitorSnmpTrapInfo);
		createMonitorNotify(data.subList(13, 18), monitorSnmpTrapInfo);
		createMonitorApplication(data.subList(18, 19), monitorSnmpTrapInfo);
		createMonitorVaild(data.subList(19, 20), monitorSnmpTrapInfo);
		return monitorSnmpTrapInfo;
	}

	/**
	 * <p>
	 * 監視情報設定
	 * </p>
	 *
	 * @param checkInfo
	 *            監視情報設定
	 * @param monitorInfo
	 *            監視詳細情報
	 */
	@Override
	protected void createMonitorCheck(List<String> checkInfo, MonitorInfo monitorInfo) {
		// Within the ten check columns, 0 is the community name and 1 is the processing-method
		// label. Columns 2-9 describe a single OID: name, OID, generic ID, specific ID, valid
		// flag, priority, log message and description.
		MonitorSnmpTrapInfo monitorSnmpTrapInfo = (MonitorSnmpTrapInfo) monitorInfo;
		// コミュニティ名
		String communityName = CheckString.checkLength(checkInfo.get(0), 64);
		// When checkLength returns something other than the input, the name exceeded 64
		// characters. The import only warns and stores the returned value.
		if (!communityName.equals(checkInfo.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("community.name"),
					"64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		monitorSnmpTrapInfo.setCommunityName(communityName);

		// 処理方法
		if (checkInfo.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.SpecificOid"))) {
			// 特定のOID
			monitorSnmpTrapInfo.setCheckMode(0);
		} else if (checkInfo.get(1)
				.equals(com.clustercontrol.util.Messages.getString("OidListComposite.AllMaterOid"))) {
			// マスタに登録されている全て
			monitorSnmpTrapInfo.setCheckMode(1);
		} else if (checkInfo.get(1)
				.equals(com.clustercontrol.util.Messages.getString("OidListComposite.NoMasterOid"))) {
			// マスタに登録されていないOID
			monitorSnmpTrapInfo.setCheckMode(2);
		}

		// 重要度情報(特定のOID)
		if (monitorSnmpTrapInfo.getCheckMode() == 0) {
			// This block is reached only when column 1 matched the specific-OID label, which sets
			// mode 0. Modes 1 and 2, and a label that matches none of the three, attach no OID
			// list. The list built here always holds exactly one entry.
			ArrayList<MonitorSnmpTrapOidInfo> monitorSnmpTrapOidInfo = new ArrayList<MonitorSnmpTrapOidInfo>();
			MonitorSnmpTrapOidInfo data = new MonitorSnmpTrapOidInfo();
			data.setMonitorId(monitorSnmpTrapInfo.getMonitorId());
			data.setTrapName(checkInfo.get(2));
			data.setTrapOid(checkInfo.get(3));
			// The generic and specific IDs are parsed with parseInt, which throws
			// NumberFormatException on non-numeric text and is not caught here. Together with the
			// OID they form the key for looking up the MIB in the trap master on the manager.
			data.setGenericId(Integer.parseInt(checkInfo.get(4)));
			data.setSpecificId(Integer.parseInt(checkInfo.get(5)));
			//マスタからの情報
			data.setMib(EjbConnectionManager.getConnectionManager()
					.getSnmpTrapMasterInfo(data.getTrapOid(), data.getGenericId(), data.getSpecificId()).getMib());
			data.setValidFlg(ValidConstant.stringToType(checkInfo.get(6)));
			data.setPriority(PriorityConstant.stringToType(checkInfo.get(7)));
			data.setLogmsg(checkInfo.get(8));
			data.setDescr(checkInfo.get(9));
			monitorSnmpTrapOidInfo.add(data);
			monitorSnmpTrapInfo.setOidInfos(monitorSnmpTrapOidInfo);
		}

		// 共通処理定義
		super.createMonitorCheck(checkInfo, monitorInfo);
	}

	/**
	 * <p>
	 * 監視情報登録
	 * </p>
	 *
	 * @param monitorInfo
	 *            監視情報
	 */
	protected void registerMonitorInfo(MonitorInfo monitorInfo) {
		MonitorSnmpTrapController mgr= EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		try {
			// instanceof is false for null, so a null result from the lookup takes the add branch.
			ArrayList result = this.checkMonitorList(monitorInfo.getMonitorId(), this.monitorList);
			if (result instanceof ArrayList) {
				// In a matched row, index 8 holds the registration date and index 7 the
				// registering user. Copying them keeps the original registration stamp on
				// modification.
				Date regDate = (Date) result.get(8);
				String regUser = (String) result.get(7);
				monitorInfo.setRegDate(new Timestamp(regDate.getTime()));
				monitorInfo.setRegUser(regUser);
				Object[] args = { monitorInfo.getMonitorId() };
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");
				mgr.modifyMonitor((MonitorSnmpTrapInfo) monitorInfo);
			} else {
				Object[] args = { monitorInfo.getMonitorId() };
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				mgr.addMonitor((MonitorSnmpTrapInfo) monitorInfo);
			}
		} catch (DuplicateKeyException e) {
			String[] args = { monitorInfo.getMonitorId() };
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			// A duplicate key exits with status 20. Every other exception exits with 14.
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * <p>
	 * 監視情報一覧を取得
	 * </P>
	 *
	 * @return 監視情報一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorSnmpTrapController mgr= EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		ArrayList monitorList = null;
		try {
			monitorList = mgr.getMonitorList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			// On failure the process exits with status 14 instead of handing null back to
			// importSnmpTrap.
			System.exit(14);
		}
		return monitorList;
	}
}
