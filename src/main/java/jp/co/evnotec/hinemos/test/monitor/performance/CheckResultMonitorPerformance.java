/*
 * Fetches all resource monitor settings from the performance monitor controller and hands them,
 * labelled "RESOURCE" and "Resource", to the inherited writeCheckResult; the period given to the
 * constructor is passed up to CheckResultMonitor. A failed fetch exits with code 14, so
 * writeCheckResult runs only after getPerformanceList has returned.
 */
package jp.co.evnotec.hinemos.test.monitor.performance;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.test.monitor.CheckResultMonitor;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * リソース監視の監視試験結果をRESOURCE_日時.csvに出力する。
 */
public class CheckResultMonitorPerformance extends CheckResultMonitor {
	private static Log log = LogFactory.getLog(CheckResultMonitorPerformance.class);

	public CheckResultMonitorPerformance(Date fromDate, Date toDate) {
		super(fromDate, toDate);
	}

	/**
	 * リソース監視の設定を取得し、監視試験結果を出力する。
	 */
	public void checkResult() {
		ArrayList<? extends MonitorInfo> monitorList = null;
		try {
			monitorList = EjbConnectionManager.getConnectionManager().getMonitorPerfController().getPerformanceList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		writeCheckResult("RESOURCE", "Resource", monitorList);
	}
}
