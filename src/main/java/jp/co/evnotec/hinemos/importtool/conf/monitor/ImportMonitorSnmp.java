/*
 * Imports numeric SNMP monitors: importSnmp reads SNMP.csv, loads the manager's SNMP monitor list
 * once, and for each row builds a MonitorInfo. Each MonitorInfo is sent as a modify or an add,
 * depending on whether the list holds its monitor ID. createMonitorCheck fills community, port,
 * OID, version and conversion from five columns and sets monitor type 1 before handing the same
 * columns to ImportMonitorNumeric. A failed manager call logs an error and exits with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.ConvertValueConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmp.bean.SnmpCheckInfo;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorSnmp extends ImportMonitorNumeric {

	// ログ
	private static Log log = LogFactory.getLog(ImportMonitorSnmp.class);
	
	/**
	 * Existing SNMP monitors, loaded once before the row loop and read by registerMonitorInfo to
	 * pick modify or add.
	 */
	private ArrayList monitorList = null;
	private ArrayList<ArrayList<String>> monitorInfos = null;
	
	
	/**
	 * SNMP監視をインポートします。
	 */
	public void importSnmp() {
		log.info(Messages.getMsg("Snmp.Start", new String[]{
				Messages.getMsg("ImportTool.Import")}));

		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/SNMP.csv");

		//監視一覧取得
		monitorList = getMonitorList();
		
		
		for(ArrayList list : monitorInfos){
			//監視設定登録
			registerMonitorInfo(createMonitorInfo(list));
		}
		

		log.info(Messages.getMsg("Snmp.End", new String[]{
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
		// Row layout: createMonitorBase gets the whole row, 3-4 rule, 5-9 check, 10 block, 11-15
		// judgement, 16-21 notification, 22 application, 23 valid; a row needs at least 24 columns
		// or subList throws IndexOutOfBoundsException.
		MonitorInfo monitor = new MonitorInfo();

		// 監視情報（基本）を生成
		createMonitorBase(monitorValues, monitor);

		// 監視情報（監視ルール）を生成
		createMonitorRule(monitorValues.subList(3, 5), monitor);

		// 監視情報（監視対象）を生成
		createMonitorCheck(monitorValues.subList(5, 10),
				monitor);

		//監視情報（稼働判定）を生成
		createMonitorBlock(monitorValues.subList(10, 11),monitor);
		
		// 監視情報（障害を検知1）を生成
		createMonitorJudgement(monitorValues.subList(11, 16),monitor);

		// 監視情報（通知）を生成
		createMonitorNotify(monitorValues.subList(16, 22),monitor);

		// 監視情報（アプリケーション）を生成
		createMonitorApplication(monitorValues.subList(22, 23),monitor);

		// 監視情報（状態管理）を生成
		createMonitorVaild(monitorValues.subList(23, 24),monitor);

		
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
		// Columns in this slice: 0 community, 1 port, 2 OID, 3 version, 4 conversion. The port
		// goes through Integer.parseInt, so an empty or non-numeric column throws
		// NumberFormatException; that happens while the row is being built, outside
		// registerMonitorInfo's try, so it leaves importSnmp uncaught.
		SnmpCheckInfo snmp = new SnmpCheckInfo();

		//コミュニティ名
		String communityName = CheckString.checkLength(str.get(0), 64);
		// A warning with the 64 limit is logged when checkLength changes the value; the checked
		// value is the one stored.
		if(!communityName.equals(str.get(0))){
			Object[] objPram = new Object[]{com.clustercontrol.util.Messages.getString("community.name"), "64"};
			log.warn(Messages.getMsg("ImportTool.Common.2", objPram));
		}
		snmp.setCommunityName(communityName);

		//ポート
		snmp.setSnmpPort(Integer.parseInt(str.get(1)));

		//MIBオブジェクト名
		String oid = CheckString.checkLength(str.get(2), 1024);
		// Same check-and-warn rule with a 1024 limit for the OID.
		if(!oid.equals(str.get(2))){
			Object[] objPram = new Object[]{com.clustercontrol.util.Messages.getString("oid"), "1024"};
			log.warn(Messages.getMsg("ImportTool.Common.2", objPram));
		}
		snmp.setSnmpOid(oid);

		//バージョン
		snmp.setSnmpVersion(str.get(3));

		//処理内容
		snmp.setConvertFlg(ConvertValueConstant.stringToType(str.get(4)));
		
		monitor.setSnmpCheckInfo(snmp);
		// 数値監視
		monitor.setMonitorType(1);
		
		// The parent receives the full five-column slice after the SNMP info and type 1 are set.
		super.createMonitorCheck(str, monitor);
	}
	
	/**
	 * SNMP監視情報を登録します。
	 * 
	 * @param monitorInfo
	 */
	protected void registerMonitorInfo(MonitorInfo monitorInfo) {
		MonitorSnmpController con = EjbConnectionManager.getConnectionManager().
				getMonitorSnmpController();
		
		try{
			// checkMonitorList matches this ID against monitorList; the instanceof test below is
			// false for null, so an unmatched ID is added rather than modified.
			MonitorInfo info = checkMonitorList(monitorInfo.getMonitorId(), monitorList);

			//既存の情報がある場合は更新、無い場合は登録
			if (info instanceof MonitorInfo) {
				// Keeps the existing entry's registration date and user on modify.
				monitorInfo.setRegDate(info.getRegDate());
				monitorInfo.setRegUser(info.getRegUser());
				Object[] str = new Object[]{monitorInfo.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", str) + " (" + Messages.getMsg("modify") + ")");
				con.modifySnmp(monitorInfo);
			}
			else {
				Object[] str = new Object[]{monitorInfo.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", str) + " (" + Messages.getMsg("add") + ")");
				con.addSnmp(monitorInfo);
			}
		}
		catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exiting here stops the import; later rows are not processed.
			System.exit(14);
		}
	}
	
	/**
	 * SNMP監視の一覧を取得します。<br>
	 * 
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList(){
		EjbConnectionManager conManager = EjbConnectionManager.getConnectionManager();	
		MonitorSnmpController con = conManager.getMonitorSnmpController();
		ArrayList list = null;
		
		try{
			// Any exception ends the process, so the list is null only if getSnmpList returns
			// null.
			list = con.getSnmpList();
		}
		catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return list;
	}
	
}
