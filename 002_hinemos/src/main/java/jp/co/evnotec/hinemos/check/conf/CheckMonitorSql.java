/*
 * Counts SQL monitor settings for the configuration check. It fetches the SQL monitor list through
 * MonitorSqlController and records the IDs with setIdList. For each entry it loads the monitor
 * info, counts it as one node and adds nodes times the chosen notification count to the running
 * totals. It then builds the "Sql" output. A failure talking to the manager at either fetch logs
 * an error and ends the process with exit code 14.
 */
package jp.co.evnotec.hinemos.check.conf;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorTypeConstant;
import com.clustercontrol.sql.ejb.session.MonitorSqlController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckMonitorSql extends CheckMonitorString {
	
	// ロガー
	private static Log log = LogFactory.getLog(CheckMonitorSql.class);

	/**
	 * Each row of the list is itself a list: index 0 holds the monitor ID, which is logged and
	 * used for the lookup, and index 3 holds the type string converted by stringToType.
	 */
	public ArrayList<String> checkSql() {
		
		log.info(Messages.getMsg("Sql.Start", new String[]{""}));
		
		// SQL監視リストを取得
		ArrayList list = getSnmpList();
		
		setIdList(list);
		
		// SQL監視ごとの処理
		if (list instanceof ArrayList) {
			for (ArrayList info : (ArrayList<ArrayList>)list) {
				
				// 監視IDを表示
				log.info(Messages.getMsg("MonitorID", new String[]{(String) info.get(0)}));

				// 監視種別を取得
				int stringType = MonitorTypeConstant.stringToType((String) info.get(3));
				
				// 監視情報を取得します。（文字列監視も含む。）
				MonitorInfo monitor = getSnmp((String) info.get(0), stringType);
				
				// ノード数取得
				int nodenum = getNodeCount(monitor);

				// 判定で通知されるイベントの最大数を取得
				int notifyNum = 0;
				// For example, with two notify IDs on the monitor and three on its busiest
				// judgement entry, type code 1 gives 2 and any other code gives 3, the larger.
				if (stringType == 1) {
					// 数値監視の場合は、通知数を取得
					notifyNum = getNotifyCount(monitor);
				}
				else {
					// 文字列監視の場合は以下の２つの値の比較で、大きな値を取得
					// 　判定情報のイベント通知数
					// 　通知数
					if (getNotifyCount(monitor) > getJudgementNotifyCount(monitor)) {
						notifyNum = getNotifyCount(monitor);
					}
					else {
						notifyNum = getJudgementNotifyCount(monitor);
					}
				}
				
				addNodeTotalCount(nodenum);
				// Because getNodeCount is fixed at 1 in this class, the notification total grows
				// by exactly notifyNum for each monitor.
				addNotifyTotalCount(nodenum * notifyNum);
			}
		}
		
		log.info(Messages.getMsg("Sql.End", new String[]{""}));
		
		return createOutput("Sql");
	}
	
	@Override
	public int getNodeCount(MonitorInfo info) {
		/*
		 * ノード数取得
		 * SQL監視は常に１ノードとして数える
		 */
		return 1;
	}

	/**
	 * Despite the name, this loads SQL monitor info by ID and type; on any exception it logs and
	 * exits with code 14, so it does not return after a failure.
	 */
	protected MonitorInfo getSnmp(String monitorId, int type) {
		MonitorSqlController controller = null;
		MonitorInfo info = null;

		controller = EjbConnectionManager.getConnectionManager().getMonitorSqlController();

		try {
			info = controller.getSqlInfo(monitorId, type);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return info;
	}
	
	/**
	 * Despite the name, this returns the list of SQL monitors from the controller, exiting with
	 * code 14 on any exception.
	 */
	protected ArrayList getSnmpList() {
		MonitorSqlController controller = null;
		ArrayList list = null;

		controller = EjbConnectionManager.getConnectionManager().getMonitorSqlController();

		try {
			list = controller.getSqlList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return list;
	}
}
