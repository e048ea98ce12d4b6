/*
 * Counts port monitors: for each fetched row it loads the settings by the ID in column 0, then
 * adds the inherited node count and the notification count multiplied by that node count to the
 * running totals, returning the "Port" summary row. Manager failures end the process with status
 * 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.port.ejb.session.MonitorPortController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorPort extends CheckMonitor {

	private static Log log = LogFactory.getLog(CheckMonitorPort.class);

	public ArrayList<String> checkPort() {

		log.info(Messages.getMsg("Port.Start", new String[] {""}));

		// Port監視中項目IDリスト取得
		ArrayList portList = getPortList();
		// Set before the loop so the monitor count column equals the rows fetched.
		setIdList(portList);

		MonitorInfo port = null;
		String monitorId = null;
		int nodeCount = 0;
		int notifyCount = 0;
		// A null list skips the loop and the row reports zeros.
		if (portList instanceof ArrayList) {
			Iterator iter = portList.iterator();
			while (iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				monitorId = (String) list.get(0);
				Object[] argId = {(String) list.get(0)};
				log.info(Messages.getMsg("MonitorID", argId));
				port = getPort(monitorId);

				// ノード数を取得
				nodeCount = getNodeCount(port);

				// 通知数を取得
				notifyCount = getNotifyCount(port);

				// 合計ノード数、通知数の集計
				addNodeTotalCount(nodeCount);
				// Weights notifications by nodes: 3 nodes with 2 settings add 6; a failed node
				// lookup adds 0.
				addNotifyTotalCount(nodeCount * notifyCount);
			}
		}

		log.info(Messages.getMsg("Port.End", new String[] {""}));
		return createOutput("Port");
	}

	/**
	 * Port監視IDリストから該当する情報を取得します。
	 */
	protected MonitorInfo getPort(String monitorId) {
		MonitorPortController portController = EjbConnectionManager.getConnectionManager().getMonitorPortController();
		MonitorInfo result = null;
		try {
			result = portController.getPort(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// On any exception the process exits, so this never reports a failure as null.
			System.exit(14);
		}
		return result;
	}

	/**
	 * Port監視情報のリストを取得します。
	 */
	protected ArrayList getPortList() {
		MonitorPortController portController = EjbConnectionManager.getConnectionManager().getMonitorPortController();
		ArrayList result = null;
		try {
			result = portController.getPortList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return result;
	}

}
