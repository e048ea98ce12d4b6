/*
 * Exports the access settings of every user from the manager to one CSV file. exportAccess asks
 * getAccessList for the user list. For each user it calls getAccess to fetch that user's property
 * tree over the EJB connection, then createCsvFormat to flatten the tree into one row of strings.
 * The rows are sorted by user ID and written under the configured export directory. A failed call
 * to the manager logs an error and ends the process with exit status 14, so a failure during the
 * loop means no file is written.
 */
package jp.co.evnotec.hinemos.export.conf.access;

import com.clustercontrol.accesscontrol.ejb.session.AccessController;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.util.PropertyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance state, because each exportAccess call fetches fresh data, so one instance can
 * be reused.
 */
public class ExportAccess {

	private static Log log = LogFactory.getLog(ExportAccess.class);

	/**
	 * アクセス情報のエクスポートを行います。
	 */
	public void exportAccess() {
		log.info(Messages.getMsg("Accsess.Start", new String[] { Messages
				.getMsg("ExportTool.Export") }));
	
		// listは、ユーザID, ユーザ名, 説明, リポジトリ参照, リポジトリ更新, ...
		// の順でデータを保持
		// 出力イメージ ADMINISTRATOR, 管理者, 管理者, ....
		ArrayList list = new ArrayList();
		Property access = null;
		// getAccessList either returns the manager's answer or ends the process, so this is null
		// only when getUserList itself returned null.
		ArrayList accountList = getAccessList();

		// This check works as a null check. When accountList is null, the loop and the sort are
		// skipped and writeCsvFile is still called with the empty list.
		if (accountList instanceof ArrayList) {
			// Each entry is itself a list whose element 0 is used as the user ID; no other element
			// is read here.
			for (ArrayList account : (ArrayList<ArrayList>) accountList) {
				String[] args = { (String) account.get(0) };
				log.info(Messages.getMsg("UserID", args));
				// Makes one manager round trip per user, and the returned Property is turned into
				// a row at once and not kept.
				access = getAccess((String) account.get(0));
				list.add(createCsvFormat(access));
			}

			// リストをソートする
			// ソート基準はユーザID。（昇順）
			Collections.sort(list, new StringListComparator(0));
		}

		// Stays empty unless file.timestamp is on, so the default output name is ACCESS.csv and
		// the timestamped form is ACCESS_yyyyMMdd_HHmmss.csv.
		String timestampFormat = "";
		// The comparison ignores case, so ON or On also turn the suffix on, and any other value
		// leaves it off.
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyyMMdd_HHmmss");
			Date now = new Date();
			String timeStamp = simpleDateFormat.format(now);
			timestampFormat = "_" + timeStamp;

		}

		// Export.Dir is joined to the file name with a forward slash, so the configured directory
		// should not already end in one.
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")
				+ "/ACCESS" + timestampFormat + ".csv", list);
		log.info(Messages.getMsg("Accsess.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * アクセス情報をcsvへ出力する形式へ変更します。
	 * 
	 * @param access アクセス情報
	 * @return csv出力用の文字列リスト
	 */
	public ArrayList<String> createCsvFormat(Property access) {
		
		// Builds exactly 52 columns in a fixed order: user ID, name and description as text, then
		// 49 permission flags from getBooleanValue. The order of these calls is the CSV layout,
		// and the sort in exportAccess relies on the user ID staying in column 0, so adding or
		// moving a call shifts every later column.
		ArrayList<String> list = new ArrayList<String>();
		ArrayList valuesList = null;
		
		// getPropertyValue returns a list, and the helpers below read only its first element.
		valuesList = PropertyUtil.getPropertyValue(access, "uid");
		list.add(getStringValue(valuesList));

		valuesList = PropertyUtil.getPropertyValue(access, "namae");
		list.add(getStringValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "description");
		list.add(getStringValue(valuesList));

		// From here on every column is a Yes/No flag. A missing or non-Boolean value leaves the
		// cell empty, which is different from No.
		valuesList = PropertyUtil.getPropertyValue(access, "RepositoryRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "RepositoryWrite");
		list.add(getBooleanValue(valuesList));

		valuesList = PropertyUtil.getPropertyValue(access, "AccessControlRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "AccessControlWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "MonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "MonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "JobManagementRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "JobManagementWrite");
		list.add(getBooleanValue(valuesList));
		
		// Some features carry an Execute flag as well as Read and Write, so the flag groups are
		// not all the same width.
		valuesList = PropertyUtil.getPropertyValue(access, "JobManagementExecute");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PerformanceRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PerformanceWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PerformanceExecute");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "CollectiveRunRead");
		list.add(getBooleanValue(valuesList));

		valuesList = PropertyUtil.getPropertyValue(access, "CollectiveRunWrite");
		list.add(getBooleanValue(valuesList));

		valuesList = PropertyUtil.getPropertyValue(access, "CollectiveRunExecute");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SyslogNgMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SyslogNgMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PingMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PingMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PortMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PortMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "ProcessMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "ProcessMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SnmpMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SnmpMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SnmptrapMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SnmptrapMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SqlMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "SqlMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "AgentMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "AgentMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "HttpMonitorRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "HttpMonitorWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "LogTransferRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "LogTransferWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "CalendarRead");
		list.add(getBooleanValue(valuesList));

		valuesList = PropertyUtil.getPropertyValue(access, "CalendarWrite");
		list.add(getBooleanValue(valuesList));

		valuesList = PropertyUtil.getPropertyValue(access, "NotifyRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "NotifyWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PriorityJudgmentRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "PriorityJudgmentWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "MaintenanceRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "MaintenanceWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "VmManagementRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "VmManagementWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "VmManagementExecute");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "TroubleDetectionRead");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "TroubleDetectionWrite");
		list.add(getBooleanValue(valuesList));
		
		valuesList = PropertyUtil.getPropertyValue(access, "WebServiceExecute");
		list.add(getBooleanValue(valuesList));
		
		
		// A new list is built on each call, and exportAccess adds it as one row of the output.
		return list;
	}

	/**
	 * Returns the first value when it is a String. It returns an empty string when the list is
	 * empty or the first value has another type (null included), so a text cell is never null.
	 */
	public String getStringValue(ArrayList list) {
		String tmp = null;

		if (list.size() > 0) {
			if (list.get(0) instanceof String) {
				tmp = (String) list.get(0);
			} else {
				tmp = "";
			}
		} else {
			tmp = "";
		}
		return tmp;
	}

	/**
	 * チェックボックス情報変数が正しいか判定し、CSVへ出力する形式へ変更します。
	 * 
	 * @param list プロパティ値のリスト
	 * @return CSV出力用の文字列
	 */
	public String getBooleanValue(ArrayList list) {
		String tmp = null;

		// Maps TRUE and FALSE through YesNoConstant.typeToString, so the exact Yes/No text comes
		// from that class. An empty list or a non-Boolean first value gives an empty string.
		if (list.size() > 0) {
			if (list.get(0) instanceof Boolean) {
				if ((Boolean) list.get(0)) {
					tmp = YesNoConstant
							.typeToString(YesNoConstant.TYPE_YES);
				} else {
					tmp = YesNoConstant
							.typeToString(YesNoConstant.TYPE_NO);
				}
			} else {
				tmp = "";
			}
		} else {
			tmp = "";
		}
		return tmp;
	}

	/**
	 * 指定したユーザのアクセス情報を取得します。
	 * 
	 * @param user ユーザID
	 * @return アクセス情報
	 */
	protected Property getAccess(String user) {
		// The controller is looked up again on every call rather than kept in a field.
		AccessController amr = EjbConnectionManager.getConnectionManager()
				.getAccessController();
		Property prop = null;
		try {
			// 2: 取得モード
			prop = amr.getUserProperty(user, 2, Locale.getDefault());
		} catch (Exception e) {
			// Any exception is logged with its stack trace and then ends the JVM, so a caller
			// never receives null because of a failure.
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Uses the same exit status 14 as getAccessList and the fetch methods of the calendar
			// exports.
			System.exit(14);
		}
		return prop;
	}

	/**
	 * アクセス情報のリストを取得します。
	 * 
	 * @return アクセス情報のリスト
	 */
	protected ArrayList getAccessList() {
		// Follows the same fetch-or-exit pattern as getAccess, but makes one call for all users.
		AccessController amr = EjbConnectionManager.getConnectionManager()
				.getAccessController();
		ArrayList accountList = null;
		try {
			// The result is used as a list of lists, each holding the user ID at index 0.
			accountList = amr.getUserList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return accountList;
	}

}
