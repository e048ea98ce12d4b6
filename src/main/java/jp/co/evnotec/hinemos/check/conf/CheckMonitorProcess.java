/*
 * Totals the process monitoring settings fetched from the manager. checkProcess records the list
 * for the setting count, then walks each setting. The node count comes from the base class's
 * repository lookup, and nodes times notify IDs is added to the notification total. It returns one
 * row labelled Process, and a failed fetch exits with status 14.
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

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorProcess.class );
	
	public ArrayList<String> checkProcess() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Process.Start", new String[]{ "" } ));

		// プロセス監視の情報を保持している、モニタを取得する
		ArrayList list = getProcessList();
		setIdList(list);
		// With a null list the loop is skipped and every value in the row is 0.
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
				// Example: 5 target nodes with 1 notify ID add 5 nodes and 5 notifications.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Process.End", new String[]{ "" } ));
		return createOutput("Process");
	}
	
	/**
	 * プロセス監視設定の一覧を取得する
	 * @return プロセス監視設定のリスト
	 */
	protected ArrayList getProcessList() {
		// プロセス監視の情報を保持している、モニタを取得する
		MonitorProcessController handler = EjbConnectionManager
				.getConnectionManager().getMonitorProcessController();
		ArrayList list = null;
		try {
			list = handler.getProcessList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Logs the failure and terminates the JVM with status 14, so the caller never receives
			// the row.
			System.exit(14);
		}
		return list;
	}
}
