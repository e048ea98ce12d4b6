/*
 * Imports user access settings from ACCESS.csv, in the configured conf input directory, into the
 * manager. importAccess reads every CSV row and fetches the manager's current user list once into
 * accessList. For each row, createAccessInfo fills a blank user Property, and registerAccessInfo
 * modifies that user if its uid is in the fetched list or adds it otherwise. Every manager call
 * gets its AccessController from EjbConnectionManager; manager failures end the process with exit
 * code 14, and an altered user ID or a DuplicateKeyException ends it with 20. Because accessList
 * is not refreshed during the loop, a uid repeated in the CSV that was not already registered
 * takes the add path each time.
 */
package jp.co.evnotec.hinemos.importtool.conf.access;

import com.clustercontrol.accesscontrol.ejb.session.AccessController;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ImportAccess Class
 * 
 */
public class ImportAccess {
	/** ログ */
	private static Log log = LogFactory.getLog(ImportAccess.class);

	/** 登録済みユーザ一覧 */
	private ArrayList accessList = null;

	/** アクセス情報 */
	private ArrayList<ArrayList<String>> accessInfos = null;

	/**
	 * [概要] アクセス情報のインポートメソッド <br>
	 * [引数] <br>
	 * 
	 */
	public void importAccess() {

		log.info(Messages.getMsg("ImportTool.Accsess.Start",
				new String[] { Messages.getMsg("ImportTool.Import") }));

		// CSVファイル読み込み
		accessInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf")
				+ "/ACCESS.csv");

		// 登録AccessList取得
		accessList = getAccessList();

		// CSVの各行を登録
		for (ArrayList info : accessInfos) {
			// Each row must have at least 46 columns, because createAccessInfo reads indexes 0 to
			// 45; a shorter row makes ArrayList.get throw, which is not caught here and stops the
			// import.
			registerAccessInfo(createAccessInfo(info));
		}

		// Reached only when every row was registered, since each failure path above calls
		// System.exit first.
		log.info(Messages.getMsg("ImportTool.Accsess.End",
				new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	// CSV1行分(1ユーザ)の属性情報をインスタンス化
	public Property createAccessInfo(ArrayList<String> info) {

		// The user starts as the blank template from getUserProperty, and each field is set by
		// name through PropertyUtil.getProperty(...).get(0), the first matching node.
		Property user = null;
		String[] messageParam = null;
		String csvData = null;

		// Propertyオブジェクト取得
		user = getUserProperty();

		// ユーザーID
		csvData = info.get(0);
		// If checkLength returns anything other than the raw cell, the ID failed the 64-character
		// check. That is fatal here, unlike the name and description checks, because the ID is the
		// key registerAccessInfo uses to match existing users.
		csvData = CheckString.checkLength(csvData, 64);
		if (!csvData.equals(info.get(0))) {
			messageParam = new String[] {
					com.clustercontrol.util.Messages.getString("user.id"),
					"64" };
			// エラーメッセージの出力
			log.error(Messages.getMsg("ImportTool.Common.2", messageParam));
			// 異常終了
			System.exit(20);
		}
		((Property) PropertyUtil.getProperty(user, "uid").get(0))
				.setValue(csvData);

		// 表示名
		csvData = info.get(1);
		// When the name fails the 1024-character check, only a warning is logged and the value
		// returned by checkLength is stored, so the import goes on.
		csvData = CheckString.checkLength(csvData, 1024);
		if (!csvData.equals(info.get(1))) {
			messageParam = new String[] {
					com.clustercontrol.util.Messages.getString("name"),
					"1024" };
			// 警告メッセージの出力
			log.warn(Messages.getMsg("ImportTool.Common.2", messageParam));
		}
		((Property) PropertyUtil.getProperty(user, "namae").get(0))
				.setValue(csvData);

		// 説明
		csvData = info.get(2);
		// Same rule as the name: a description that fails the check only logs a warning, and the
		// checked value is kept.
		csvData = CheckString.checkLength(csvData, 1024);
		if (!csvData.equals(info.get(2))) {
			messageParam = new String[] {
					com.clustercontrol.util.Messages.getString("description"),
					"1024" };
			// 警告メッセージの出力
			log.warn(Messages.getMsg("ImportTool.Common.2", messageParam));
		}
		((Property) PropertyUtil.getProperty(user, "description").get(0))
				.setValue(csvData);

		((Property) PropertyUtil.getProperty(user, "RepositoryRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(3))));

		((Property) PropertyUtil.getProperty(user, "RepositoryWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(4))));

		((Property) PropertyUtil.getProperty(user, "AccessControlRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(5))));

		((Property) PropertyUtil.getProperty(user, "AccessControlWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(6))));

		((Property) PropertyUtil.getProperty(user, "MonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(7))));

		((Property) PropertyUtil.getProperty(user, "MonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(8))));

		((Property) PropertyUtil.getProperty(user, "JobManagementRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(9))));

		((Property) PropertyUtil.getProperty(user, "JobManagementWrite")
				.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(10))));

		((Property) PropertyUtil.getProperty(user, "JobManagementExecute").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(11))));

		((Property) PropertyUtil.getProperty(user, "PerformanceRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(12))));

		((Property) PropertyUtil.getProperty(user, "PerformanceWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(13))));

		((Property) PropertyUtil.getProperty(user, "PerformanceExecute").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(14))));

		((Property) PropertyUtil.getProperty(user, "CollectiveRunRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(15))));

		((Property) PropertyUtil.getProperty(user, "CollectiveRunWrite")
				.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(16))));

		((Property) PropertyUtil.getProperty(user, "CollectiveRunExecute").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(17))));

		((Property) PropertyUtil.getProperty(user, "SyslogNgMonitorRead").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(18))));

		((Property) PropertyUtil.getProperty(user, "SyslogNgMonitorWrite").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(19))));

		((Property) PropertyUtil.getProperty(user, "PingMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(20))));

		((Property) PropertyUtil.getProperty(user, "PingMonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(21))));

		((Property) PropertyUtil.getProperty(user, "PortMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(22))));

		((Property) PropertyUtil.getProperty(user, "PortMonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(23))));

		((Property) PropertyUtil.getProperty(user, "ProcessMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(24))));

		((Property) PropertyUtil.getProperty(user, "ProcessMonitorWrite")
				.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(25))));

		((Property) PropertyUtil.getProperty(user, "SnmpMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(26))));

		((Property) PropertyUtil.getProperty(user, "SnmpMonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(27))));

		((Property) PropertyUtil.getProperty(user, "SnmptrapMonitorRead").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(28))));

		((Property) PropertyUtil.getProperty(user, "SnmptrapMonitorWrite").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(29))));

		((Property) PropertyUtil.getProperty(user, "SqlMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(30))));

		((Property) PropertyUtil.getProperty(user, "SqlMonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(31))));

		((Property) PropertyUtil.getProperty(user, "AgentMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(32))));

		((Property) PropertyUtil.getProperty(user, "AgentMonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(33))));

		((Property) PropertyUtil.getProperty(user, "HttpMonitorRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(34))));

		((Property) PropertyUtil.getProperty(user, "HttpMonitorWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(35))));

		((Property) PropertyUtil.getProperty(user, "LogTransferRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(36))));

		((Property) PropertyUtil.getProperty(user, "LogTransferWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(37))));

		((Property) PropertyUtil.getProperty(user, "CalendarRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(38))));

		((Property) PropertyUtil.getProperty(user, "CalendarWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(39))));

		((Property) PropertyUtil.getProperty(user, "NotifyRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(40))));

		((Property) PropertyUtil.getProperty(user, "NotifyWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(41))));

		((Property) PropertyUtil.getProperty(user, "PriorityJudgmentRead").get(
				0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(42))));

		((Property) PropertyUtil.getProperty(user, "PriorityJudgmentWrite")
				.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(info.get(43))));

		((Property) PropertyUtil.getProperty(user, "MaintenanceRead").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(44))));

		((Property) PropertyUtil.getProperty(user, "MaintenanceWrite").get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant
						.stringToType(info.get(45))));

		// Columns 3 to 45 set 43 permission flags in a fixed order, from RepositoryRead at column
		// 3 to MaintenanceWrite at column 45. Each cell goes through YesNoConstant.stringToType
		// and then typeToBoolean. Moving a column means changing the CSV layout and this mapping
		// together.
		return user;
	}

	/**
	 * Scans accessList in order and returns the first entry whose element 0 equals uid by
	 * compareTo, which is an exact, case-sensitive match, or null when none matches.
	 */
	protected ArrayList checkAccessList(String uid) {
		ArrayList retObj = null;

		// A null accessList fails this test, so the method returns null and every user is treated
		// as new.
		if (accessList instanceof ArrayList) {
			// Each entry of the manager's list is itself a list; its element 0 is cast to String
			// as the user ID.
			for (ArrayList info : (ArrayList<ArrayList>) accessList) {
				if (((String) info.get(0)).compareTo(uid) == 0) {
					retObj = info;
					break;
				}
			}
		}

		return retObj;
	}

	/**
	 * Sends one user to the manager, choosing modifyUser or addUser by whether checkAccessList
	 * finds the uid in the list fetched at the start of importAccess.
	 */
	protected void registerAccessInfo(Property user) {

		// The controller is obtained outside the try below, so an exception from getting it is not
		// handled by this method's catch blocks.
		AccessController accessController = null;
		// EjbConnectionクラスからManagerへ接続
		accessController = EjbConnectionManager.getConnectionManager()
				.getAccessController();

		String uid = null;
		Date dateTemp = null;
		String stringTemp = null;

		// Reads back the ID that createAccessInfo stored, so the match uses the value that passed
		// the length check.
		uid = (String) ((Property) PropertyUtil.getProperty(user, "uid").get(0))
				.getValue();

		// A DuplicateKeyException from either call exits with 20. Any other exception, including
		// one raised by modifyUser or addUser, is logged as a manager connection failure and exits
		// with 14.
		try {
			ArrayList checkUserList = checkAccessList(uid);

			// For an existing user, element 3 (creator name) and element 4 (creation timestamp) of
			// the listed entry are copied into the Property before modifyUser, so those fields
			// keep the stored values instead of the template's.
			if (checkUserList instanceof ArrayList) {
				dateTemp = (Date) checkUserList.get(4);
				stringTemp = (String) checkUserList.get(3);
				// Propertyオブジェクトを設定
				((Property) PropertyUtil.getProperty(user, "createTimestamp")
						.get(0)).setValue(dateTemp);
				((Property) PropertyUtil.getProperty(user, "creatorName").get(
						0)).setValue(stringTemp);
				// メッセージのパラメータを設定
				Object[] args = { uid };
				// メッセージを出力
				log.info(Messages.getMsg("ImportTool.UserID", args) + " ("
						+ Messages.getMsg("modify") + ")");
				// ユーザ情報を変更
				accessController.modifyUser(user);
			} else {

				// メッセージのパラメータを設定
				Object[] args = { uid };
				// メッセージを出力
				log.info(Messages.getMsg("ImportTool.UserID", args) + " ("
						+ Messages.getMsg("add") + ")");
				// ユーザ情報を登録
				accessController.addUser(user);
			}
		} catch (DuplicateKeyException e) {
			// メッセージのパラメータを設定
			String[] messageParam = { uid };
			// エラーメッセージの出力
			log.error(Messages.getMsg("ImportTool.Common.1", messageParam));
			// 異常終了
			System.exit(20);
		} catch (Exception e) {
			// Managerとの接続に失敗した場合
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			// 異常終了
			System.exit(14);
		}

	}

	/**
	 * Fetches a blank user property tree from the manager, passing an empty ID, 0 and the default
	 * locale. createAccessInfo calls it once per row, so rows never share a Property object.
	 */
	protected Property getUserProperty() {

		AccessController accessController = null;
		// EjbConnectionクラスからManagerへ接続
		accessController = EjbConnectionManager.getConnectionManager()
				.getAccessController();

		Property user = null;

		try {
			// On any exception the process exits with 14, so a null user is returned only if the
			// manager itself returns null.
			user = accessController.getUserProperty("", 0, Locale.getDefault());
		} catch (Exception e) {
			// Managerとの接続に失敗した場合
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			// 異常終了
			System.exit(14);
		}

		return user;
	}

	/**
	 * Fetches the manager's registered users once. importAccess stores the result in the
	 * accessList field, which checkAccessList reads for every row.
	 */
	protected ArrayList getAccessList() {
		AccessController accessController = null;
		// EjbConnectionクラスからManagerへ接続
		accessController = EjbConnectionManager.getConnectionManager()
				.getAccessController();

		// This local shadows the field of the same name; the field changes only through the
		// assignment in importAccess.
		ArrayList accessList = null;

		// On failure the process exits with 14, so a null return comes only from getUserList
		// returning null, which checkAccessList then treats as an empty list.
		try {
			// ユーザ一覧情報を取得
			accessList = accessController.getUserList();
		} catch (Exception e) {
			// Managerとの接続に失敗した場合
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			// 異常終了
			System.exit(14);
		}

		return accessList;
	}
}
