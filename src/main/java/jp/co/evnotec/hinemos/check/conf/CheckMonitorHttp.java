/*
 * Totals the HTTP monitoring settings fetched from the manager. checktHttp stores the list, then
 * counts one node for each setting and picks a per-node notification count. For monitor type 1
 * that count is the number of notify IDs. Otherwise it is the larger of that number and the
 * biggest per-judgement notify ID count from CheckMonitorString. The totals are returned as a row
 * labelled Http, and a failed fetch ends the process with status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Http監視設定を確認するクラス
 * 
 *
 */
public class CheckMonitorHttp extends CheckMonitorString{

	// ロギング用オブジェクト
	private static Log log = LogFactory.getLog( CheckMonitorHttp.class );
	
	/**
	 * Http監視の設定を確認する
	 * @return 出力項目のリスト
	 */
	public ArrayList<String> checktHttp() {
		// モニタの設定数を取得する
		log.info(Messages.getMsg( "Http.Start", new String[]{ "" } ));
		
		ArrayList list = getHttpList();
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
				// Example: a type 2 setting with 1 notify ID and judgement values holding 2 and 3
				// IDs gives 3. The same setting with type 1 gives 1.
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
				// nodeCount is always 1 here, so this adds judgeCount unchanged.
				addNotifyTotalCount(nodeCount * judgeCount);
			}
		}
		log.info(Messages.getMsg( "Http.End", new String[]{ "" } ));
		return createOutput("Http");
	}

	/**
	 * ノード数を取得する
	 * @return 常に１を返す
	 */
	@Override
	public int getNodeCount(MonitorInfo info) {
		// Replaces the base class's repository lookup, so no facility query is made for HTTP
		// settings.
		return 1;
	}

	/**
	 * Http監視設定の一覧を取得する
	 * @return Http監視設定のリスト
	 */
	protected ArrayList getHttpList() {
		// Http監視の情報を保持している、モニタを取得する
		MonitorHttpController handler = EjbConnectionManager
				.getConnectionManager().getMonitorHttpController();
		ArrayList list = null;
		try {
			list = handler.getHttpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"),e);
			// Any exception while reaching the manager or reading the list is logged, then the JVM
			// stops with exit status 14 instead of returning.
			System.exit(14);
		}
		return list;
	}
}
