/*
 * Counts HTTP monitors: it fetches the monitor rows, loads each one's settings by ID and numeric
 * type, and adds one node plus a notification figure per monitor to the inherited totals before
 * returning the "Http" summary row. Any failure talking to the manager ends the process with
 * status 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.http.ejb.session.MonitorHttpController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorTypeConstant;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorHttp extends CheckMonitorString {

	private static Log log = LogFactory.getLog(CheckMonitorHttp.class);

	public ArrayList<String> checktHttp() {

		log.info(Messages.getMsg("Http.Start", new String[] {""}));

		// Http監視中項目IDリスト取得
		ArrayList httpList = getHttpList();
		// Stored before the loop so the monitor count column equals the number of rows fetched.
		setIdList(httpList);

		MonitorInfo http = null;
		String monitorId = null;
		String monitorType = null;
		int monitorTypeId = -1;
		int nodeCount = 0;
		int notifyCount = 0;
		// A null list skips the loop, giving a row of zeros.
		if (httpList instanceof ArrayList) {
			Iterator iter = httpList.iterator();
			while (iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				// Each row is itself a list whose column 0 is the monitor ID and column 3 the type
				// name, which is converted to the numeric type passed to getHttp.
				monitorId = (String) list.get(0);
				Object[] argId = {(String) list.get(0)};
				log.info(Messages.getMsg("MonitorID", argId));
				monitorType = (String) list.get(3);
				monitorTypeId = MonitorTypeConstant.stringToType(monitorType);

				// Http監視設定情報取得
				http = getHttp(monitorId, monitorTypeId);

				// ノード数を取得
				nodeCount = getNodeCount(http);

				// 通知数を取得
				if (monitorTypeId == 1) {
					notifyCount = getNotifyCount(http);
				} else {
					// Type 1 uses the plain notification count; other types take the larger of it
					// and getJudgementNotifyCount, so 2 and 3 give 3.
					if (getNotifyCount(http) > getJudgementNotifyCount(http)) {
						notifyCount = getNotifyCount(http);
					} else {
						notifyCount = getJudgementNotifyCount(http);
					}
				}

				// 合計ノード数、通知数の集計
				addNodeTotalCount(nodeCount);
				// With the node count fixed at 1, this adds notifyCount unchanged.
				addNotifyTotalCount(nodeCount * notifyCount);
			}
		}

		log.info(Messages.getMsg("Http.End", new String[] {""}));
		return createOutput("Http");
	}

	/**
	 * 監視設定に対するノード数を取得します。
	 * 受け持つノードは、常に1
	 * 
	 * @param monitor 監視項目情報
	 * @return 1
	 */
	@Override
	public int getNodeCount(MonitorInfo monitor) {
		// Ignores the monitor, so no repository lookup is made for HTTP.
		return 1;
	}

	/**
	 * Http監視IDリストから該当する情報を取得します。
	 */
	protected MonitorInfo getHttp(String monitorId, int monitorType) {
		MonitorHttpController httpController = EjbConnectionManager.getConnectionManager().getMonitorHttpController();
		MonitorInfo result = null;
		try {
			result = httpController.getHttpInfo(monitorId, monitorType);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exits instead of returning, so a null result can only come from the controller
			// itself.
			System.exit(14);
		}
		return result;
	}

	/**
	 * Http監視情報のリストを取得します。
	 */
	protected ArrayList getHttpList() {
		MonitorHttpController httpController = EjbConnectionManager.getConnectionManager().getMonitorHttpController();
		ArrayList result = null;
		try {
			result = httpController.getHttpList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return result;
	}

}
