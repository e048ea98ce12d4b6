/*
 * Exports every syslog-ng filter to a single CSV file, one row per filter. exportSyslogng fetches
 * the filters, formats each with createCsvFormat and sorts the rows by their first cell.
 * createCsvFormat writes the filter's own fields around the inherited notification columns. A
 * failed lookup ends the process with status 14.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ProcessConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.IntegerListComparator;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * syslog-ng監視のエクスポートクラス<BR>
 *
 * SYSLOGNG.csvにImportMonitorSyslogngが読み込む列順（順序、監視項目ID、説明、カレンダID、
 * ファシリティID、パターン、処理種別、通知、アプリケーション、重要度、メッセージID、メッセージ、
 * 有効/無効）で、順序の順に出力します。
 */
public class ExportMonitorSyslogng extends ExportMonitor {

	private static Log log = LogFactory.getLog(ExportMonitorSyslogng.class);

	/**
	 * syslog-ng監視エクスポート処理
	 */
	public void exportSyslogng() {
		log.info(Messages.getMsg("Syslogng.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		ArrayList<LogFilterInfo> filterList = this.getFilterInfoList();
		if (filterList instanceof ArrayList) {
			for (LogFilterInfo info : filterList) {
				Object[] args = { info.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				// Passing a LogFilterInfo where a MonitorInfo is expected compiles, so the filter
				// type is a MonitorInfo and the cast in createCsvFormat holds for rows built here.
				blist.add(this.createCsvFormat(info));
			}
			// The first cell is the order number, so this comparator on column 0 puts rows in
			// filter order rather than by monitor ID.
			Collections.sort(blist, new IntegerListComparator(0));
		}

		// The timestamp suffix is added only when file.timestamp is "on", ignoring case.
		String str = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/SYSLOGNG" + str + ".csv", blist);

		log.info(Messages.getMsg("Syslogng.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * CSVファイルのフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createCsvFormat(MonitorInfo winfo) {
		// winfo must be a LogFilterInfo, otherwise this cast throws ClassCastException.
		LogFilterInfo info = (LogFilterInfo) winfo;
		ArrayList<String> wlist = new ArrayList<String>();
		wlist.add(String.valueOf(info.getOrderNo()));
		wlist.add(info.getMonitorId());
		wlist.add(getString(info.getDescription()));
		wlist.add(getString(info.getCalendarId()));
		// Null fields become empty cells, so every row keeps the same column count for the reader.
		wlist.add(getString(info.getFacilityId()));
		wlist.add(getString(info.getPattern()));
		wlist.add(ProcessConstant.typeToString(info.getProcessType()));
		wlist.addAll(this.createMonitorNotify(info)); //通知情報
		wlist.add(getString(info.getApplication()));
		wlist.add(PriorityConstant.typeToString(info.getPriority()));
		wlist.add(getString(info.getMessageId()));
		wlist.add(getString(info.getMessage()));
		wlist.add(ValidConstant.typeToString(info.getValid()));
		return wlist;
	}

	private String getString(String str) {
		return str != null ? str : "";
	}

	/**
	 * syslog-ng監視の一覧を取得します。
	 * @return 監視設定一覧
	 */
	protected ArrayList<LogFilterInfo> getFilterInfoList() {
		MonitorSyslogNGController controller = EjbConnectionManager.getConnectionManager()
				.getMonitorSyslogNGController();
		ArrayList<LogFilterInfo> list = null;
		try {
			list = controller.getFilterInfoList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exits with status 14 on any exception, so the export never continues without a list.
			System.exit(14);
		}
		return list;
	}
}
