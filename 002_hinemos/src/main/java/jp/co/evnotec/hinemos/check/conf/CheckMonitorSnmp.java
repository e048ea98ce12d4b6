/*
 * Counts SNMP monitors: it fetches the monitor rows, loads each one's settings by ID and numeric
 * type, and adds the inherited node count and a notification figure times that node count to the
 * totals, returning the "Snmp" summary row. Manager failures end the process with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorTypeConstant;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorSnmp extends CheckMonitorString {

	private static Log log = LogFactory.getLog(CheckMonitorSnmp.class);

	public ArrayList<String> checkSnmp() {

		log.info(Messages.getMsg("Snmp.Start", new String[] {""}));

		// Snmp監視中項目IDリスト取得
		ArrayList snmpList = getSnmpList();
		// Stored before the loop so the monitor count column equals the rows fetched.
		setIdList(snmpList);

		MonitorInfo snmp = null;
		String monitorId = null;
		String monitorType = null;
		int monitorTypeId = -1;
		int nodeCount = 0;
		int notifyCount = 0;
		// A null list skips the loop and gives a row of zeros.
		if (snmpList instanceof ArrayList) {
			Iterator iter = snmpList.iterator();
			while (iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				monitorId = (String) list.get(0);
				Object[] argId = {(String) list.get(0)};
				log.info(Messages.getMsg("MonitorID", argId));
				// Column 0 of each row holds the monitor ID and column 3 the type name, converted
				// to the numeric type passed to getSnmp.
				monitorType = (String) list.get(3);
				monitorTypeId = MonitorTypeConstant.stringToType(monitorType);

				// Snmp監視設定情報取得
				snmp = getSnmp(monitorId, monitorTypeId);

				// ノード数を取得
				nodeCount = getNodeCount(snmp);

				// 通知数を取得
				if (monitorTypeId == 1) {
					notifyCount = getNotifyCount(snmp);
				} else {
					// Type 1 keeps the plain notification count; other types take the larger of it
					// and getJudgementNotifyCount, so 1 and 4 give 4.
					if (getNotifyCount(snmp) > getJudgementNotifyCount(snmp)) {
						notifyCount = getNotifyCount(snmp);
					} else {
						notifyCount = getJudgementNotifyCount(snmp);
					}
				}

				// 合計ノード数、通知数の集計
				addNodeTotalCount(nodeCount);
				// For example, 2 nodes with a notification figure of 3 add 6.
				addNotifyTotalCount(nodeCount * notifyCount);
			}
		}

		log.info(Messages.getMsg("Snmp.End", new String[] {""}));
		return createOutput("Snmp");
	}

	/**
	 * Snmp監視IDリストから該当する情報を取得します。
	 */
	protected MonitorInfo getSnmp(String monitorId, int monitorType) {
		MonitorSnmpController perfController = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		MonitorInfo result = null;
		try {
			result = perfController.getSnmp(monitorId, monitorType);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exits instead of returning, so a failure never reaches the caller as null.
			System.exit(14);
		}
		return result;
	}

	/**
	 * Snmp監視情報のリストを取得します。
	 */
	protected ArrayList getSnmpList() {
		MonitorSnmpController perfController = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		ArrayList result = null;
		try {
			result = perfController.getSnmpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return result;
	}

}
