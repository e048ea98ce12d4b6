/*
 * Imports string-matching SQL monitors from two CSV files. SQL_STR.csv holds one monitor per row,
 * and SQL_STR_RULE.csv holds the matching rules, which the superclass reads through the inherited
 * monitorRuleInfos field. Each monitor row is built into a MonitorInfo with its SQL connection
 * settings, monitor type 2 and its rule list. It is then added or modified through the SQL monitor
 * controller, depending on whether its ID is in the list fetched once at the start. Controller
 * failures end the process with exit status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.sql.bean.SqlCheckInfo;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.export.conf.monitor.JdbcDriverUtil;
import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorSqlString extends ImportMonitorString {
	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorSqlString.class);

	/** 既存の監視リスト */
	private ArrayList monitorList = null;
	/** 監視情報リスト */
	private ArrayList<ArrayList<String>> monitorInfos = null;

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
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/SQL_STR.csv");
		// The rule file must be loaded before the loop, because createMonitorJudgement selects
		// rules from monitorRuleInfos for every monitor row.
		monitorRuleInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/SQL_STR_RULE.csv");
		
		// 既存の情報を取得
		monitorList = getMonitorList();

		//
		// 情報設定
		//
		for (ArrayList list : monitorInfos) {
			// Each row is registered as soon as it is built, so an exit on a later row leaves the
			// earlier ones already on the manager.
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

		// Row layout: cells 0-2 base, 3-4 rule, 5-9 SQL check, 10-15 notify, 16 application, 17
		// failure priority, 18 valid flag. Rows therefore need at least 19 cells.
		createMonitorBase(list, value);
		createMonitorRule(list.subList(3, 5), value);
		createMonitorCheck(list.subList(5, 10), value);
		createMonitorNotify(list.subList(10, 16), value);
		createMonitorApplication(list.subList(16, 17), value);
		// A null or empty cell 17 leaves the failure priority untouched; otherwise the text is
		// converted by PriorityConstant.stringToType.
		if (list.get(17) instanceof String && list.get(17).length() > 0) {
			value.setFailurePriority(PriorityConstant.stringToType(list.get(17)));
		}
		createMonitorVaild(list.subList(18, 19), value);
		// Runs last because it reads the monitor ID and type ID already placed on value to select
		// and tag the rules.
		createMonitorJudgement(value);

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
			// Only the first driver entry whose index 0 matches the CSV name sets the class name
			// from index 1; with no match the driver is left unset.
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

		// Type 2 is set together with the SQL settings before the same five cells are passed to
		// the superclass.
		monitorInfo.setSqlCheckInfo(value);
		// 文字列監視
		monitorInfo.setMonitorType(2);

		super.createMonitorCheck(list, monitorInfo);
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
			// The same add-or-modify choice as the numeric SQL importer. The list is fetched once,
			// so a repeated ID in SQL_STR.csv goes to addSql a second time.
			MonitorInfo monitor = checkMonitorList(monitorInfo.getMonitorId(), monitorList);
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
			// A failure in the lookup or the registration stops the import with status 14.
			System.exit(14);
		}
	}

	/**
	 * Existing monitors come from the same getSqlList call used by the numeric SQL importer. Any
	 * ID returned by that call, whichever CSV created it, leads to modifySql here.
	 */
	protected ArrayList getMonitorList() {
		// Sql監視用コントローラ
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
