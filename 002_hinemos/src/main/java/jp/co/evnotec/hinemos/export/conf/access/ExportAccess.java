/*
 * Exports every user's access rights to one CSV file. exportAccess fetches the user list from the
 * access-control EJB. For each user it fetches that user's property tree through getAccess, and
 * createCsvFormat flattens the tree into a row with a fixed column order. The rows are sorted and
 * written under the configured export directory. getStringValue and getBooleanValue turn each
 * property lookup into a cell, with an empty string when the value is missing or of another type.
 * A failed server call logs the error and ends the process with exit status 14, before the file is
 * written.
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
import java.util.Iterator;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportAccess {
	/**
	 * Shared by every method of the class, including the error paths that end the process.
	 */
	private static Log log = LogFactory.getLog(ExportAccess.class);

	/**
	 * エクスポートを行います。
	 */
	public void exportAccess() {
		log.info(Messages.getMsg("Accsess.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));
		// Each element is one CSV row, a list of cell strings. Nothing is written until every user
		// has been processed.
		ArrayList lines = new ArrayList();
		ArrayList userList = getAccessList();
		// The test is false only when getAccessList returned null. In that case the loop and sort
		// are skipped and an empty CSV is still written.
		if (userList instanceof ArrayList) {
			for (Iterator it = userList.iterator(); it.hasNext();) {
				ArrayList user = (ArrayList) it.next();
				// Column 0 of each user-list row is taken as the user ID. It is used both for the
				// log line and for the property lookup.
				Object[] args = { (String) user.get(0) };
				log.info(Messages.getMsg("UserID", args));
				lines.add(createCsvFormat(getAccess((String) user.get(0))));
			}
			// Sorts rows by their first cell, the UID, so the file order does not depend on the
			// order the server returned users.
			Collections.sort(lines, new StringListComparator(0));
		}
		// The name carries the local time to the second in yyyyMMdd_HHmmss form, so runs in
		// different seconds get different file names.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/"
				+ "ACCESS" + "_" + sdf.format(new Date()) + ".csv", lines);
		log.info(Messages.getMsg("Accsess.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * ユーザプロパティをCSV形式に変換します。
	 * 
	 * @param p
	 *            ユーザプロパティ
	 * @return CSV形式
	 */
	public ArrayList<String> createCsvFormat(Property p) {
		// Cells are appended in a fixed order: UID, name, description, then 43 permission flags,
		// for 46 columns. Position is the only link between a cell and its meaning, so adding,
		// removing or reordering a line here shifts every later column of the CSV.
		ArrayList<String> l = new ArrayList<String>();

		// UID
		l.add(this.getStringValue(PropertyUtil.getPropertyValue(p, "uid")));
		// 名前
		l.add(this.getStringValue(PropertyUtil.getPropertyValue(p, "namae")));
		// 詳細
		l.add(this.getStringValue(PropertyUtil.getPropertyValue(p,
				"description")));
		// RepositoryRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"RepositoryRead")));
		// RepositoryWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"RepositoryWrite")));
		// AccessControlRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"AccessControlRead")));
		// AccessControlWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"AccessControlWrite")));
		// MonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"MonitorRead")));
		// MonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"MonitorWrite")));
		// JobManagementRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"JobManagementRead")));
		// JobManagementWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"JobManagementWrite")));
		// JobManagementExecute
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"JobManagementExecute")));
		// PerformanceRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PerformanceRead")));
		// PerformanceWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PerformanceWrite")));
		// PerformanceExecute
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PerformanceExecute")));
		// CollectiveRunRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"CollectiveRunRead")));
		// CollectiveRunWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"CollectiveRunWrite")));
		// CollectiveRunExecute
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"CollectiveRunExecute")));
		// SyslogNgMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SyslogNgMonitorRead")));
		// SyslogNgMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SyslogNgMonitorWrite")));
		// PingMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PingMonitorRead")));
		// PingMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PingMonitorWrite")));
		// PortMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PortMonitorRead")));
		// PortMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PortMonitorWrite")));
		// ProcessMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"ProcessMonitorRead")));
		// ProcessMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"ProcessMonitorWrite")));
		// SnmpMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SnmpMonitorRead")));
		// SnmpMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SnmpMonitorWrite")));
		// SnmptrapMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SnmptrapMonitorRead")));
		// SnmptrapMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SnmptrapMonitorWrite")));
		// SqlMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SqlMonitorRead")));
		// SqlMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"SqlMonitorWrite")));
		// AgentMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"AgentMonitorRead")));
		// AgentMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"AgentMonitorWrite")));
		// HttpMonitorRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"HttpMonitorRead")));
		// HttpMonitorWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"HttpMonitorWrite")));
		// LogTransferRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"LogTransferRead")));
		// LogTransferWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"LogTransferWrite")));
		// CalendarRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"CalendarRead")));
		// CalendarWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"CalendarWrite")));
		// NotifyRead
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p, "NotifyRead")));
		// NotifyWrite
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"NotifyWrite")));
		// priority judgment
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PriorityJudgmentRead")));
		// Read and write flags are two separate lookups. Both cells are added even when a property
		// is absent, because getBooleanValue then returns an empty string, so every row keeps the
		// same width.
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"PriorityJudgmentWrite")));
		// Maintenance
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"MaintenanceRead")));
		l.add(this.getBooleanValue(PropertyUtil.getPropertyValue(p,
				"MaintenanceWrite")));

		return l;
	}

	/**
	 * String型のデータに変換します。 String型でない場合は、"" を返します。
	 */
	public String getStringValue(ArrayList src) {
		// PropertyUtil.getPropertyValue yields a list, and only its first element is used. An
		// empty list, or a first element that is not a String (null included), gives an empty cell
		// instead of an exception.
		if (src.size() > 0 && src.get(0) instanceof String) {
			return (String) src.get(0);
		} else {
			return "";
		}
	}

	/**
	 * Boolean型のデータに変換します。 Boolean型でない場合は、"" を返します。
	 */
	public String getBooleanValue(ArrayList src) {
		// Uses the same first-element rule as getStringValue. true becomes the YES text of
		// YesNoConstant and false the NO text, so the CSV holds those words rather than true or
		// false.
		if ((src.size() > 0 && src.get(0) instanceof Boolean)) {
			boolean b = (Boolean) src.get(0);

			if (b) {
				return YesNoConstant.typeToString(YesNoConstant.TYPE_YES);
			} else {
				return YesNoConstant.typeToString(YesNoConstant.TYPE_NO);
			}
		} else {
			return "";
		}
	}

	/**
	 * ユーザIDを指定して、ユーザのプロパティを取得します
	 * 
	 * @param uid
	 *            ユーザID
	 * @return ユーザのプロパティ
	 */
	protected Property getAccess(String uid) {
		// Each call fetches the controller from the shared connection manager. The literal 2 and
		// the JVM default locale are passed through to getUserProperty unchanged.
		AccessController ejb = EjbConnectionManager.getConnectionManager()
				.getAccessController();
		Property ret = null;

		try {
			ret = ejb.getUserProperty(uid, 2, Locale
					.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception ends the JVM with status 14 instead of returning, so the caller never
			// continues after a failed call.
			System.exit(14);
		}

		return ret;
	}

	/**
	 * ユーザの一覧を取得します
	 * 
	 * @return ユーザの一覧
	 */
	protected ArrayList getAccessList() {
		AccessController ejb = EjbConnectionManager.getConnectionManager()
				.getAccessController();
		ArrayList ret = null;

		try {
			// exportAccess reads each element of this list as a row whose first item is the user
			// ID.
			ret = ejb.getUserList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}
}
