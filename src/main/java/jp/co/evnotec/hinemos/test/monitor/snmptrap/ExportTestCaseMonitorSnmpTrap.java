/*
 * Gets the SNMP trap monitor settings through getMonitorList and passes them to the inherited
 * writeTestCase with the labels TRAP and SnmpTrap, as the trap checker does.
 */
package jp.co.evnotec.hinemos.test.monitor.snmptrap;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.test.monitor.ExportTestCaseMonitor;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SNMPTRAP監視のテストケース（期待値の雛形）をTRAP_日時.csvに出力する。
 */
public class ExportTestCaseMonitorSnmpTrap extends ExportTestCaseMonitor {
	private static Log log = LogFactory.getLog(ExportTestCaseMonitorSnmpTrap.class);

	/**
	 * SNMPTRAP監視の設定を取得し、テストケースを出力する。
	 */
	public void exportTestCase() {
		ArrayList<? extends MonitorInfo> monitorList = null;
		try {
			monitorList = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController().getMonitorList();
		} catch (Exception e) {
			// Logs with the ExportTestCase tag, then exits with status 14; nothing is written for
			// this monitor type.
			log.error("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		writeTestCase("TRAP", "SnmpTrap", monitorList);
	}
}
