/*
 * Imports syslog-ng log filter monitors from SYSLOGNG.csv in the configured input directory.
 * Unlike the per-row monitor imports, importSyslogng first converts every row into a
 * LogFilterInfo, copying the registration date and user from any existing filter with the same
 * monitor ID. It then sends the whole list to the controller in one createMonitorRuleList call.
 * Existing filters are fetched once into monitorList and searched by checkMonitorList. Overrides
 * here parse the base, rule, check and message columns by casting the MonitorInfo to
 * LogFilterInfo. An over-long monitor ID, or any failure reaching the manager, ends the process.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ProcessConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.syslogng.ejb.session.SyslogNGController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorSyslogng extends ImportMonitor {

	/** ログ出力インスタンス */
	private static Log log = LogFactory.getLog(ImportMonitorSyslogng.class);
	/** 監視情報List */
	private ArrayList<LogFilterInfo> monitorList = null;

	/** 監視情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * <p>
	 * インポートデータを読み込み、監視情報登録処理を行う
	 * </p>
	 */
	public void importSyslogng() {
		log.info(Messages.getMsg("ImportTool.Syslogng.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		//　インポートファイル読み込み
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/SYSLOGNG.csv");
		// 監視情報一覧を取得
		monitorList = this.getMonitorList();

		//　全インポートデータ登録待機用情報リスト
		ArrayList<LogFilterInfo> logFilterInfoList = new ArrayList<LogFilterInfo>();

		for (ArrayList monitorInfo : monitorInfos) {
			//　引数のデータを変換
			MonitorInfo data = this.createMonitorInfo(monitorInfo);

			//　同一モニタIdで登録されていないか確認
			LogFilterInfo resultLogFilterInfo = this.checkMonitorList(data.getMonitorId(), monitorList);
			// 既に登録済の場合は、登録日時/ユーザを引き継ぐ
			if (resultLogFilterInfo instanceof LogFilterInfo) {
				data.setRegDate(resultLogFilterInfo.getRegDate());
				data.setRegUser(resultLogFilterInfo.getRegUser());
			}
			Object[] args = { data.getMonitorId() };
			log.info(Messages.getMsg("ImportTool.MonitorID", args));
			// The cast holds because createMonitorInfo here always returns a LogFilterInfo.
			logFilterInfoList.add((LogFilterInfo) data);
		}
		//　全インポートデータ一括登録
		this.registerMonitorInfo(logFilterInfoList);

		log.info(Messages.getMsg("ImportTool.Syslogng.End", new String[] { Messages.getMsg("ImportTool.Import") }));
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
	public MonitorInfo createMonitorInfo(ArrayList<String> data) {
		// ログフィルタ情報作成
		LogFilterInfo logFilterInfo = new LogFilterInfo();

		// Columns: 0-2 are order number, monitor ID and description; 3-4 calendar and facility;
		// 5-6 pattern and process type; 7-11 notification; 12 application; 13-15 priority, message
		// ID and message; 16 valid flag. Each row therefore needs 17 columns.
		createMonitorBase(data, logFilterInfo);
		createMonitorRule(data.subList(3, 5), logFilterInfo);
		createMonitorCheck(data.subList(5, 7), logFilterInfo);
		createMonitorNotify(data.subList(7, 12), logFilterInfo);
		createMonitorApplication(data.subList(12, 13), logFilterInfo);
		createMonitorMessages(data.subList(13, 16), logFilterInfo);
		createMonitorVaild(data.subList(16, 17), logFilterInfo);

		return logFilterInfo;
	}

	/**
	 * <p>
	 * 監視情報基本設定
	 * </p>
	 *
	 * @param baseInfo
	 *            監視情報基本設定データ
	 * @param monitorInfo
	 *            監視詳細情報
	 */
	@Override
	protected void createMonitorBase(List<String> baseInfo, MonitorInfo monitorInfo) {
		// 監視詳細情報のキャストを行う
		LogFilterInfo logFilterInfo = (LogFilterInfo) monitorInfo;
		// 順序
		logFilterInfo.setOrderNo(Integer.parseInt(baseInfo.get(0)));
		//　監視ID
		String monitorId = CheckString.checkLength(baseInfo.get(1), 64);
		// Column 0 is parsed with parseInt, so non-numeric text throws NumberFormatException.
		// Unlike every other over-long field, a monitor ID beyond 64 characters is fatal: it is
		// logged as an error and the process exits with status 20.
		if (!monitorId.equals(baseInfo.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("monitor.id"),
					"64" };
			// 監視ID不正の場合。ログ出力させて異常終了
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		logFilterInfo.setMonitorId(monitorId);
		// 説明
		String description = CheckString.checkLength(baseInfo.get(2), 256);
		// An over-long description only warns, and the returned value is stored.
		if (!description.equals(baseInfo.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("description"),
					"256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		logFilterInfo.setDescription(description);
	}

	/**
	 * <p>
	 * 監視情報ノード条件設定
	 * </p>
	 *
	 * @param ruleInfo
	 *            ノード条件設定データ
	 * @param monitorInfo
	 *            監視詳細情報
	 */
	@Override
	protected void createMonitorRule(List<String> ruleInfo, MonitorInfo monitorInfo) {
		// Column 0 is the calendar ID and column 1 the facility ID. Both are stored as given,
		// without a length check.
		monitorInfo.setCalendarId(ruleInfo.get(0));
		monitorInfo.setFacilityId(ruleInfo.get(1));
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
		// 監視情報のキャストを行う
		LogFilterInfo logFilterInfo = (LogFilterInfo) monitorInfo;
		//パターンマッチ表現
		String pattern = CheckString.checkLength(checkInfo.get(0), 1024);
		// A pattern over 1024 characters only warns. Column 1 is then turned into a process type
		// through ProcessConstant.stringToType.
		if (!pattern.equals(checkInfo.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("pattern.matching.expression"),
					"1024" };
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		logFilterInfo.setPattern(pattern);
		//取得対象
		logFilterInfo.setProcessType(ProcessConstant.stringToType(checkInfo.get(1)));
	}

	/**
	 * <p>
	 * メッセージ
	 * </p>
	 *
	 * @param messages
	 *            メッセージ
	 * @param monitorInfo
	 *            監視情報
	 */
	protected void createMonitorMessages(List<String> messages, MonitorInfo monitorInfo) {
		// 監視情報のキャストを行う
		LogFilterInfo logFilterInfo = (LogFilterInfo) monitorInfo;
		// A log filter carries one priority, taken from column 0, plus one message ID
		// (64-character limit) and one message (256-character limit). Exceeding a limit only
		// warns.
		logFilterInfo.setPriority(PriorityConstant.stringToType(messages.get(0)));
		//メッセージID
		String messageId = CheckString.checkLength(messages.get(1), 64);
		if (!messageId.equals(messages.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("message.id"),
					"64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		logFilterInfo.setMessageId(messageId);
		//メッセージ
		String message = CheckString.checkLength(messages.get(2), 256);
		if (!message.equals(messages.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("message"),
					"256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		logFilterInfo.setMessage(message);
	}

	/**
	 * <p>
	 * 監視情報登録
	 * </p>
	 *
	 * @param monitorInfoList
	 *            監視情報
	 */
	protected void registerMonitorInfo(ArrayList<LogFilterInfo> monitorInfoList) {
		SyslogNGController mgr= EjbConnectionManager.getConnectionManager().getMonitorSyslogNGController();
		try {
			// One call registers the whole list. Any exception, a duplicate key included, exits
			// with status 14, since this method has no separate DuplicateKeyException branch.
			mgr.createMonitorRuleList(monitorInfoList);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * <p>
	 * 監視IDが監視情報一覧に登録されているか確認
	 * </p>
	 *
	 * @param monitorId
	 *            監視情報
	 * @param monitorList
	 *            監視情報一覧
	 * @return 監視情報
	 */
	protected LogFilterInfo checkMonitorList(String monitorId, ArrayList<LogFilterInfo> monitorList) {
		// instanceof also guards against a null list, which yields null. The first filter whose ID
		// compares equal is returned, and null means no match.
		if (monitorList instanceof ArrayList) {
			for (LogFilterInfo list : monitorList) {
				if (list.getMonitorId().compareTo(monitorId) == 0) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * <p>
	 * 監視情報一覧を取得
	 * </P>
	 *
	 * @return 監視情報一覧
	 */
	protected ArrayList<LogFilterInfo> getMonitorList() {
		SyslogNGController mgr= EjbConnectionManager.getConnectionManager().getMonitorSyslogNGController();
		ArrayList<LogFilterInfo> monitorList = null;
		try {
			// Any exception exits with status 14 rather than returning a null list.
			monitorList = (ArrayList) mgr.getFilterInfoList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return monitorList;
	}
}
