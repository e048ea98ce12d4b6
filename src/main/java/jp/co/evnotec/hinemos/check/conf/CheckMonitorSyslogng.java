/*
 * Fetches every syslog-ng filter from the manager and, per filter, logs its ID and adds its node
 * and notification counts to the base-class totals. After the loop, createOutput builds the
 * "Syslogng" result.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Counts syslog-ng filters, their nodes and their notifications. The node count comes from the base
 * facility lookup.
 */
public class CheckMonitorSyslogng extends CheckMonitor {

	private static Log log = LogFactory.getLog( CheckMonitorSyslogng.class );

	public ArrayList<String> checkSyslogng() {
		log.info(Messages.getMsg( "Syslogng.Start", new String[]{ "" } ));

		ArrayList<LogFilterInfo> list = getFilterInfoList();
		setIdList(list);
		// The instanceof test also skips the loop when the list is null.
		if (list instanceof ArrayList) {
			for (LogFilterInfo info : list) {
				Object[] args = { info.getMonitorId() };
				log.info(Messages.getMsg( "MonitorID", args ));

				int nodeCount = getNodeCount(info);
				int judgeCount = this.getNotifyCount(info);
				addNodeTotalCount(nodeCount);
				// Notifications are counted per node: a filter on 2 nodes with 3 notifications
				// adds 2 to the node total and 6 to the notification total.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}

		log.info(Messages.getMsg( "Syslogng.End", new String[]{ "" } ));
		return createOutput("Syslogng");
	}

	/**
	 * syslog-ng監視設定の一覧を取得する
	 * @return syslog-ng監視設定のリスト
	 */
	protected ArrayList<LogFilterInfo> getFilterInfoList() {
		MonitorSyslogNGController handler = EjbConnectionManager
				.getConnectionManager().getMonitorSyslogNGController();
		ArrayList<LogFilterInfo> list = null;
		try {
			list = handler.getFilterInfoList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Exits with status 14 on any exception, so callers see only the controller's own
			// result.
			System.exit(14);
		}
		return list;
	}
}
