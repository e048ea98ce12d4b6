/*
 * Counts resource (performance) monitors: it fetches the monitor rows, loads each one's settings
 * by the ID in column 0, and adds its node count and its notification count times that node count
 * to the inherited totals. The summary row is labelled "Resource", and CheckConf runs it for mode
 * "resource". Manager failures end the process with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorPerformance extends CheckMonitor {

	private static Log log = LogFactory.getLog(CheckMonitorPerformance.class);

	public ArrayList<String> checkPerformance() {

		log.info(Messages.getMsg("Resource.Start", new String[] {""}));

		// Performance監視中項目IDリスト取得
		ArrayList performanceList = getPerformanceList();
		// Set first so the monitor count column equals the rows fetched; a null list skips the
		// loop and yields zeros.
		setIdList(performanceList);

		MonitorInfo performance = null;
		String monitorId = null;
		int nodeCount = 0;
		int notifyCount = 0;
		if (performanceList instanceof ArrayList) {
			Iterator iter = performanceList.iterator();
			while (iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				monitorId = (String) list.get(0);
				Object[] argId = {(String) list.get(0)};
				log.info(Messages.getMsg("MonitorID", argId));
				// The settings fetched here feed the inherited getNodeCount: a repository count
				// for block 0, otherwise 1, or 0 when that lookup fails.
				performance = getPerformance(monitorId);

				// ノード数を取得
				nodeCount = getNodeCount(performance);

				// 通知数を取得
				notifyCount = getNotifyCount(performance);

				// 合計ノード数、通知数の集計
				addNodeTotalCount(nodeCount);
				// Each notification setting counts once per node, so 4 nodes with 2 settings add
				// 8.
				addNotifyTotalCount(nodeCount * notifyCount);
			}
		}

		log.info(Messages.getMsg("Resource.End", new String[] {""}));
		return createOutput("Resource");
	}

	/**
	 * Performance監視IDリストから該当する情報を取得します。
	 */
	protected MonitorInfo getPerformance(String monitorId) {
		MonitorPerfController perfController = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
		MonitorInfo result = null;
		try {
			result = perfController.getPerformance(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// The process exits here, so the caller never sees a failure as null.
			System.exit(14);
		}
		return result;
	}

	/**
	 * Performance監視情報のリストを取得します。
	 */
	protected ArrayList getPerformanceList() {
		MonitorPerfController perfController = EjbConnectionManager.getConnectionManager().getMonitorPerfController();
		ArrayList result = null;
		try {
			result = perfController.getPerformanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return result;
	}
}
