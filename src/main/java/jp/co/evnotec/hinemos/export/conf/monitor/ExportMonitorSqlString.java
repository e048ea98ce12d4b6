/*
 * Exports SQL monitors whose monitor type is 2 into two CSV files. The first holds one settings
 * row per monitor, built by the inherited createCsvFormat with this class's SQL columns. The
 * second holds one rule row per string rule, built by the inherited createMonitorJudgement. Other
 * monitors returned by the same controller are skipped.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.sql.bean.SqlCheckInfo;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.IntegerListComparator;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文字列監視(SQL)のエクスポートクラス<BR>
 *
 * SQL_STR.csv（監視設定）とSQL_STR_RULE.csv（判定情報）に出力します。
 */
public class ExportMonitorSqlString extends ExportMonitorString {

	private static Log log = LogFactory.getLog(ExportMonitorSqlString.class);

	/**
	 * SQL(文字列)監視エクスポート処理
	 */
	public void exportSql() {
		log.info(Messages.getMsg("Sql.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> rlist = new ArrayList<ArrayList<String>>();
		ArrayList monitorList = this.getSqlList(); //監視項目リストの取得
		if (monitorList instanceof ArrayList) {
			for (MonitorInfo winfo : (ArrayList<MonitorInfo>) monitorList) {
				if (winfo.getMonitorType() == 2) { // 監視種別が文字列のもの
					Object[] args = { winfo.getMonitorId() };
					log.info(Messages.getMsg("MonitorID", args));
					blist.add(this.createCsvFormat(winfo)); //CSVフォーマット作成
					rlist.addAll(this.createMonitorJudgement(winfo)); //判定情報作成
				}
			}
			Collections.sort(blist, new StringListComparator(0));
			// Collections.sort is stable, so the second sort by column 0 keeps the column-1 order
			// among rows with the same monitor ID. The rule file therefore ends grouped by monitor
			// ID and ordered by order number within each group.
			Collections.sort(rlist, new IntegerListComparator(1));
			Collections.sort(rlist, new StringListComparator(0));
		}

		// The suffix is computed once, so both files written below carry the same timestamp and
		// can be matched as one export.
		String str = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/SQL_STR" + str + ".csv", blist);
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/SQL_STR_RULE" + str + ".csv", rlist);

		log.info(Messages.getMsg("Sql.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * 監視情報（固有情報）のフォーマット作成処理：接続URL、JDBCドライバ（表示名）、ユーザ、パスワード、SQL
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo) {
		ArrayList<String> wlist = new ArrayList<String>();
		SqlCheckInfo sqlInfo = winfo.getSqlCheckInfo();
		// A monitor without SQL check info still gets all five columns, filled from a new
		// SqlCheckInfo through getString.
		if (sqlInfo == null) {
			sqlInfo = new SqlCheckInfo();
		}
		wlist.add(getString(sqlInfo.getConnectionUrl()));
		// Maps the stored driver class name to its display name by matching element 1 of each
		// driver entry and taking element 0. With no match, including a null driver, the cell is
		// empty. The driver list is fetched from the manager again for every monitor row.
		String driverName = "";
		for (List<String> driver : JdbcDriverUtil.getJdbcDriver()) {
			if (driver.get(1).equals(sqlInfo.getJdbcDriver())) {
				driverName = driver.get(0);
				break;
			}
		}
		wlist.add(driverName);
		wlist.add(getString(sqlInfo.getUser()));
		wlist.add(getString(sqlInfo.getPassword()));
		wlist.add(getString(sqlInfo.getQuery()));
		return wlist;
	}

	/**
	 * SQL監視リストの検索
	 * @return ArrayList
	 */
	protected ArrayList getSqlList() {
		MonitorSqlController controller = EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		ArrayList wlist = null;
		try {
			wlist = controller.getSqlList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any lookup failure ends the process with status 14 before either file is written.
			System.exit(14);
		}
		return wlist;
	}
}
