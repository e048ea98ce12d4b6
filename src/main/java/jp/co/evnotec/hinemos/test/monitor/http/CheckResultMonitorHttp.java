/*
 * Fetches all HTTP monitor settings and hands them, labelled "HTTP" and "Http", to the inherited
 * writeCheckResult; the period given to the constructor is passed up to CheckResultMonitor. A
 * failed fetch exits with code 14, so writeCheckResult runs only after getHttpList has returned.
 */
package jp.co.evnotec.hinemos.test.monitor.http;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.test.monitor.CheckResultMonitor;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTTP監視の監視試験結果をHTTP_日時.csvに出力する。
 */
public class CheckResultMonitorHttp extends CheckResultMonitor {
	private static Log log = LogFactory.getLog(CheckResultMonitorHttp.class);

	public CheckResultMonitorHttp(Date fromDate, Date toDate) {
		super(fromDate, toDate);
	}

	/**
	 * HTTP監視の設定を取得し、監視試験結果を出力する。
	 */
	public void checkResult() {
		ArrayList<? extends MonitorInfo> monitorList = null;
		try {
			monitorList = EjbConnectionManager.getConnectionManager().getMonitorHttpController().getHttpList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		writeCheckResult("HTTP", "Http", monitorList);
	}
}
