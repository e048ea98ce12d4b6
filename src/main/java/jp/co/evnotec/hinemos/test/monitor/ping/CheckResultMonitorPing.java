/*
 * Fetches every PING monitor setting from the manager and passes the list to the inherited
 * writeCheckResult of CheckResultMonitor. The period given to the constructor goes to the
 * superclass unchanged.
 */
package jp.co.evnotec.hinemos.test.monitor.ping;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.test.monitor.CheckResultMonitor;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PING監視の監視試験結果をPING_日時.csvに出力する。
 */
public class CheckResultMonitorPing extends CheckResultMonitor {
	private static Log log = LogFactory.getLog(CheckResultMonitorPing.class);

	public CheckResultMonitorPing(Date fromDate, Date toDate) {
		super(fromDate, toDate);
	}

	/**
	 * PING監視の設定を取得し、監視試験結果を出力する。
	 */
	public void checkResult() {
		// Starts as null only because the compiler cannot tell that System.exit in the catch block
		// ends the process, so it would otherwise reject the use at the write.
		ArrayList<? extends MonitorInfo> monitorList = null;
		try {
			monitorList = EjbConnectionManager.getConnectionManager().getMonitorPingController().getPingList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			// Status 14 is the code every monitor checker and exporter here uses when the manager
			// cannot be reached.
			System.exit(14);
		}
		writeCheckResult("PING", "Ping", monitorList);
	}
}
