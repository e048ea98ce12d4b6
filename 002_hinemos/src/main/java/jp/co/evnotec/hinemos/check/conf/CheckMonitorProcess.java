/*
 * Counts process monitors by walking the fetched rows, loading each monitor's settings from the ID
 * in column 0, and adding its node count and node-weighted notification count to the inherited
 * totals. The result is the "Process" summary row; manager failures end the process with status
 * 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.process.ejb.session.MonitorProcessController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorProcess extends CheckMonitor {

	private static Log log = LogFactory.getLog(CheckMonitorProcess.class);

	public ArrayList<String> checkProcess() {

		log.info(Messages.getMsg("Process.Start", new String[] {""}));

		// Process監視中項目IDリスト取得
		ArrayList processList = getProcessList();
		// Stored first so the monitor count column is the number of rows fetched.
		setIdList(processList);

		MonitorInfo process = null;
		String monitorId = null;
		int nodeCount = 0;
		int notifyCount = 0;
		// A null list skips the loop and the row reports zeros.
		if (processList instanceof ArrayList) {
			Iterator iter = processList.iterator();
			while (iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				monitorId = (String) list.get(0);
				Object[] argId = {(String) list.get(0)};
				log.info(Messages.getMsg("MonitorID", argId));
				// The inherited getNodeCount gives the repository count for block 0, otherwise 1,
				// or 0 if the lookup failed.
				process = getProcess(monitorId);

				// ノード数を取得
				nodeCount = getNodeCount(process);

				// 通知数を取得
				notifyCount = getNotifyCount(process);

				// 合計ノード数、通知数の集計
				addNodeTotalCount(nodeCount);
				// For example, 5 nodes with 1 notification setting add 5.
				addNotifyTotalCount(nodeCount * notifyCount);
			}
		}

		log.info(Messages.getMsg("Process.End", new String[] {""}));
		return createOutput("Process");
	}

	/**
	 * Process監視IDリストから該当する情報を取得します。
	 */
	protected MonitorInfo getProcess(String monitorId) {
		MonitorProcessController processController = EjbConnectionManager.getConnectionManager().getMonitorProcessController();
		MonitorInfo result = null;
		try {
			result = processController.getProcess(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception stops the process with status 14 instead of returning.
			System.exit(14);
		}
		return result;
	}

	/**
	 * Process監視情報のリストを取得します。
	 */
	protected ArrayList getProcessList() {
		MonitorProcessController processController = EjbConnectionManager.getConnectionManager().getMonitorProcessController();
		ArrayList result = null;
		try {
			result = processController.getProcessList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return result;
	}

}
