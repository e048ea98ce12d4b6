/*
 * Imports SNMP trap monitors: importSnmpTrap reads TRAP.csv, loads the manager's trap monitor list
 * once, then builds one MonitorSnmpTrapInfo per row. Each one is sent as a modify when the list
 * holds its monitor ID, otherwise as an add. It extends ImportMonitor, takes the calendar ID
 * straight from a column instead of building a rule, and createMonitorCheck writes into the trap
 * object itself rather than into a separate check bean. A failed manager call logs an error and
 * exits with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapOidInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorSnmpTrap extends ImportMonitor {

	// ログ
	private static Log log = LogFactory.getLog(ImportMonitorSnmpTrap.class);
	
	/**
	 * Existing trap monitors, loaded once before the row loop and read by registerMonitorInfo to
	 * pick modify or add.
	 */
	private ArrayList monitorList = null;
	private ArrayList<ArrayList<String>> monitorInfos = null;
	
	
	/**
	 * SNMPトラップ監視をインポートします。
	 */
	public void importSnmpTrap() {
		log.info(Messages.getMsg("SnmpTrap.Start", new String[]{
				Messages.getMsg("ImportTool.Import")}));

		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/TRAP.csv");

		//監視一覧取得
		monitorList = getMonitorList();
		
		
		for(ArrayList list : monitorInfos){
			//監視設定登録
			registerMonitorInfo(createMonitorInfo(list));
		}
		

		log.info(Messages.getMsg("SnmpTrap.End", new String[]{
			Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * 監視設定データインスタンスを生成します。
	 * 
	 * @param monitorValues CSVの1行分の値
	 * @return　監視設定データインスタンス
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorValues) {
		// The trap subclass is created here because createMonitorCheck and registerMonitorInfo
		// cast to MonitorSnmpTrapInfo. Row layout: 3 calendar ID, 4-14 check, 15-20 notification,
		// 21 application, 22 valid; a row needs at least 23 columns.
		MonitorSnmpTrapInfo monitor = new MonitorSnmpTrapInfo();

		// 監視情報（基本）を生成
		createMonitorBase(monitorValues, monitor);

		// カレンダIDを指定
		monitor.setCalendarId(monitorValues.get(3));
		
		// 監視情報（監視対象）を生成
		createMonitorCheck(monitorValues.subList(4, 15),
				monitor);

		// 監視情報（通知）を生成
		createMonitorNotify(monitorValues.subList(15, 21),monitor);

		// 監視情報（アプリケーション）を生成
		createMonitorApplication(monitorValues.subList(21, 22),monitor);

		// 監視情報（状態管理）を生成
		createMonitorVaild(monitorValues.subList(22, 23),monitor);

		
		// 監視情報を返す
		return monitor;
	}
	
	/**
	 * 監視設定(監視対象情報)データインスタンスを生成する。
	 *
	 * @param str
	 * @param monitor
	 */
	@Override
	protected void createMonitorCheck(List<String> str, MonitorInfo monitor)
	{
		// Column map within the 11-column slice: 0 community, 1 check-mode label, 2-10 one OID
		// entry (MIB, trap name, trap OID, generic ID, specific ID, valid flag, priority, log
		// message, description).
		MonitorSnmpTrapInfo snmptrap = (MonitorSnmpTrapInfo) monitor;

		//コミュニティ名
		String communityName = CheckString.checkLength(str.get(0), 64);
		// Logs a warning with the 64 limit when checkLength changes the value; the checked value
		// is stored.
		if(!communityName.equals(str.get(0))){
			Object[] objPram = new Object[]{com.clustercontrol.util.Messages.getString("community.name"), "64"};
			log.warn(Messages.getMsg("ImportTool.Common.2", objPram));
		}
		snmptrap.setCommunityName(communityName);

		//チェックモード
		if(str.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.SpecificOid"))){
			// The mode column is compared with localized labels from
			// com.clustercontrol.util.Messages and mapped to 0, 1 or 2; text matching none leaves
			// the check mode at the value the new MonitorSnmpTrapInfo started with.
			snmptrap.setCheckMode(0);
		}
		else if(str.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.AllMaterOid"))){
			snmptrap.setCheckMode(1);
		}
		else if(str.get(1).equals(com.clustercontrol.util.Messages.getString("OidListComposite.NoMasterOid"))){
			snmptrap.setCheckMode(2);
		}
		
		//OID指定の場合
		if(snmptrap.getCheckMode() == 0) {
			ArrayList<MonitorSnmpTrapOidInfo> oidinfolist = new ArrayList<MonitorSnmpTrapOidInfo>();
			MonitorSnmpTrapOidInfo oidinfo = new MonitorSnmpTrapOidInfo();

			// The monitor ID is read from the trap object, so createMonitorBase must already have
			// run, as createMonitorInfo's order ensures.
			oidinfo.setMonitorId(snmptrap.getMonitorId());
			// An OID entry is built only in mode 0 and only when the MIB column is non-null and
			// non-empty; a row yields at most one entry, and otherwise no OID list is set here.
			if(str.get(2) instanceof String && str.get(2).length() > 0) {
				oidinfo.setMib(str.get(2));
				oidinfo.setTrapName(str.get(3));
				oidinfo.setTrapOid(str.get(4));
				// parseInt throws NumberFormatException on an empty or non-numeric generic or
				// specific ID; this runs while the row is built, outside registerMonitorInfo's
				// try.
				oidinfo.setGenericId(Integer.parseInt(str.get(5)));
				oidinfo.setSpecificId(Integer.parseInt(str.get(6)));
				oidinfo.setValidFlg(ValidConstant.stringToType(str.get(7)));
				oidinfo.setPriority(PriorityConstant.stringToType(str.get(8)));
				oidinfo.setLogmsg(str.get(9));
				oidinfo.setDescr(str.get(10));
				oidinfolist.add(oidinfo);
				
				snmptrap.setOidInfos(oidinfolist);
			}
		}
		
		// The parent receives the full 11-column slice.
		super.createMonitorCheck(str, monitor);
	}
	
	/**
	 * SNMPトラップ監視情報を登録します。
	 * 
	 * @param monitorInfo
	 */
	protected void registerMonitorInfo(MonitorInfo monitorInfo) {
		MonitorSnmpTrapController con = EjbConnectionManager.getConnectionManager().
				getMonitorSnmpTrapController();
		
		try{
			// An ID not matched in monitorList fails the instanceof test below and is added.
			MonitorInfo info = checkMonitorList(monitorInfo.getMonitorId(), monitorList);

			//既存の情報がある場合は更新、無い場合は登録
			if (info instanceof MonitorInfo) {
				// Registration date and user are carried over from the existing entry on modify.
				monitorInfo.setRegDate(info.getRegDate());
				monitorInfo.setRegUser(info.getRegUser());
				Object[] str = new Object[]{monitorInfo.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", str) + " (" + Messages.getMsg("modify") + ")");
				// Rows passed in by importSnmpTrap come from createMonitorInfo, which builds a
				// MonitorSnmpTrapInfo, so the cast matches.
				con.modifyMonitor((MonitorSnmpTrapInfo)monitorInfo);
			}
			else {
				Object[] str = new Object[]{monitorInfo.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", str) + " (" + Messages.getMsg("add") + ")");
				con.addMonitor((MonitorSnmpTrapInfo)monitorInfo);
			}
		}
		catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exiting here leaves all later rows unprocessed.
			System.exit(14);
		}
	}
	
	/**
	 * SNMPトラップ監視の一覧を取得します。<br>
	 * 
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList(){
		EjbConnectionManager conManager = EjbConnectionManager.getConnectionManager();	
		MonitorSnmpTrapController con = conManager.getMonitorSnmpTrapController();
		ArrayList list = null;
		
		try{
			// Any exception ends the process, so null comes back only if the controller's
			// getMonitorList returns it.
			list = con.getMonitorList();
		}
		catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return list;
	}

}
