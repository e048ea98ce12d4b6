/*
 * Counts SNMP trap monitors: it fetches the monitor rows, loads each one's settings by the ID in
 * column 0, and adds one node and that monitor's notification count to the inherited totals. It
 * returns the "SnmpTrap" summary row, which CheckConf runs for mode "trap". Manager failures end
 * the process with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.bean.MonitorSnmpTrapInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorSnmpTrap extends CheckMonitor {

	private static Log log = LogFactory.getLog(CheckMonitorSnmpTrap.class);

	public ArrayList<String> checkSnmpTrap() {

		log.info(Messages.getMsg("SnmpTrap.Start", new String[] {""}));

		// SnmpTrap監視中項目IDリスト取得
		ArrayList trapList = getSnmpTrapList();
		// Set before the loop so the monitor count column equals the rows fetched.
		setIdList(trapList);

		MonitorInfo trap = null;
		String monitorId = null;
		int nodeCount = 0;
		int notifyCount = 0;
		// A null list skips the loop and yields zeros.
		if (trapList instanceof ArrayList) {
			Iterator iter = trapList.iterator();
			while (iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				monitorId = (String) list.get(0);
				Object[] argId = {(String) list.get(0)};
				log.info(Messages.getMsg("MonitorID", argId));
				trap = getSnmpTrap(monitorId);

				// ノード数を取得
				nodeCount = getNodeCount(trap);

				// 通知数を取得
				notifyCount = getNotifyCount(trap);

				// 合計ノード数、通知数の集計
				addNodeTotalCount(nodeCount);
				// Because getNodeCount is 1 here, this adds the notification count as is.
				addNotifyTotalCount(nodeCount * notifyCount);
			}
		}

		log.info(Messages.getMsg("SnmpTrap.End", new String[] {""}));
		return createOutput("SnmpTrap");
	}

	/**
	 * 監視設定に対するノード数を取得します。
	 * 受け持つノードは、常に1
	 * 
	 * @param monitor 監視項目情報
	 * @return 1
	 */
	@Override
	public int getNodeCount(MonitorInfo monitor) {
		// Ignores the monitor, so no repository lookup is made for traps.
		return 1;
	}

	/**
	 * SnmpTrap監視IDリストから該当する情報を取得します。
	 */
	protected MonitorInfo getSnmpTrap(String monitorId) {
		MonitorSnmpTrapController trapController = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		// The controller yields MonitorSnmpTrapInfo, which is returned through the MonitorInfo
		// type so the inherited counters can read it.
		MonitorSnmpTrapInfo result = null;
		try {
			result = trapController.getMonitorInfo(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception exits the process with status 14 rather than returning.
			System.exit(14);
		}
		return result;
	}

	/**
	 * SnmpTrap監視情報のリストを取得します。
	 */
	protected ArrayList getSnmpTrapList() {
		MonitorSnmpTrapController trapController = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();
		ArrayList result = null;
		try {
			result = trapController.getMonitorList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return result;
	}

}
