/*
 * Totals the port monitoring settings fetched from the manager. checkPort stores the list for the
 * setting count. For each setting it adds the node count from the base class's facility lookup,
 * and adds nodes times notify IDs to the notification total. The result is one row labelled Port,
 * and a failed fetch ends the process with status 14.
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

public class CheckMonitorPort extends CheckMonitor{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorPort.class );
	
	public ArrayList<String> checkPort() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Port.Start", new String[]{ "" } ));
		
		ArrayList list = getPortList();
		setIdList(list);
		// A null list leaves all counts at 0 but still yields a row.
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
				// Example: 3 target nodes and 2 notify IDs add 6 to the notification total.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Port.End", new String[]{ "" } ));
		return createOutput("Port");
	}
	
	/**
	 * ポート監視設定の一覧を取得する
	 * @return ポート監視設定のリスト
	 */
	protected ArrayList getPortList() {
		// ポート監視の情報を保持している、モニタ一覧を取得する
		MonitorPortController handler = EjbConnectionManager
				.getConnectionManager().getMonitorPortController();
		ArrayList list = null;
		try {
			list = handler.getPortList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Any exception is logged, then the JVM exits with status 14.
			System.exit(14);
		}
		return list;
	}
}
