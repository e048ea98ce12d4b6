/*
 * Imports numeric SQL monitor settings. importSql reads every row of SQL.csv from the configured
 * import directory. It turns each row into a MonitorInfo by handing fixed column ranges to
 * inherited and local builders, then sends the result to the SQL monitor controller. The existing
 * SQL monitors are fetched once before the loop and kept in monitorList, which registerMonitorInfo
 * uses to choose between modify and add. Any controller failure logs the error and ends the
 * process with exit status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorNumericValueInfo;
import com.clustercontrol.sql.bean.SqlCheckInfo;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.evnotec.hinemos.export.conf.monitor.JdbcDriverUtil;
import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SQL監視 情報登録クラス
 * 
 */
public class ImportMonitorSql extends ImportMonitorNumeric {
	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorSql.class);

	/** 既存の監視リスト */
	private ArrayList monitorList = null;
	/** 監視情報リスト */
	private ArrayList<ArrayList<String>> monitorInfo = null;
	
	/** JDBCドライバのリスト */
	private List<List<String>> driverList = JdbcDriverUtil.getJdbcDriver();

	/**
	 * SQL監視情報 記入
	 */
	public void importSql() {
		log.info(Messages.getMsg("Sql.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		//
		// 監視情報をCSVから読み込み
		//
		monitorInfo = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/SQL.csv");

		// 既存の情報を取得
		monitorList = getMonitorList();

		//
		// 情報設定
		//
		for (ArrayList list : monitorInfo) {
			// Rows are built and registered one at a time, so when a later row fails and the
			// process exits, the earlier rows have already been sent to the manager.
			MonitorInfo monitorRuleInfo = createMonitorInfo(list);
			registerMonitorInfo(monitorRuleInfo);
		}
		
		log.info(Messages.getMsg("Sql.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * 監視情報のリストから、監視種別ごとの設定処理を呼び出す
	 * 
	 * @param list
	 *            監視情報リスト
	 * @return MonitorInfo
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> list) {
		// 共通部分(監視基本情報部分を登録)
		MonitorInfo value = new MonitorInfo();

		// Row layout: cells 0-2 base, 3-4 rule, 5-9 SQL check, 10-14 judgement, 15-20 notify, 21
		// application, 22-27 messages, 28 valid flag. A row shorter than 29 cells makes subList
		// throw. The messages step comes after the judgement step because it only fills the
		// numeric value entries already attached to value.
		createMonitorBase(list, value);
		createMonitorRule(list.subList(3, 5), value);
		createMonitorCheck(list.subList(5, 10), value);
		createMonitorJudgement(list.subList(10, 15), value);
		createMonitorNotify(list.subList(15, 21), value);
		createMonitorApplication(list.subList(21, 22), value);
		createMonitorMessage(list.subList(22, 28), value);
		createMonitorVaild(list.subList(28, 29), value);

		return value;
	}

	/**
	 * 監視固有情報を設定
	 * 
	 * @param list
	 * @param monitorInfo
	 */
	@Override
	protected void createMonitorCheck(List<String> list, MonitorInfo monitorInfo) {
		// The five cells are URL, driver name, user, password and query, in that order. Each
		// length-checked value is stored even when the check changed it; only a warning is logged.
		SqlCheckInfo value = new SqlCheckInfo();

		// 接続先URL （256 文字以内）
		String tmp = CheckString.checkLength(list.get(0), 256);
		if (!tmp.equals(list.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("connection.url"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setConnectionUrl(tmp);
		
		// JDBCドライバ　（JDBCドライバ のドライバクラス名）
		for (List driver : driverList) {
			if(driver.get(0).equals(list.get(1))){
				value.setJdbcDriver((String) driver.get(1));
				break;
			}
		}

		// ユーザ　（64 文字以内）
		tmp = CheckString.checkLength(list.get(2), 64);
		if (!tmp.equals(list.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("user.id"), "64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setUser(tmp);

		// パスワード　（64 文字以内）
		tmp = CheckString.checkLength(list.get(3), 64);
		if (!tmp.equals(list.get(3))) {
			String[] args = { com.clustercontrol.util.Messages.getString("password"), "64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setPassword(tmp);

		// SQL文　（1024 文字以内）
		tmp = CheckString.checkLength(list.get(4), 1024);
		if (!tmp.equals(list.get(4))) {
			String[] args = { com.clustercontrol.util.Messages.getString("sql.string"), "1024" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setQuery(tmp);

		// The SQL settings and the monitor type are placed on monitorInfo before the superclass
		// call, which receives the same five cells.
		monitorInfo.setSqlCheckInfo(value);
		// 数値監視
		monitorInfo.setMonitorType(1);
		
		super.createMonitorCheck(list, monitorInfo);
	}

	/**
	 * 情報（通知文）を設定
	 * 
	 * @param list
	 * @param value
	 */
	protected void createMonitorMessage(List<String> list, MonitorInfo value) {
		// Each numeric value entry picks a pair of message cells by its priority: 3 uses cells
		// 0-1, 2 uses cells 2-3, 0 uses cells 4-5. Any other priority falls back to cells 0-1
		// because num is reset at the top of each pass. Example: an entry with priority 2 takes
		// its message ID from cell 2 and its text from cell 3. If value has no numeric entries,
		// nothing is set.
		int num = 0;
		// 数値判定情報ごとに、重要度に対応する列のメッセージを設定
		MonitorNumericValueInfo monInfo = null;
		for ( Iterator iter = value.getNumericValueInfo().iterator(); iter.hasNext();) {
			monInfo = (MonitorNumericValueInfo) iter.next();
			num = 0;
			if(monInfo.getPriority() == 3){
				num = 0;
			}else if(monInfo.getPriority() == 2){
				num = 2;
			}else if(monInfo.getPriority() == 0){
				num = 4;
			}
			
			// メッセージID　（64 文字以内）
			String tmp = CheckString.checkLength(list.get(num), 64);
			if (!tmp.equals(list.get(num))) {
				String[] args = { com.clustercontrol.util.Messages.getString("message.id"), "64" };
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			monInfo.setMessageId(tmp);

			// メッセージ　（256 文字以内）
			tmp = CheckString.checkLength(list.get(num+1), 256);
			if (!tmp.equals(list.get(num+1))) {
				String[] args = { com.clustercontrol.util.Messages.getString("message"), "256" };
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			monInfo.setMessage(tmp);
		}
	}

	/**
	 * 監視情報を登録する
	 * 
	 * @param monitorInfo
	 *            MonitorInfo
	 */
	protected void registerMonitorInfo(MonitorInfo monitorInfo) {
		// SQL監視用コントローラ
		MonitorSqlController controller = EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		try {
			// The existing list was read once in importSql and is not refreshed. An ID found there
			// keeps its registration date and user and is modified; otherwise the monitor is
			// added. A repeated ID within the CSV is therefore sent to addSql again.
			MonitorInfo monitor = checkMonitorList(monitorInfo.getMonitorId(), monitorList);
			// instanceof is false for null, so an ID with no match goes to the add branch.
			if (monitor instanceof MonitorInfo) {
				// 更新の場合
				monitorInfo.setRegDate(monitor.getRegDate());
				monitorInfo.setRegUser(monitor.getRegUser());
				Object[] args = { monitorInfo.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args) + " (" + Messages.getMsg("modify") + ")");
				controller.modifySql(monitorInfo);
			} else {
				// 登録の場合
				Object[] args = { monitorInfo.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addSql(monitorInfo);
			}
		} catch (Exception e) {
			// 例外が発生した場合は、エラーを表示して中断
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// A failure in the lookup, add or modify stops the whole import with status 14 rather
			// than skipping the row.
			System.exit(14);
		}
	}

	/**
	 * Fetches all SQL monitors from the manager once per import; on failure the process exits with
	 * status 14.
	 */
	protected ArrayList getMonitorList() {
		// SQL監視用コントローラ
		MonitorSqlController controller = EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		ArrayList list = null;
		try {
			list = controller.getSqlList();
		} catch (Exception e) {
			// 例外が発生した場合は、エラーを表示して中断
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
