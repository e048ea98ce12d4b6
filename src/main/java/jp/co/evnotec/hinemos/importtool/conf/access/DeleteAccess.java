/*
 * Removes every user account from the manager. getIdList reads the user list once and takes entry
 * 0 of each row as the user ID, then delete passes the IDs in that order to deleteInfo, which
 * calls deleteUser. Each helper gets its own AccessController. Any exception logs the failure and
 * ends the process with exit code 14, so the end log is written only after every deletion
 * succeeded.
 */
package jp.co.evnotec.hinemos.importtool.conf.access;

import com.clustercontrol.accesscontrol.ejb.session.AccessController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * アカウント削除クラス。
 */
public class DeleteAccess {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteAccess.class);

	/**
	 * アカウントを全て削除する。
	 */
	public void delete() {
		log.info(Messages.getMsg("Accsess.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		// All IDs are collected before the first delete, so the loop walks a local list that the
		// deletions do not change.
		ArrayList<String> idList = getIdList();
		// Deletes are sent one by one, so if one fails and the tool exits, the ones already
		// deleted stay deleted and the rest remain.
		for (String id : idList) {
			deleteInfo(id);
		}

		log.info(Messages.getMsg("Accsess.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	/**
	 * マネージャに接続し、アカウントを削除する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param id ユーザID
	 */
	protected void deleteInfo(String id) {
		AccessController controller = EjbConnectionManager.getConnectionManager().getAccessController();
		try {
			// The ID is logged before the call, so the log names the account being deleted right
			// before any error entry.
			log.info(Messages.getMsg("UserID", new Object[]{id}) + " (" + Messages.getMsg("delete") + ")");
			controller.deleteUser(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、ユーザIDの一覧を取得する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @return ユーザIDのリスト
	 */
	protected ArrayList<String> getIdList() {
		AccessController controller = EjbConnectionManager.getConnectionManager().getAccessController();
		ArrayList<String> idList = new ArrayList<String>();
		try {
			for (Object row : controller.getUserList()) {
				// Each row is cast to ArrayList and its entry 0 to String. A row of another shape
				// throws inside the try and so also ends with exit code 14.
				idList.add((String) ((ArrayList) row).get(0));
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		// An empty user list gives an empty ID list, and delete then writes only its start and end
		// logs.
		return idList;
	}
}
