/*
 * Deletes every SNMPTRAP monitor setting. getMonitorList reads the settings as MonitorInfo
 * objects, and delete passes each monitor ID to deleteMonitorInfo, which calls deleteMonitor. Each
 * helper fetches its own MonitorSnmpTrapController. Any exception logs and exits with code 14, so
 * monitors deleted before a failure stay deleted. A null list skips the loop.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmptrap.ejb.session.MonitorSnmpTrapController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SNMPTRAP監視削除クラス。
 */
public class DeleteMonitorSnmpTrap {


	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteMonitorSnmpTrap.class);

	/**
	 * SNMPTRAP監視の設定を全て削除する。
	 */
	public void delete() {

		//削除開始
		log.info(Messages.getMsg("SnmpTrap.Start", 
				new String[]{Messages.getMsg("ImportTool.Delete")}));

		//判定情報を取得
		ArrayList<MonitorInfo> monitorInfoList = getMonitorList();
		// instanceof is false for null, so a null list skips the loop, and only the start and end
		// logs are written.
		if (monitorInfoList instanceof ArrayList) {

			// The list was read in full before this loop, so the deletions do not change what is
			// iterated.
			for (MonitorInfo info:monitorInfoList) {
				//削除
				deleteMonitorInfo(info.getMonitorId());
			}
		}

		//削除終了
		log.info(Messages.getMsg("SnmpTrap.End", 
				new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	/**
	 * マネージャに接続し、監視情報を削除する。<BR>
	 * 【補足説明】<BR>
	 * 処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param monitorId 監視項目ID
	 */
	protected void deleteMonitorInfo (String monitorId) {

		//ConnectionManagerの取得
		MonitorSnmpTrapController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();

		try {
			//判定情報を削除
			log.info(Messages.getMsg("MonitorID", new Object[]{monitorId}) + " (" + Messages.getMsg("delete") + ")");
			// deleteMonitor takes only the ID, so this path needs no cast to MonitorSnmpTrapInfo,
			// unlike the valid-change path that sends the whole object.
			controller.deleteMonitor(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

	}

	/**
	 * マネージャに接続し、判定情報を取得する。
	 * 
	 * @return 監視情報のリスト
	 */
	protected ArrayList<MonitorInfo> getMonitorList() {

		//ConnectionManagerの取得
		MonitorSnmpTrapController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpTrapController();

		// The null start value is returned only if getMonitorList itself returns null, since any
		// exception ends the process before the return.
		ArrayList<MonitorInfo> list = null;
		try {
			//監視情報を取得
			list = controller.getMonitorList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
