/*
 * Totals the SNMP monitoring settings fetched from the manager. This class does not override
 * getNodeCount, so each setting's nodes come from the base class's repository lookup. Per-node
 * notifications follow the same rule as HTTP and SQL: the notify ID count for monitor type 1,
 * otherwise the larger of that and the largest per-judgement count. The totals go into a row
 * labelled Snmp, and a failed fetch exits with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Snmp監視設定を確認するクラス
 * 
 *
 */
public class CheckMonitorSnmp extends CheckMonitorString{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorSnmp.class );
	
	/**
	 * Snmp監視の設定を確認する
	 * @return 出力項目のリスト
	 */
	public ArrayList<String> checkSnmp() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Snmp.Start", new String[]{ "" } ));
		
		ArrayList list = getSnmpList();
		setIdList(list);
		if (list instanceof ArrayList) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				MonitorInfo info = (MonitorInfo) it.next();
				Object[] args = { info.getMonitorId() };
				log.info(Messages.getMsg( "MonitorID", args ));
				// ノード数を取得する
				int nodeCount = getNodeCount(info);
				// 通知数を取得する
				// 監視種別が1の場合は通知IDの数
				// それ以外は通知IDの数と判定値ごとの通知IDの数の大きい方
				int judgeCount = 0;
				// Example: type 2 with 2 notify IDs and judgement values holding 1 and 4 IDs gives
				// 4. With type 1 it gives 2.
				if(info.getMonitorType() == 1){
					judgeCount = this.getNotifyCount(info);
				}else{
					if(this.getNotifyCount(info) > this.getJudgementNotifyCount(info)){
						judgeCount = this.getNotifyCount(info);
					}else{
						judgeCount = this.getJudgementNotifyCount(info);
					}
				}
				addNodeTotalCount(nodeCount);
				// Example: 3 target nodes and a judgeCount of 4 add 12 notifications.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Snmp.End", new String[]{ "" } ));
		return createOutput("Snmp");
	}

	/**
	 * Snmp監視設定の一覧を取得する
	 * @return Snmp監視設定のリスト
	 */
	protected ArrayList getSnmpList() {
		MonitorSnmpController handler = EjbConnectionManager
				.getConnectionManager().getMonitorSnmpController();
		ArrayList list = null;
		try {
			list = handler.getSnmpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Any exception is logged, then the JVM stops with status 14.
			System.exit(14);
		}
		return list;
	}
}
