/*
 * Totals the SNMP trap monitoring settings fetched from the manager. checkSnmpTrap stores the list
 * for the setting count and, for each setting, adds one node. It also adds that setting's notify
 * ID count to the notification total, since the node count is fixed at 1. The result is a row
 * labelled SnmpTrap, and a failed fetch ends the process with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorSnmpTrap extends CheckMonitor{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorSnmpTrap.class );

	public ArrayList<String> checkSnmpTrap() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "SnmpTrap.Start", new String[]{ "" } ));

		ArrayList list = getSnmpTrapList();
		setIdList(list);
		// A null list skips the loop and reports 0 for every count.
		if (list instanceof ArrayList) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				MonitorInfo info = (MonitorInfo) it.next();
				Object[] args = { info.getMonitorId() };
				log.info(Messages.getMsg( "MonitorID", args ));
				// ノード数を取得する
				int nodeCount = getNodeCount(info);
				// 通知数を取得する
				int judgeCount = this.getNotifyCount(info);
				addNodeTotalCount(nodeCount);
				// Example: a trap setting with 3 notify IDs adds 1 node and 3 notifications.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "SnmpTrap.End", new String[]{ "" } ));
		return createOutput("SnmpTrap");
	}

	/**
	 * Every trap setting counts as one node whatever its facility, so no repository query is made.
	 */
	@Override
	public int getNodeCount(MonitorInfo info) {
		// ノード数は常時１とする
		return 1;
	}

	/**
	 * SNMPTRAP監視設定の一覧を取得する
	 * @return SNMPTRAP監視設定のリスト
	 */
	protected ArrayList getSnmpTrapList() {
		// SNMPTRAP監視の情報を保持している、モニタ一覧を取得する
		MonitorSnmpTrapController handler = EjbConnectionManager
				.getConnectionManager().getMonitorSnmpTrapController();
		ArrayList list = null;
		try {
			list = handler.getMonitorList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Logs the failure and stops the JVM with status 14 instead of returning.
			System.exit(14);
		}
		return list;
	}
}
