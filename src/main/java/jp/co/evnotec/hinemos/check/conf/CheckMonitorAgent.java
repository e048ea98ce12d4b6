/*
 * Fetches every agent monitor setting from the manager and, for each one, logs its ID and adds its
 * node and notification counts to running totals held in the base class. createOutput turns those
 * totals into the "Agent" result, so it must stay after the loop.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.hinemosagent.ejb.session.MonitorAgentController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Counts agent monitors, their nodes and their notifications. The node count comes from the base
 * facility lookup.
 */
public class CheckMonitorAgent extends CheckMonitor{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorAgent.class );
	
	/**
	 * Each monitor adds nodeCount to the node total and nodeCount times judgeCount to the
	 * notification total. For example, a monitor on 3 nodes with 2 notifications adds 3 and 6.
	 */
	public ArrayList<String> checkAgent() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Agent.Start", new String[]{ "" } ));
		
		ArrayList list = getAgentList();
		setIdList(list);
		// instanceof is false for null, so a null list from the controller skips the loop and
		// still reaches createOutput.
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
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Agent.End", new String[]{ "" } ));
		return createOutput("Agent");
	}
	
	/**
	 * エージェント監視設定の一覧を取得する
	 * @return エージェント監視設定のリスト
	 */
	protected ArrayList getAgentList() {
		// エージェント監視の情報を保持している、モニタ一覧を取得する
		MonitorAgentController handler = EjbConnectionManager
				.getConnectionManager().getMonitorAgentController();
		ArrayList list = null;
		try {
			list = handler.getAgentList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Any controller exception ends the process with status 14, so checkAgent only ever
			// sees what the controller itself returned.
			System.exit(14);
		}
		return list;
	}
}
