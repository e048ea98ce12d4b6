/*
 * Totals the SQL monitoring settings fetched from the manager. checkSql stores the list for the
 * setting count and counts one node for each setting. For monitor type 1 the notification count is
 * the number of notify IDs. Otherwise it is the larger of that and the biggest per-judgement
 * notify ID count from CheckMonitorString. The totals are returned as a row labelled Sql, and a
 * failed fetch exits with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sql監視設定を確認するクラス
 * 
 *
 */
public class CheckMonitorSql extends CheckMonitorString{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorSql.class );
	
	/**
	 * Sql監視の設定を確認する
	 * @return 出力項目のリスト
	 */
	public ArrayList<String> checkSql() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Sql.Start", new String[]{ "" } ));
		
		ArrayList list = getSqlList();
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
				// Example: type 2 with 3 notify IDs and judgement values holding 1 and 2 IDs keeps
				// 3, since 3 is greater than 2.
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
				// nodeCount is always 1 here, so the notification total grows by judgeCount.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Sql.End", new String[]{ "" } ));
		return createOutput("Sql");
	}

	/**
	 * ノード数を取得する
	 * @return 常に１を返す
	 */
	@Override
	public int getNodeCount(MonitorInfo info) {
		// Replaces the base class's repository lookup, so SQL settings never query facilities.
		return 1;
	}

	/**
	 * Sql監視設定の一覧を取得する
	 * @return Sql監視設定のリスト
	 */
	protected ArrayList getSqlList() {
		// Sql監視の情報を保持している、モニタを取得する
		MonitorSqlController handler = EjbConnectionManager
				.getConnectionManager().getMonitorSqlController();
		ArrayList list = null;
		try {
			list = handler.getSqlList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Any exception is logged, then the JVM exits with status 14.
			System.exit(14);
		}
		return list;
	}
}
