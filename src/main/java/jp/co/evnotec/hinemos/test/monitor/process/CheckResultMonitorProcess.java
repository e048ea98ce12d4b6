/*
 * Loads the process monitor settings from the manager and passes them to the inherited
 * writeCheckResult under the labels PROCESS and Process. The constructor only forwards the check
 * period to CheckResultMonitor.
 */
package jp.co.evnotec.hinemos.test.monitor.process;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.test.monitor.CheckResultMonitor;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * プロセス監視の監視試験結果をPROCESS_日時.csvに出力する。
 */
public class CheckResultMonitorProcess extends CheckResultMonitor {
	private static Log log = LogFactory.getLog(CheckResultMonitorProcess.class);

	public CheckResultMonitorProcess(Date fromDate, Date toDate) {
		super(fromDate, toDate);
	}

	/**
	 * プロセス監視の設定を取得し、監視試験結果を出力する。
	 */
	public void checkResult() {
		ArrayList<? extends MonitorInfo> monitorList = null;
		try {
			// getMonitorProcessController returns null when login, lookup or bean creation fails,
			// so the chained call throws at this point and the catch below turns that into exit
			// status 14.
			monitorList = EjbConnectionManager.getConnectionManager().getMonitorProcessController().getProcessList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		writeCheckResult("PROCESS", "Process", monitorList);
	}
}
