/*
 * Imports syslog-ng filter settings from SYSLOGNG.csv. Each row becomes a LogFilterInfo, built by
 * overriding ImportMonitor's base, rule and check steps and adding a local message step that store
 * the order number, pattern, process type, priority and message on the filter itself. Unlike the
 * SQL importers, rows are collected first and sent in a single createMonitorRuleList call after
 * the loop. Existing filters are fetched once beforehand, only to carry over the registration date
 * and user of any filter whose ID matches. Controller failures exit with status 14, and an
 * over-length monitor ID exits with status 20.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ProcessConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * syslog監視関連の登録クラス
 * 
 */
public class ImportMonitorSyslogng extends ImportMonitor {
	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorSyslogng.class);

	/** 既存の監視リスト */
	private ArrayList<LogFilterInfo> monitorList = null;
	/** 監視情報リスト */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * syslog-ng監視情報 記入
	 */
	public void importSyslogng() {
		log.info(Messages.getMsg("Syslogng.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		//
		// 監視情報をCSVから読み込み
		//
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/SYSLOGNG.csv");

		// 既存の情報を取得
		monitorList = ImportMonitorSyslogng.this.getMonitorList();

		//
		// 情報設定
		//
		ArrayList<LogFilterInfo> monitorFileInfos = new ArrayList<LogFilterInfo>();
		LogFilterInfo monitorFileInfo = null;
		for (ArrayList list : monitorInfos) {
			// The cast holds because createMonitorInfo always builds a LogFilterInfo.
			monitorFileInfo = (LogFilterInfo) this.createMonitorInfo(list);

			// A matching existing filter only contributes its registration date and user. There is
			// no separate add or modify path here, and the log line shows just the ID.
			LogFilterInfo monitor = this.checkMonitorList_2(monitorFileInfo.getMonitorId(), monitorList);
			if (monitor instanceof LogFilterInfo) {
				// 既存の監視設定が存在する場合日時とユーザ情報を退避
				monitorFileInfo.setRegDate(monitor.getRegDate());
				monitorFileInfo.setRegUser(monitor.getRegUser());
			}
			String[] args = { monitorFileInfo.getMonitorId() };
			log.info(Messages.getMsg("MonitorID", args));
			monitorFileInfos.add(monitorFileInfo);
		}
		// Sent once after every row is built, so an exit while building any row, such as for an
		// over-length ID, happens before anything reaches the manager. An empty CSV still sends an
		// empty list.
		this.registerMonitorInfo(monitorFileInfos);

		log.info(Messages.getMsg("Syslogng.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * 監視情報のリストから、監視種別ごとの設定処理を呼び出す
	 * 
	 * @param list
	 *            監視情報リスト
	 * @return MonitorInfo
	 */
	@Override
	public MonitorInfo createMonitorInfo(ArrayList<String> list) {
		// 共通部分(監視基本情報部分を登録)
		LogFilterInfo value = new LogFilterInfo();

		// Row layout: cell 0 order number, 1 monitor ID, 2 description, 3-4 calendar and facility,
		// 5-6 pattern and process type, 7-12 notify, 13 application, 14-16 priority, message ID
		// and message, 17 valid flag.
		this.createMonitorBase(list, value);
		this.createMonitorRule(list.subList(3, 5), value);
		this.createMonitorCheck(list.subList(5, 7), value);
		this.createMonitorNotify(list.subList(7, 13), value);
		this.createMonitorApplication(list.subList(13, 14), value);
		this.createMonitorMessages(list.subList(14, 17), value);
		this.createMonitorVaild(list.subList(17, 18), value);

		return value;
	}

	/**
	 * 監視基本情報を設定
	 * 
	 * @param list
	 * @param monitorInfo
	 */
	@Override
	protected void createMonitorBase(List<String> list, MonitorInfo monitorInfo) {
		// The cast requires a LogFilterInfo, as built by createMonitorInfo. A non-numeric order
		// number cell throws NumberFormatException, which is not caught here.
		LogFilterInfo value = (LogFilterInfo) monitorInfo;
		// 実行順序
		value.setOrderNo(Integer.parseInt(list.get(0)));

		// 監視項目ID
		String tmp = CheckString.checkLength(list.get(1), 64);
		// Unlike the description, which only warns, a monitor ID that fails the 64-character check
		// stops the import with status 20.
		if (!tmp.equals(list.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("monitor.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		value.setMonitorId(tmp);

		// 説明
		tmp = CheckString.checkLength(list.get(2), 256);
		if (!tmp.equals(list.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("description"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setDescription(tmp);
	}

	/**
	 * 監視実行関連の情報を設定
	 * 
	 * @param list
	 * @param value
	 */
	@Override
	protected void createMonitorRule(List<String> list, MonitorInfo value) {
		// カレンダID　（カレンダの「カレンダID」にあたる文字列。カレンダIDがない場合、nullを設定します。）
		if (list.get(0) != null && !"".equals(list.get(0))) {
			// A null or empty calendar cell is stored as null rather than as an empty string.
			value.setCalendarId(list.get(0));
		} else {
			value.setCalendarId(null);
		}
		// 監視対象
		value.setFacilityId(list.get(1));
	}

	/**
	 * 監視固有情報を設定
	 * 
	 * @param list
	 * @param monitorInfo
	 */
	@Override
	protected void createMonitorCheck(List<String> list, MonitorInfo monitorInfo) {
		// An over-length pattern only warns, and the checked value is stored; the process type is
		// converted from its text by ProcessConstant.
		LogFilterInfo value = (LogFilterInfo) monitorInfo;

		// 検出パターン　（1024 文字以内）
		String tmp = CheckString.checkLength(list.get(0), 1024);
		if (!tmp.equals(list.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("pattern.matching.expression"), "1024" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setPattern(tmp);

		// 検出条件
		value.setProcessType(ProcessConstant.stringToType(list.get(1)));
	}

	/**
	 * 情報（通知文）を設定
	 * 
	 * @param list
	 * @param monitorInfo
	 */
	protected void createMonitorMessages(List<String> list, MonitorInfo monitorInfo) {
		// Priority, message ID and message are stored once per row on the filter itself. The
		// numeric SQL importer, by contrast, sets messages on each judgement entry.
		LogFilterInfo value = (LogFilterInfo) monitorInfo;

		// 重要度
		value.setPriority(PriorityConstant.stringToType(list.get(0)));

		// メッセージID　（64 文字以内）
		String tmp = CheckString.checkLength(list.get(1), 64);
		if (!tmp.equals(list.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("message.id"), "64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setMessageId(tmp);

		// メッセージ　（256 文字以内）
		tmp = CheckString.checkLength(list.get(2), 256);
		if (!tmp.equals(list.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("message"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		value.setMessage(tmp);
	}

	/**
	 * 監視情報を一括で登録する
	 * 
	 * @param monitorInfo
	 *            LogFilterInfoのリスト
	 */
	protected void registerMonitorInfo(ArrayList<LogFilterInfo> monitorInfo) {

		// SYSLOGNG監視用コントローラ
		MonitorSyslogNGController controller = EjbConnectionManager.getConnectionManager()
				.getMonitorSyslogNGController();
		// All filters reach the manager in one call; any exception is logged and the process exits
		// with status 14.
		try {
			// 登録の場合
			controller.createMonitorRuleList(monitorInfo);
		} catch (Exception e) {
			// 例外が発生した場合は、エラーを表示して中断
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

	}

	protected LogFilterInfo checkMonitorList_2(String id, ArrayList<LogFilterInfo> monitorList) {
		// instanceof is false for null, so a null list yields null. Otherwise the first filter
		// whose ID equals id exactly is returned, or null when none does.
		if (monitorList instanceof ArrayList) {
			for (LogFilterInfo monitorInfo : monitorList) {
				if (monitorInfo.getMonitorId().compareTo(id) == 0) {
					return monitorInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Fetches the current filters once per import; on failure the process exits with status 14.
	 */
	protected ArrayList<LogFilterInfo> getMonitorList() {
		// SYSLOGNG監視用コントローラ
		MonitorSyslogNGController controller = EjbConnectionManager.getConnectionManager()
				.getMonitorSyslogNGController();
		ArrayList<LogFilterInfo> list = null;
		try {
			list = controller.getFilterInfoList();
		} catch (Exception e) {
			// 例外が発生した場合は、エラーを表示して中断
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
