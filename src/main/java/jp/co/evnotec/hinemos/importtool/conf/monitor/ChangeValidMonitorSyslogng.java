/*
 * Turns all syslog-ng filters on or off. It updates every LogFilterInfo in memory, then registers
 * the whole list in one createMonitorRuleList call. Nothing is sent to the manager until the loop
 * ends, so the per-filter log lines name filters that are only about to change. A failure in
 * either helper logs and exits with code 14. A null list skips both the loop and the registration.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.syslogng.bean.LogFilterInfo;
import com.clustercontrol.syslogng.ejb.session.MonitorSyslogNGController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * syslog-ng監視のValid変更クラス。
 */
public class ChangeValidMonitorSyslogng {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(ChangeValidMonitorSyslogng.class);

	/**
	 * syslog-ng監視のValid変更処理。<BR>
	 * syslog-ng監視は一覧を一括で登録するため、すべてのフィルタを変更してからまとめて登録する。
	 *
	 * @param isValid 有効にする場合true
	 */
	public void changeValid(boolean isValid) {

		//Valid設定開始
		log.info(Messages.getMsg("Syslogng.Start",
				new String[]{Messages.getMsg("ImportTool.Change.Valid")}));

		//フィルタ情報を取得
		ArrayList<LogFilterInfo> filterList = getFilterInfoList();
		// instanceof is false for null, so a null filter list never reaches the loop or the
		// registration call.
		if (filterList instanceof ArrayList) {
			for (LogFilterInfo info : filterList) {
				//有効・無効を更新
				info.setValid(ValidConstant.booleanToType(isValid));
				// This logs a planned change; the filter has not been sent yet.
				log.info(Messages.getMsg("MonitorID", new Object[]{info.getMonitorId()}) + " (" + Messages.getMsg("modify") + ")");
			}
			//一括で登録
			registerFilterInfoList(filterList);
		}

		//Valid設定終了
		log.info(Messages.getMsg("Syslogng.End",
				new String[]{Messages.getMsg("ImportTool.Change.Valid")}));
	}

	/**
	 * マネージャに接続し、フィルタ情報を一括で登録する。<BR>
	 * 処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param filterList フィルタ情報のリスト
	 */
	protected void registerFilterInfoList(ArrayList<LogFilterInfo> filterList) {
		MonitorSyslogNGController controller = EjbConnectionManager.getConnectionManager().getMonitorSyslogNGController();
		try {
			// The whole list goes to the manager in a single call, so there is one request for all
			// filters, not one per filter.
			controller.createMonitorRuleList(filterList);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、フィルタ情報を取得する。
	 *
	 * @return フィルタ情報のリスト
	 */
	protected ArrayList<LogFilterInfo> getFilterInfoList() {
		MonitorSyslogNGController controller = EjbConnectionManager.getConnectionManager().getMonitorSyslogNGController();
		// null is returned only if getFilterInfoList itself returns null, because an exception
		// exits before the return.
		ArrayList<LogFilterInfo> list = null;
		try {
			list = controller.getFilterInfoList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
