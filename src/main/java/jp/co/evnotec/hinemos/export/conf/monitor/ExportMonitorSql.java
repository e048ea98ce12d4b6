/*
 * Exports every numeric SQL monitor setting from the manager into one CSV file. exportSql gets the
 * monitor list through getSnmpList, keeps entries of monitor type 1, and re-fetches each full
 * record with getSnmp. It turns each record into one row with createCsvFormat, sorts the rows, and
 * writes them under Export.Dir. createCsvFormat combines the column groups inherited from the
 * parent class with the SQL-specific columns from createMonitorInfo and the message columns from
 * createMonitorMessage. Both fetch methods end the process if the manager call throws.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorNumericValueInfo;
import com.clustercontrol.sql.bean.SqlCheckInfo;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数値監視(SQL)のエクスポート設定を保持するクラス<BR>
 * 
 */
public class ExportMonitorSql extends ExportMonitorNumeric {
	private static Log log = LogFactory.getLog(ExportMonitorSql.class);

	/** コンストラクタ */
	public ExportMonitorSql() {
		super(0);
	}

	/**
	 *  外部ファイルへSQL監視情報をエクスポートする。<BR>
	 */
	public void exportSql() {
		log.info(Messages.getMsg("Sql.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));

		// Holds one ArrayList<String> row per exported monitor; if nothing matches, it stays empty
		// and an empty file is still written.
		ArrayList outList = new ArrayList();
		// Here getSnmpList returns the SQL monitor list, one MonitorInfo each; a null list fails
		// instanceof and gives an empty file.
		ArrayList list = getSnmpList();
		if (list instanceof ArrayList) {

			for (Iterator iter = list.iterator(); iter.hasNext();) {
				MonitorInfo mList = (MonitorInfo) iter.next();
				int type = mList.getMonitorType();
				// 数値型のSQL監視のみ取得
				if (type == 1) {
					Object[] args = { mList.getMonitorId() };
					log.info(Messages.getMsg("MonitorID", args));

					// The row is built from this per-ID result, so its SQL check info and numeric
					// values come from here rather than from the list entry.
					MonitorInfo snmp = getSnmp(mList.getMonitorId(), type);

					outList.add(createCsvFormat(snmp));

				}
			}

			// Sorting after collection makes the file order independent of the order the manager
			// returned.
			Collections.sort(outList, new StringListComparator(0));
		}

		// ファイルタイムスタンプチェック
		String timePattern = "";
		// The comparison ignores case, so "ON" also works; the suffix has the form
		// _yyyyMMdd_HHmmss, giving each run a new file instead of overwriting SQL.csv.
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			timePattern = "_" + sdf.format(new Date());
		}

		// 出力ファイル名
		String fileName = Config.getConfig("Export.Dir") + "/SQL" + timePattern + ".csv";

		// ファイル出力
		WriteCsvFile.writeCsvFile(fileName, outList);

		log.info(Messages.getMsg("Sql.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * 監視情報をCSVフォーマットに変換して返す<BR>
	 *
	 * @param monitor 監視情報を格納したオブジェクト
	 * @return CSVフォーマットに変換した監視設定の一行の文字列
	 */
	@Override
	public ArrayList<String> createCsvFormat(MonitorInfo monitor) {
		// The order of these calls fixes the column order. Each group writes "" for null values,
		// so every column keeps its position.
		ArrayList<String> list = new ArrayList<String>();

		// 基本
		list.addAll(createMonitorBase(monitor));
		// ルール
		list.addAll(createMonitorRule(monitor));
		// 監視
		list.addAll(createMonitorInfo(monitor));
		// 判定
		list.addAll(createMonitorJudgement(monitor));
		// 通知
		list.addAll(createMonitorNotify(monitor));
		// アプリケーション
		if (monitor.getApplication() != null) {
			list.add(monitor.getApplication());
		} else {
			list.add("");
		}

		// メッセージ
		list.addAll(createMonitorMessage(monitor));

		// 有効無効フラグ
		list.add(ValidConstant.typeToString(monitor.getValid()));

		return list;
	}

	/**
	 * SQL監視に固有の定義情報をCSVフォーマットに変換して返す。<BR>
	 *
	 * @param monitor 監視情報を格納したオブジェクト
	 * @return CSVフォーマットに変換した監視設定の一行の文字列
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo monitor) {
		ArrayList<String> list = new ArrayList<String>();
		// A missing SqlCheckInfo is swapped for a new one, so the getters below can be called
		// without a separate null check.
		SqlCheckInfo sqlInfo = monitor.getSqlCheckInfo();
		if (sqlInfo == null) {
			sqlInfo = new SqlCheckInfo();
		}

		// 接続文字列
		if (sqlInfo.getConnectionUrl() != null) {
			list.add(sqlInfo.getConnectionUrl());
		} else {
			list.add("");
		}
		// JDBCドライバ（クラス名から表示名を引く）
		if (sqlInfo.getJdbcDriver() != null) {
			// Each row of the driver list has a display name at index 0 and a class name at index
			// 1; the first row whose class name matches supplies the cell.
			List jdbcDriverList = JdbcDriverUtil.getJdbcDriver();
			// Recording the size before the loop detects a miss: with only the URL cell present,
			// columnCount is 1, and if no row matches the size stays 1, so one "" is added.
			int columnCount = list.size();
			for (int i = 0; i < jdbcDriverList.size(); i++) {
				List tmpList = (List) jdbcDriverList.get(i);
				if(((String)tmpList.get(1)).equals(sqlInfo.getJdbcDriver())) {
					list.add((String)tmpList.get(0));
					break;
				}
			}
			if (list.size() == columnCount) {
				list.add("");
			}
		} else {
			list.add("");
		}
		// ユーザ
		if (sqlInfo.getUser() != null) {
			list.add(sqlInfo.getUser().toString());
		} else {
			list.add("");
		}
		// パスワード
		if (sqlInfo.getPassword() != null) {
			list.add(sqlInfo.getPassword());
		} else {
			list.add("");
		}
		// クエリ
		if (sqlInfo.getQuery() != null) {
			list.add(sqlInfo.getQuery());
		} else {
			list.add("");
		}

		return list;
	}

	/**
	 * 重要度ごとのメッセージIDとメッセージをCSVのフォーマットに変換して返す。<BR>
	 *
	 * @param monitor 監視情報を格納したオブジェクト
	 * @return CSVフォーマットに変換したメッセージ情報の文字列（配列）
	 */
	protected ArrayList<String> createMonitorMessage(MonitorInfo monitor) {
		ArrayList<String> list = new ArrayList<String>();

		// One two-cell list per priority 3, 2 and 0, each prefilled with ["", ""]. This lets
		// set(0) and set(1) work and gives two empty cells for an absent priority, so the output
		// is always six cells in the order 3, 2, 0.
		ArrayList priorityInfo3 = new ArrayList();
		ArrayList priorityInfo2 = new ArrayList();
		ArrayList priorityInfo0 = new ArrayList();

		// 初期化
		int dim = 2;
		for (int j = 0; j < dim; j++) {
			priorityInfo3.add("");
			priorityInfo2.add("");
			priorityInfo0.add("");
		}

		// メッセージIDとメッセージ
		ArrayList judgementList = monitor.getNumericValueInfo();

		if (judgementList != null) {
			for (int i = 0; i < judgementList.size(); i++) {

				ArrayList tmpList = null;
				MonitorNumericValueInfo jInfo = (MonitorNumericValueInfo) judgementList.get(i);

				if (jInfo != null) {
					if (3 == jInfo.getPriority()) {
						tmpList = priorityInfo3;
					} else if (2 == jInfo.getPriority()) {
						tmpList = priorityInfo2;
					} else if (0 == jInfo.getPriority()) {
						tmpList = priorityInfo0;
					} else {
						// Entries with any other priority add nothing. If two entries share a
						// priority, the later one overwrites the earlier one.
						continue;
					}
					// メッセージID
					if (jInfo.getMessageId() != null) {
						// A null message ID leaves the cell at "" or at the value from an earlier
						// entry of the same priority.
						tmpList.set(0, jInfo.getMessageId());
					}
					// メッセージ
					if (jInfo.getMessage() != null) {
						tmpList.set(1, jInfo.getMessage());
					}
				}
			}
		}
		list.addAll(priorityInfo3);
		list.addAll(priorityInfo2);
		list.addAll(priorityInfo0);

		return list;
	}

	/**
	 * 引数で指定されたSQL監視情報を取得する。<BR>
	 *
	 * @param id 監視項目ID
	 * @param type 監視種別
	 * @return 監視オブジェクト
	 */
	protected MonitorInfo getSnmp(String id, int type) {
		MonitorSqlController manager = EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		MonitorInfo ret = null;
		try {
			ret = manager.getSqlInfo(id, type);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// On any exception the error is logged and the JVM exits with status 14, so null is
			// returned only when getSqlInfo itself returns null.
			System.exit(14);
		}
		return ret;
	}

	/**
	 * 登録されている全SQL監視の情報リストを取得する。<BR>
	 *
	 * @return 監視オブジェクトのリスト
	 */
	protected ArrayList getSnmpList() {
		MonitorSqlController manager = EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		ArrayList ret = null;
		try {
			ret = manager.getSqlList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Same as in getSnmp: a failure ends the process, so exportSql only sees null if
			// getSqlList returns null.
			System.exit(14);
		}
		return ret;
	}
}
