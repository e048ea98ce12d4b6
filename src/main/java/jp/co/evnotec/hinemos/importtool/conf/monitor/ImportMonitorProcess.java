/*
 * Imports process monitor settings: importProcess reads every row of PROCESS.csv from the
 * configured import directory, fetches the manager's current process monitor list once, then turns
 * each row into a MonitorInfo. It sends that MonitorInfo as a modify when the list already holds
 * its monitor ID, otherwise as an add. createMonitorInfo cuts the row into fixed column ranges for
 * the builders inherited from ImportMonitorNumeric, and createMonitorCheck overrides one of them
 * to fill the process command and argument. A failed manager call logs an error and ends the JVM
 * with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.process.bean.ProcessCheckInfo;
import com.clustercontrol.process.ejb.session.MonitorProcessController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorProcess extends ImportMonitorNumeric {

	// ログ
	private static Log log = LogFactory.getLog(ImportMonitorProcess.class);
	
	/**
	 * Existing process monitors from the manager, set once by importProcess before the row loop;
	 * registerMonitorInfo reads it to choose between modify and add, so it must be loaded before
	 * any row is registered.
	 */
	private ArrayList monitorList = null;
	private ArrayList<ArrayList<String>> monitorInfos = null;
	
	
	/**
	 * プロセス監視をインポートします。
	 */
	public void importProcess() {
		log.info(Messages.getMsg("Process.Start", new String[]{
				Messages.getMsg("ImportTool.Import")}));

		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/PROCESS.csv");

		//監視一覧取得
		monitorList = getMonitorList();
		
		
		// Rows are handled in file order, each one built and sent to the manager before the next.
		for(ArrayList list : monitorInfos){
			//監視設定登録
			registerMonitorInfo(createMonitorInfo(list));
		}
		

		log.info(Messages.getMsg("Process.End", new String[]{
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
		// Row layout: createMonitorBase receives the whole row, columns 3-4 go to the rule, 5-6 to
		// the check (command, argument), 7 to the block, 8-12 to the judgement, 13-18 to
		// notification, 19 to application and 20 to the valid state. subList(a, b) yields b - a
		// columns, so subList(8, 13) passes five; a row with fewer than 21 columns makes subList
		// throw IndexOutOfBoundsException.
		MonitorInfo monitor = new MonitorInfo();

		// 監視情報（基本）を生成
		createMonitorBase(monitorValues, monitor);

		// 監視情報（監視ルール）を生成
		createMonitorRule(monitorValues.subList(3, 5), monitor);

		// 監視情報（監視対象）を生成
		createMonitorCheck(monitorValues.subList(5, 7),
				monitor);

		//監視情報（稼働判定）を生成
		createMonitorBlock(monitorValues.subList(7, 8),monitor);
		
		// 監視情報（障害を検知1）を生成
		createMonitorJudgement(monitorValues.subList(8, 13),monitor);

		// 監視情報（通知）を生成
		createMonitorNotify(monitorValues.subList(13, 19),monitor);

		// 監視情報（アプリケーション）を生成
		createMonitorApplication(monitorValues.subList(19, 20),monitor);

		// 監視情報（状態管理）を生成
		createMonitorVaild(monitorValues.subList(20, 21),monitor);

		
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
		ProcessCheckInfo process = new ProcessCheckInfo();

		//コマンド
		String command = CheckString.checkLength(str.get(0), 256);
		// When checkLength returns anything other than the raw column, a warning naming the field
		// and the 256 limit is logged; the returned value, not the raw column, is what gets
		// stored.
		if(!command.equals(str.get(0))){
			Object[] objPram = new Object[]{com.clustercontrol.util.Messages.getString("command"), "256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", objPram));
		}
		process.setCommand(command);

		//引数
		String param = CheckString.checkLength(str.get(1), 256);
		if(!param.equals(str.get(1))){
			Object[] objPram = new Object[]{com.clustercontrol.util.Messages.getString("param"), "256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", objPram));
		}
		process.setParam(param);

		monitor.setProcessCheckInfo(process);
		// 数値監視
		monitor.setMonitorType(1);
		
		// The process info and monitor type are set before the parent's version runs on the same
		// two columns.
		super.createMonitorCheck(str, monitor);
	}
	
	
	/**
	 * プロセス監視情報を登録します。
	 * 
	 * @param monitorInfo
	 */
	protected void registerMonitorInfo(MonitorInfo monitorInfo) {
		MonitorProcessController con = EjbConnectionManager.getConnectionManager().
				getMonitorProcessController();
		
		try{
			// checkMonitorList looks this ID up against monitorList; the instanceof test below is
			// false for null, so an ID with no match takes the add branch.
			MonitorInfo info = checkMonitorList(monitorInfo.getMonitorId(), monitorList);

			//既存の情報がある場合は更新、無い場合は登録
			if (info instanceof MonitorInfo) {
				// Registration date and user are carried over from the existing entry so the
				// modify keeps them.
				monitorInfo.setRegDate(info.getRegDate());
				monitorInfo.setRegUser(info.getRegUser());
				Object[] str = new Object[]{monitorInfo.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", str) + " (" + Messages.getMsg("modify") + ")");
				con.modifyProcess(monitorInfo);
			}
			else {
				Object[] str = new Object[]{monitorInfo.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", str) + " (" + Messages.getMsg("add") + ")");
				con.addProcess(monitorInfo);
			}
		}
		catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exiting here means no later rows are processed.
			System.exit(14);
		}
	}
	
	/**
	 * プロセス監視の一覧を取得します。<br>
	 * 
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList(){
		EjbConnectionManager conManager = EjbConnectionManager.getConnectionManager();	
		MonitorProcessController con = conManager.getMonitorProcessController();
		ArrayList list = null;
		
		try{
			// Any exception ends the process, so the returned list is null only if getProcessList
			// itself returns null.
			list = con.getProcessList();
		}
		catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return list;
	}
	
}
