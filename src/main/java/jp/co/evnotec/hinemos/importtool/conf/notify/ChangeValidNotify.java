/*
 * Sets the valid flag of every notification setting to one value: changeValid reads the ID list,
 * fetches each setting by ID, rewrites its flag and sends the whole setting back as a
 * modification. Each step makes its own NotifyController call, and any manager exception ends the
 * process with exit code 14, so settings already modified before a failure stay modified.
 */
package jp.co.evnotec.hinemos.importtool.conf.notify;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通知設定のValid変更クラス。
 */
public class ChangeValidNotify {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(ChangeValidNotify.class);

	/**
	 * 通知設定のValid変更処理。<BR>
	 *
	 * @param isValid 有効にする場合true
	 */
	public void changeValid(boolean isValid) {
		log.info(Messages.getMsg("Nofity.Start", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));

		ArrayList notifyIdList = getNotifyIdList();
		// A null list fails the instanceof test and skips the loop; the list is raw, so its
		// elements are cast to String as they are iterated.
		if (notifyIdList instanceof ArrayList) {
			for (String notifyId : (ArrayList<String>) notifyIdList) {
				NotifyInfo info = getNotify(notifyId);
				// ValidConstant.booleanToType turns the boolean into the manager's valid/invalid
				// type value before the fetched setting is sent back unchanged apart from this
				// flag.
				info.setValidFlg(ValidConstant.booleanToType(isValid));
				changeNotifyInfo(info);
			}
		}

		log.info(Messages.getMsg("Nofity.End", new String[]{Messages.getMsg("ImportTool.Change.Valid")}));
	}

	/**
	 * マネージャに接続し、通知設定を修正する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param info 通知設定
	 */
	protected void changeNotifyInfo(NotifyInfo info) {
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		try {
			log.info(Messages.getMsg("NotifyID", new Object[]{info.getNotifyId()}) + " (" + Messages.getMsg("modify") + ")");
			controller.modifyNotify(info);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、通知設定を取得する。
	 *
	 * @param notifyId 通知ID
	 * @return 通知設定
	 */
	protected NotifyInfo getNotify(String notifyId) {
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		NotifyInfo info = null;
		try {
			info = controller.getNotify(notifyId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return info;
	}

	/**
	 * マネージャに接続し、通知IDの一覧を取得する。
	 *
	 * @return 通知IDのリスト
	 */
	protected ArrayList getNotifyIdList() {
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		ArrayList list = null;
		try {
			// Returned as a raw ArrayList; changeValid treats each element as a notification ID.
			list = controller.getNotifyIdList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
