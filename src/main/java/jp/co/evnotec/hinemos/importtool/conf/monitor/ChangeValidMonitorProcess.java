/*
 * Sets the valid flag of every process monitor on the manager to one value. changeValid gets the
 * list from getMonitorList, writes ValidConstant.booleanToType(isValid) into each MonitorInfo, and
 * passes it to changeMonitorInfo, which sends it through modifyProcess. Both helpers obtain a
 * MonitorProcessController from EjbConnectionManager per call and end the process with status 14
 * on any exception.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.process.ejb.session.MonitorProcessController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * プロセス監視のValid変更クラス。
 */
public class ChangeValidMonitorProcess {


	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(ChangeValidMonitorProcess.class);

	/**
	 * プロセス監視のValid変更処理。<BR>
	 * 
	 * @param isValid 有効にする場合true
	 */
	public void changeValid(boolean isValid) {

		//Valid設定開始
		log.info(Messages.getMsg("Process.Start", 
				new String[]{Messages.getMsg("ImportTool.Change.Valid")}));

		//判定情報を取得
		ArrayList<MonitorInfo> monitorInfoList = getMonitorList();
		// A null list fails this test, so no monitor is touched and only the start and end lines
		// are logged.
		if (monitorInfoList instanceof ArrayList) {

			for (MonitorInfo info:monitorInfoList) {
				//判定情報を更新
				info.setValid(ValidConstant.booleanToType(isValid));
				//修正
				changeMonitorInfo(info);
			}
		}

		//Valid設定終了
		log.info(Messages.getMsg("Process.End", 
				new String[]{Messages.getMsg("ImportTool.Change.Valid")}));
	}

	/**
	 * マネージャに接続し、監視情報を修正する。<BR>
	 * 【補足説明】<BR>
	 * 監視情報を修正する。
	 * 処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param info MonitorInfo
	 */
	protected void changeMonitorInfo (MonitorInfo info) {

		//ConnectionManagerの取得
		MonitorProcessController controller = EjbConnectionManager.getConnectionManager().getMonitorProcessController();

		try {
			//監視情報を修正
			log.info(Messages.getMsg("MonitorID", new Object[]{info.getMonitorId()}) + " (" + Messages.getMsg("modify") + ")");
			// The whole MonitorInfo is sent, so every other field read from the manager goes back
			// with it alongside the changed flag.
			controller.modifyProcess(info);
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
		MonitorProcessController controller = EjbConnectionManager.getConnectionManager().getMonitorProcessController();

		ArrayList<MonitorInfo> list = null;
		try {
			//監視情報を取得
			list = controller.getProcessList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// This ends the run with 14 before any monitor is modified, since changeValid calls
			// this method first.
			System.exit(14);
		}
		return list;
	}
}
