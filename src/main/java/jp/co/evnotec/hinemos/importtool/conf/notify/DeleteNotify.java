/*
 * Deletes every notification setting: delete gets all notification IDs through getIdList and sends
 * one delete for each. Each helper fetches a NotifyController from the shared connection manager,
 * and any manager exception ends the process with exit code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.notify;

import com.clustercontrol.notify.ejb.session.NotifyController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通知設定削除クラス。
 */
public class DeleteNotify {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteNotify.class);

	/**
	 * 通知設定を全て削除する。
	 */
	public void delete() {
		log.info(Messages.getMsg("Nofity.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		ArrayList<String> idList = getIdList();
		// Deletes are sent one by one, so if one fails and the tool exits, the ones already
		// deleted stay deleted and the rest remain.
		for (String id : idList) {
			deleteInfo(id);
		}

		log.info(Messages.getMsg("Nofity.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	/**
	 * マネージャに接続し、通知設定を削除する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param id 通知ID
	 */
	protected void deleteInfo(String id) {
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		try {
			log.info(Messages.getMsg("NotifyID", new Object[]{id}) + " (" + Messages.getMsg("delete") + ")");
			controller.deleteNotify(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、通知IDの一覧を取得する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @return 通知IDのリスト
	 */
	protected ArrayList<String> getIdList() {
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		// The list starts empty rather than null, so delete can iterate it directly; each raw
		// element from getNotifyIdList is cast to String, and a failed cast falls into the catch
		// below and exits with code 14.
		ArrayList<String> idList = new ArrayList<String>();
		try {
			for (Object id : controller.getNotifyIdList()) {
				idList.add((String) id);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return idList;
	}
}
