/*
 * Imports user accounts from ACCESS.csv in the configured import directory into the manager's
 * access control. importAccess reads every CSV row and fetches the current user list once into
 * accessList. For each row, createAccessInfo builds a Property tree from a fresh server template,
 * and registerAccessInfo modifies the user when checkAccessList finds its uid in that list, or
 * adds it otherwise. The user list must be loaded before any row is registered, and it is not
 * refreshed during the run. Failures end the whole process through System.exit: code 14 for server
 * errors, and 20 for a rejected uid or a duplicate key.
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
 * アカウント情報インポートクラス
 * 
 */
public class ImportAccess {

	private static Log log = LogFactory.getLog(ImportAccess.class);
	/**
	 * Snapshot of existing users, taken once per importAccess call. Each entry is a list whose
	 * element 0 is the uid, element 3 the creator name and element 4 the creation timestamp, as
	 * read by checkAccessList and registerAccessInfo. Users added during the run are not appended,
	 * so a uid repeated in the CSV is sent to addUser again, which can reach the
	 * DuplicateKeyException handler.
	 */
	private ArrayList accessList = null;
	/**
	 * Parsed CSV rows in file order, each a list of column strings.
	 */
	private ArrayList<ArrayList<String>> accessInfos = null;

	/**
	 * アカウント情報インポート処理メソッド
	 */
	public void importAccess() {
		log.info(Messages.getMsg("Accsess.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		// Each returned row is treated as a user record in the column layout that createAccessInfo
		// indexes.
		accessInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/ACCESS.csv");// csvファイル読込
		// Loaded before the loop because registerAccessInfo decides between add and modify through
		// checkAccessList, which reads this list.
		accessList = getAccessList();
		// Rows are built and sent one at a time, so when a later row ends the process, the users
		// from earlier rows are already stored on the server.
		for (ArrayList list : accessInfos) {
			registerAccessInfo(createAccessInfo(list)); // アカウント情報設定
		}

		log.info(Messages.getMsg("Accsess.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * アカウント情報作成メソッド
	 * 
	 * @param accirInfo
	 * @return PorertyTemplete
	 */
	public Property createAccessInfo(ArrayList<String> accirInfo) {

		// Each row asks the server for a new template through getUserProperty. Every field below
		// is located by id with PropertyUtil.getProperty, and the first match, get(0), receives
		// the value.
		Property HinemosProperty = getUserProperty();

		// One local per template field, each holding the list that PropertyUtil.getProperty
		// returns for that id.
		ArrayList PropUid = null;
		ArrayList PropName = null;
		ArrayList PropDescription = null;
		ArrayList PropRepositoryRead = null;
		ArrayList PropRepositoryWrite = null;
		ArrayList PropAccessControlRead = null;
		ArrayList PropAccessControlWrite = null;
		ArrayList PropMonitorRead = null;
		ArrayList PropMonitorWrite = null;
		ArrayList PropJobManagementRead = null;
		ArrayList PropJobManagementWrite = null;
		ArrayList PropJobManagementExecute = null;
		ArrayList PropPerformanceRead = null;
		ArrayList PropPerformanceWrite = null;
		ArrayList PropPerformanceExecute = null;
		ArrayList PropCollectiveRunRead = null;
		ArrayList PropCollectiveRunWrite = null;
		ArrayList PropCollectiveRunExecute = null;
		ArrayList PropSyslogNgMonitorRead = null;
		ArrayList PropSyslogNgMonitorWrite = null;
		ArrayList PropPingMonitorRead = null;
		ArrayList PropPingMonitorWrite = null;
		ArrayList PropPortMonitorRead = null;
		ArrayList PropPortMonitorWrite = null;
		ArrayList PropProcessMonitorRead = null;
		ArrayList PropProcessMonitorWrite = null;
		ArrayList PropSnmpMonitorRead = null;
		ArrayList PropSnmpMonitorWrite = null;
		ArrayList PropSnmptrapMonitorRead = null;
		ArrayList PropSnmptrapMonitorWrite = null;
		ArrayList PropSqlMonitorRead = null;
		ArrayList PropSqlMonitorWrite = null;
		ArrayList PropAgentMonitorRead = null;
		ArrayList PropAgentMonitorWrite = null;
		ArrayList PropHttpMonitorRead = null;
		ArrayList PropHttpMonitorWrite = null;
		ArrayList PropLogTransferRead = null;
		ArrayList PropLogTransferWrite = null;
		ArrayList PropCalendarRead = null;
		ArrayList PropCalendarWrite = null;
		ArrayList PropNotifyRead = null;
		ArrayList PropNotifyWrite = null;
		ArrayList PropPriorityJudgmentRead = null;
		ArrayList PropPriorityJudmentWrite = null;
		ArrayList PropMaintenanceRead = null;
		ArrayList PropMaintenanceWrite = null;
		ArrayList PropVmManagementRead = null;
		ArrayList PropVmManagementWrite = null;
		ArrayList PropVmManagementExecute = null;
		ArrayList PropTroubleDetectionRead = null;
		ArrayList PropTroubleDetectionWrite = null;
		ArrayList PropWebServiceExecute = null;

		// Columns are read by position: 0 is the uid, 1 the name, 2 the description, 3 to 45 are
		// required Yes/No permission flags in the order set below, and 46 to 51 are optional
		// flags.
		PropUid = PropertyUtil.getProperty(HinemosProperty, "uid");
		String uid = accirInfo.get(0);
		// The value returned by checkLength with limit 64 must equal the raw column. Any
		// difference ends the whole run with code 20 before anything for this row is sent.
		uid = CheckString.checkLength(uid, 64);
		if (!uid.equals(accirInfo.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("user.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		((Property) PropUid.get(0)).setValue(uid);

		PropName = PropertyUtil.getProperty(HinemosProperty, "namae");
		String name = accirInfo.get(1);
		// Unlike the uid, a changed name only logs a warning, and the value returned by
		// checkLength with limit 128 is stored.
		name = CheckString.checkLength(name, 128);
		if (!name.equals(accirInfo.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("name"), "128" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		((Property) PropName.get(0)).setValue(name);

		PropDescription = PropertyUtil.getProperty(HinemosProperty, "description");
		String description = accirInfo.get(2);
		// Same warn-and-continue rule as for the name, with a limit of 256.
		description = CheckString.checkLength(description, 256);
		if (!description.equals(accirInfo.get(2))) {
			String[] args = { com.clustercontrol.util.Messages.getString("description"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		((Property) PropDescription.get(0)).setValue(description);

		// Each flag column passes through YesNoConstant.stringToType and then typeToBoolean before
		// being set. Columns 3 to 45 have no try block, so a row with too few columns, or a value
		// that makes these conversions throw, raises an exception out of createAccessInfo and
		// importAccess.
		PropRepositoryRead = PropertyUtil.getProperty(HinemosProperty, "RepositoryRead");
		((Property) PropRepositoryRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(3))));

		PropRepositoryWrite = PropertyUtil.getProperty(HinemosProperty, "RepositoryWrite");
		((Property) PropRepositoryWrite.get(0))
				.setValue(YesNoConstant.typeToBoolean(YesNoConstant.stringToType(accirInfo.get(4))));

		PropAccessControlRead = PropertyUtil.getProperty(HinemosProperty, "AccessControlRead");
		((Property) PropAccessControlRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(5))));

		PropAccessControlWrite = PropertyUtil.getProperty(HinemosProperty, "AccessControlWrite");
		((Property) PropAccessControlWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(6))));

		PropMonitorRead = PropertyUtil.getProperty(HinemosProperty, "MonitorRead");
		((Property) PropMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(7))));

		PropMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "MonitorWrite");
		((Property) PropMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(8))));

		PropJobManagementRead = PropertyUtil.getProperty(HinemosProperty, "JobManagementRead");
		((Property) PropJobManagementRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(9))));

		PropJobManagementWrite = PropertyUtil.getProperty(HinemosProperty, "JobManagementWrite");
		((Property) PropJobManagementWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(10))));

		// Execute flags appear only for job management, performance and collective run (columns
		// 11, 14 and 17), and among the optional columns for VM management and web service.
		PropJobManagementExecute = PropertyUtil.getProperty(HinemosProperty, "JobManagementExecute");
		((Property) PropJobManagementExecute.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(11))));

		PropPerformanceRead = PropertyUtil.getProperty(HinemosProperty, "PerformanceRead");
		((Property) PropPerformanceRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(12))));

		PropPerformanceWrite = PropertyUtil.getProperty(HinemosProperty, "PerformanceWrite");
		((Property) PropPerformanceWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(13))));

		PropPerformanceExecute = PropertyUtil.getProperty(HinemosProperty, "PerformanceExecute");
		((Property) PropPerformanceExecute.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(14))));

		PropCollectiveRunRead = PropertyUtil.getProperty(HinemosProperty, "CollectiveRunRead");
		((Property) PropCollectiveRunRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(15))));

		PropCollectiveRunWrite = PropertyUtil.getProperty(HinemosProperty, "CollectiveRunWrite");
		((Property) PropCollectiveRunWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(16))));

		PropCollectiveRunExecute = PropertyUtil.getProperty(HinemosProperty, "CollectiveRunExecute");
		((Property) PropCollectiveRunExecute.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(17))));

		PropSyslogNgMonitorRead = PropertyUtil.getProperty(HinemosProperty, "SyslogNgMonitorRead");
		((Property) PropSyslogNgMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(18))));

		PropSyslogNgMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "SyslogNgMonitorWrite");
		((Property) PropSyslogNgMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(19))));

		PropPingMonitorRead = PropertyUtil.getProperty(HinemosProperty, "PingMonitorRead");
		((Property) PropPingMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(20))));

		PropPingMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "PingMonitorWrite");
		((Property) PropPingMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(21))));

		PropPortMonitorRead = PropertyUtil.getProperty(HinemosProperty, "PortMonitorRead");
		((Property) PropPortMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(22))));

		PropPortMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "PortMonitorWrite");
		((Property) PropPortMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(23))));

		PropProcessMonitorRead = PropertyUtil.getProperty(HinemosProperty, "ProcessMonitorRead");
		((Property) PropProcessMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(24))));

		PropProcessMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "ProcessMonitorWrite");
		((Property) PropProcessMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(25))));

		PropSnmpMonitorRead = PropertyUtil.getProperty(HinemosProperty, "SnmpMonitorRead");
		((Property) PropSnmpMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(26))));

		PropSnmpMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "SnmpMonitorWrite");
		((Property) PropSnmpMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(27))));

		PropSnmptrapMonitorRead = PropertyUtil.getProperty(HinemosProperty, "SnmptrapMonitorRead");
		((Property) PropSnmptrapMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(28))));

		PropSnmptrapMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "SnmptrapMonitorWrite");
		((Property) PropSnmptrapMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(29))));

		PropSqlMonitorRead = PropertyUtil.getProperty(HinemosProperty, "SqlMonitorRead");
		((Property) PropSqlMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(30))));

		PropSqlMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "SqlMonitorWrite");
		((Property) PropSqlMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(31))));

		PropAgentMonitorRead = PropertyUtil.getProperty(HinemosProperty, "AgentMonitorRead");
		((Property) PropAgentMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(32))));

		PropAgentMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "AgentMonitorWrite");
		((Property) PropAgentMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(33))));

		PropHttpMonitorRead = PropertyUtil.getProperty(HinemosProperty, "HttpMonitorRead");
		((Property) PropHttpMonitorRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(34))));

		PropHttpMonitorWrite = PropertyUtil.getProperty(HinemosProperty, "HttpMonitorWrite");
		((Property) PropHttpMonitorWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(35))));

		PropLogTransferRead = PropertyUtil.getProperty(HinemosProperty, "LogTransferRead");
		((Property) PropLogTransferRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(36))));

		PropLogTransferWrite = PropertyUtil.getProperty(HinemosProperty, "LogTransferWrite");
		((Property) PropLogTransferWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(37))));

		PropCalendarRead = PropertyUtil.getProperty(HinemosProperty, "CalendarRead");
		((Property) PropCalendarRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(38))));

		PropCalendarWrite = PropertyUtil.getProperty(HinemosProperty, "CalendarWrite");
		((Property) PropCalendarWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(39))));

		PropNotifyRead = PropertyUtil.getProperty(HinemosProperty, "NotifyRead");
		((Property) PropNotifyRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(40))));

		PropNotifyWrite = PropertyUtil.getProperty(HinemosProperty, "NotifyWrite");
		((Property) PropNotifyWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(41))));

		PropPriorityJudgmentRead = PropertyUtil.getProperty(HinemosProperty, "PriorityJudgmentRead");
		((Property) PropPriorityJudgmentRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(42))));

		PropPriorityJudmentWrite = PropertyUtil.getProperty(HinemosProperty, "PriorityJudgmentWrite");
		((Property) PropPriorityJudmentWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(43))));

		PropMaintenanceRead = PropertyUtil.getProperty(HinemosProperty, "MaintenanceRead");
		((Property) PropMaintenanceRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(44))));

		// Column 45 is the last required column, so a row must hold at least 46 values to get past
		// this point.
		PropMaintenanceWrite = PropertyUtil.getProperty(HinemosProperty, "MaintenanceWrite");
		((Property) PropMaintenanceWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
				.stringToType(accirInfo.get(45))));

		// 以降の項目は値不正・列不足の場合は無視する
		PropVmManagementRead = PropertyUtil.getProperty(HinemosProperty, "VmManagementRead");
		// When the column is missing, or stringToType throws NumberFormatException, nothing is set
		// and the template's own value for this field is kept. For example, a 46-column row leaves
		// all six optional fields at their template values.
		try {
			((Property) PropVmManagementRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
					.stringToType(accirInfo.get(46))));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		PropVmManagementWrite = PropertyUtil.getProperty(HinemosProperty, "VmManagementWrite");
		// Each optional field has its own try block, so a bad value in column 47 does not stop
		// columns 48 to 51 from being applied.
		try {
			((Property) PropVmManagementWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
					.stringToType(accirInfo.get(47))));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		PropVmManagementExecute = PropertyUtil.getProperty(HinemosProperty, "VmManagementExecute");
		try {
			((Property) PropVmManagementExecute.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
					.stringToType(accirInfo.get(48))));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		PropTroubleDetectionRead = PropertyUtil.getProperty(HinemosProperty, "TroubleDetectionRead");
		try {
			((Property) PropTroubleDetectionRead.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
					.stringToType(accirInfo.get(49))));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		PropTroubleDetectionWrite = PropertyUtil.getProperty(HinemosProperty, "TroubleDetectionWrite");
		try {
			((Property) PropTroubleDetectionWrite.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
					.stringToType(accirInfo.get(50))));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		PropWebServiceExecute = PropertyUtil.getProperty(HinemosProperty, "WebServiceExecute");
		// Column 51 is the last one read, and any further columns in the row are ignored.
		try {
			((Property) PropWebServiceExecute.get(0)).setValue(YesNoConstant.typeToBoolean(YesNoConstant
					.stringToType(accirInfo.get(51))));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}

		// The returned tree still carries template values for every field not set above, including
		// createTimestamp and creatorName, which registerAccessInfo fills in only for existing
		// users.
		return HinemosProperty; // アカウント情報リターン
	}

	/**
	 * アカウント存在チェックメソッド
	 * 
	 * @param uid
	 * @return ArrayList
	 */
	protected ArrayList checkAccessList(String uid) {
		// A null accessList fails the instanceof test, so every uid is then treated as new and
		// added.
		if (accessList instanceof ArrayList) {
			for (ArrayList list : (ArrayList<ArrayList>) accessList) {
				// compareTo returning 0 means an exact, case-sensitive match. The first matching
				// entry is returned, and later entries are not checked.
				if (((String) list.get(0)).compareTo(uid) == 0) {
					// uid一致時には既存のアカウント情報を返す、それ以外はnull
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * アカウント新規登録更新処理メソッド
	 * 
	 * @param accessInfo
	 */
	protected void registerAccessInfo(Property accessInfo) {
		// A controller is obtained from the shared connection manager on each call.
		AccessController cntlr = EjbConnectionManager.getConnectionManager().getAccessController();

		ArrayList propList = null;
		String uid = "";
		propList = PropertyUtil.getProperty(accessInfo, "uid");
		// The uid is read back from the property set in createAccessInfo, so it is the value that
		// passed the checkLength comparison.
		uid = (String) ((Property) propList.get(0)).getValue();
		try {
			ArrayList checkarry = checkAccessList(uid);
			// A non-null result from checkAccessList means the uid existed on the server when the
			// snapshot was taken.
			if (checkarry instanceof ArrayList) {
				// アカウントの更新(IDが同じ)
				// createTimestamp,creatorNameの取り出し
				Date createTimestamp = (Date) checkarry.get(4);
				// The creator name and creation timestamp, elements 3 and 4, are taken from the
				// existing record and written into the property before modifyUser. This way the
				// modify request carries the original creation data rather than the template
				// values.
				String creatorName = (String) checkarry.get(3);

				// createTimestamp,creatorNameの設定
				((Property) PropertyUtil.getProperty(accessInfo, "createTimestamp").get(0))
						.setValue(createTimestamp);
				((Property) PropertyUtil.getProperty(accessInfo, "creatorName").get(0))
						.setValue(creatorName);

				String[] logMsg = new String[] { uid };
				log.info(Messages.getMsg("UserID", logMsg) + " (" + Messages.getMsg("modify") + ")");
				cntlr.modifyUser(accessInfo);
			} else {
				// アカウントの追加
				String[] logMsg = new String[] { uid };
				log.info(Messages.getMsg("UserID", logMsg) + " (" + Messages.getMsg("add") + ")");
				cntlr.addUser(accessInfo);
			}
		} catch (DuplicateKeyException e) {
			// A DuplicateKeyException ends the run with code 20, the same code used for a rejected
			// uid.
			String[] args = { uid };
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			// Any other exception, including a failed cast while reading the existing record, is
			// logged as a connection failure and ends the run with code 14.
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * アカウント情報取得
	 * 
	 * @return PropertyTempleteList
	 */
	protected Property getUserProperty() {
		// Called once per CSV row from createAccessInfo, so each row costs one server round trip
		// for the template in addition to the add or modify call.
		AccessController cntlr = EjbConnectionManager.getConnectionManager().getAccessController();

		Property PropertyList = null;
		try {
			// ロケール情報を取得し、取得するTempleteを変える
			Locale locale = Locale.getDefault();
			PropertyList = cntlr.getUserProperty("", 0, locale);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// A failure here exits with code 14, so createAccessInfo never receives a null
			// template from this path.
			System.exit(14);
		}
		return PropertyList;
	}

	/**
	 * 既存のアカウント一覧取得
	 */
	protected ArrayList getAccessList() {
		AccessController cntlr = EjbConnectionManager.getConnectionManager().getAccessController();

		ArrayList list = null;
		try {
			// Fetched once per run. Because importAccess calls this before its loop, a failure
			// exits with code 14 before any row is registered.
			list = cntlr.getUserList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		// Whatever the server returns, including null, becomes accessList, and checkAccessList
		// handles the null case.
		return list;
	}
}
