/*
 * Imports SQL monitor settings from SQL.csv in the configured input directory, using the
 * numeric-monitor steps inherited from ImportMonitorNumeric. importSql builds one MonitorInfo per
 * row through createMonitorInfo, filling it one column block at a time. registerMonitorInfo then
 * adds it, or modifies the existing monitor, through the SQL controller. Connection settings go
 * into a separate MonitorSqlInfo attached as the check info, and per-priority messages are written
 * into judgement entries created by an earlier step. The existing monitor list is loaded once into
 * monitorList before the loop, and any registration or connection failure ends the process.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorNumericValueInfo;
import com.clustercontrol.sql.bean.MonitorSqlInfo;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorSql extends ImportMonitorNumeric {

	/** ログ出力インスタンス */
	private static Log log = LogFactory.getLog(ImportMonitorSql.class);
	/** 監視情報List */
	private ArrayList monitorList = null;

	/** 監視情報 */
	private ArrayList<ArrayList<String>> monitorInfo = null;

	/**
	 * <p>
	 * インポートデータを読み込み、監視情報登録処理を行う
	 * </p>
	 */
	public void importSql() {
		log.info(Messages.getMsg("ImportTool.Sql.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		//　インポートファイル読み込み
		monitorInfo = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/SQL.csv");
		// 監視情報一覧を取得
		monitorList = this.getMonitorList();

		for (ArrayList data : monitorInfo) {
			//　引数のデータを変換
			MonitorInfo info = this.createMonitorInfo(data);
			//データを登録
			this.registerMonitorInfo(info);
		}
		log.info(Messages.getMsg("ImportTool.Sql.End", new String[] { Messages.getMsg("ImportTool.Import") }));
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
	protected MonitorInfo createMonitorInfo(ArrayList<String> data) {
		// Columns: 0-2 base, 3-4 rule, 5-9 SQL connection, 10-14 judgement, 15-19 notification, 20
		// application, 21-26 messages, 27 valid flag, so each row needs 28 columns.
		// createMonitorJudgement must precede createMonitorMessages, because the latter writes
		// into the judgement list the former fills.
		MonitorInfo monitorInfo = new MonitorInfo();
		createMonitorBase(data, monitorInfo);
		createMonitorRule(data.subList(3, 5), monitorInfo);
		createMonitorCheck(data.subList(5, 10), monitorInfo);
		createMonitorJudgement(data.subList(10, 15), monitorInfo);
		createMonitorNotify(data.subList(15, 20), monitorInfo);
		createMonitorApplication(data.subList(20, 21), monitorInfo);
		createMonitorMessages(data.subList(21, 27), monitorInfo);
		createMonitorVaild(data.subList(27, 28), monitorInfo);

		return monitorInfo;
	}

	/**
	 * <p>
	 * 監視設定共通
	 * </p>
	 *
	 * @param checkInfo
	 *            監視設定データ
	 * @param monitorInfo
	 *            監視情報
	 */
	@Override
	protected void createMonitorCheck(List<String> checkInfo, MonitorInfo monitorInfo) {
		// Columns are 0 connection URL, 1 JDBC driver display name, 2 user ID, 3 password and 4
		// SQL text. Each text value is checked against its limit (256, 64, 64 and 1024). A warning
		// is logged when the returned value differs, and the returned value is stored.
		MonitorSqlInfo monitorSqlInfo = new MonitorSqlInfo();
		//接続URL
		String connectionUrl = CheckString.checkLength(checkInfo.get(0), 256);
		if (!connectionUrl.equals(checkInfo.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("connection.url"),
					"256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		monitorSqlInfo.setConnectionUrl(connectionUrl);

		// JDBCドライバ
		for (List connect : JdbcDriverUtil.getJdbcDriver()) {
			// Entries are compared by element 0 against column 1, and the first match stores
			// element 1 as the driver. With no match the driver stays unset and no warning is
			// logged.
			if (((String) connect.get(0)).equals(checkInfo.get(1))) {
				monitorSqlInfo.setJdbcDriver((String) connect.get(1));
				break;
			}
		}
		// ユーザID
		String user = CheckString.checkLength(checkInfo.get(2), 64);
		if (!user.equals(checkInfo.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("user.id"),
					"64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		monitorSqlInfo.setUser(user);
		// パスワード
		String password = CheckString.checkLength(checkInfo.get(3), 64);
		if (!password.equals(checkInfo.get(3))) {
			String[] args = { com.clustercontrol.util.Messages.getString("password"),
					"64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		monitorSqlInfo.setPassword(password);
		// SQL文字列
		String query = CheckString.checkLength(checkInfo.get(4), 1024);
		if (!query.equals(checkInfo.get(4))) {
			String[] args = { com.clustercontrol.util.Messages.getString("sql.string"),
					"1024" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		monitorSqlInfo.setQuery(query);
		// The SQL settings are attached to the plain MonitorInfo built in createMonitorInfo.
		// Without this line the values gathered above would be lost.
		monitorInfo.setCheckInfo(monitorSqlInfo);
		// 監視種別(数値)
		monitorInfo.setMonitorType(1);

		// The parent's check handling runs last, after the SQL check info and monitor type have
		// been set.
		super.createMonitorCheck(checkInfo, monitorInfo);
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
		// Each judgement entry takes a message ID and message by its priority. Priority 3 takes
		// columns 0 and 1, priority 2 takes 2 and 3, and priority 0 takes 4 and 5. An entry with
		// any other priority keeps its current values, which are still length-checked below.
		ArrayList<MonitorNumericValueInfo> numericValueInfo = (ArrayList<MonitorNumericValueInfo>) (ArrayList) monitorInfo
				.getJudgementInfo();
		for (MonitorNumericValueInfo info : numericValueInfo) {
			// 重要度ごとのメッセージID・メッセージ
			if(info.getPriority() == 3) {
				info.setMessageId(messages.get(0));
				info.setMessage(messages.get(1));
			} else if (info.getPriority() == 2) {
				info.setMessageId(messages.get(2));
				info.setMessage(messages.get(3));
			} else if (info.getPriority() == 0) {
				info.setMessageId(messages.get(4));
				info.setMessage(messages.get(5));
			}

			//メッセージID
			String messageId = CheckString.checkLength(info.getMessageId(), 64);
			if (!messageId.equals(info.getMessageId())) {
				String[] args = { com.clustercontrol.util.Messages.getString("message.id"),
						"64" };
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			info.setMessageId(messageId);
			//メッセージ
			String message = CheckString.checkLength(info.getMessage(), 256);
			if (!message.equals(info.getMessage())) {
				String[] args = { com.clustercontrol.util.Messages.getString("message"),
						"256" };
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			info.setMessage(message);
		}
	}

	/**
	 * <p>
	 * 監視情報登録
	 * </p>
	 */
	protected void registerMonitorInfo(MonitorInfo monitorInfo) {
		MonitorSqlController mgr= EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		try {
			// instanceof is false for null, so a null lookup result leads to addSql.
			ArrayList result = this.checkMonitorList(monitorInfo.getMonitorId(), this.monitorList);
			if (result instanceof ArrayList) {
				// Index 8 of a matched row is its registration date and index 7 its user. Both are
				// carried into the update so the original registration is kept.
				Date regDate = (Date) result.get(8);
				String regUser = (String) result.get(7);
				monitorInfo.setRegDate(new Timestamp(regDate.getTime()));
				monitorInfo.setRegUser(regUser);
				Object[] args = { monitorInfo.getMonitorId() };
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("modify") + ")");
				mgr.modifySql(monitorInfo);
			} else {
				Object[] args = { monitorInfo.getMonitorId() };
				log.info(Messages.getMsg("ImportTool.MonitorID", args) + " (" + Messages.getMsg("add") + ")");
				mgr.addSql(monitorInfo);
			}
		} catch (DuplicateKeyException e) {
			String[] args = { monitorInfo.getMonitorId() };
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			// A duplicate key stops the run with status 20. Any other exception stops it with 14.
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * <p>
	 * 監視情報一覧を取得
	 * </P>
	 *
	 * @return 監視情報一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorSqlController mgr= EjbConnectionManager.getConnectionManager().getMonitorSqlController();
		ArrayList monitorList = null;
		try {
			monitorList = mgr.getSqlList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			// A failed fetch ends the process with status 14, so importSql never loops with a list
			// left null by an exception.
			System.exit(14);
		}
		return monitorList;
	}
}
