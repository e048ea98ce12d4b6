/*
 * Totals the resource monitoring settings fetched from the manager. checkPerformance stores the
 * list so its size becomes the row's setting count. For each setting it adds the node count from
 * the base class's repository lookup, and adds nodes times notify IDs to the notification total.
 * It returns one row labelled Resource, and a failed fetch exits with status 14.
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

public class CheckMonitorPerformance extends CheckMonitor{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorPerformance.class );
	
	public ArrayList<String> checkPerformance() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Resource.Start", new String[]{ "" } ));
		
		ArrayList list = getPerformanceList();
		setIdList(list);
		// A null list skips the loop, leaving both totals untouched and the setting count at 0.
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
				// Example: a setting whose facility resolves to 4 target nodes and which has 2
				// notify IDs adds 4 nodes and 8 notifications.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Resource.End", new String[]{ "" } ));
		return createOutput("Resource");
	}
	
	/**
	 * リソース監視設定の一覧を取得する
	 * @return リソース監視設定のリスト
	 */
	protected ArrayList getPerformanceList() {
		// リソース監視の情報を保持している、モニタを取得する
		MonitorPerfController handler = EjbConnectionManager
				.getConnectionManager().getMonitorPerfController();
		ArrayList list = null;
		try {
			list = handler.getPerformanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Logs the failure and stops the JVM with status 14 instead of returning a list.
			System.exit(14);
		}
		return list;
	}
}
