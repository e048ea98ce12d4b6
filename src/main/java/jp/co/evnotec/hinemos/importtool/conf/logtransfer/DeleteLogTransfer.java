/*
 * Removes every log transfer setting from the manager. getIdList reads the transfer list once and
 * takes entry 0 of each row as the transfer ID, then delete passes each ID to deleteInfo, which
 * calls deleteLogTransfer. Each helper fetches its own LogTransferController. Any exception logs
 * and ends the process with exit code 14, so the end log appears only after every deletion
 * succeeded.
 */
package jp.co.evnotec.hinemos.importtool.conf.logtransfer;

import com.clustercontrol.logtransfer.ejb.session.LogTransferController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ログ転送設定削除クラス。
 */
public class DeleteLogTransfer {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteLogTransfer.class);

	/**
	 * ログ転送設定を全て削除する。
	 */
	public void delete() {
		log.info(Messages.getMsg("LogTransfer.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		// The whole ID list is built before the first delete, so the loop is unaffected by what
		// the deletions remove.
		ArrayList<String> idList = getIdList();
		// Deletes are sent one by one, so if one fails and the tool exits, the ones already
		// deleted stay deleted and the rest remain.
		for (String id : idList) {
			deleteInfo(id);
		}

		log.info(Messages.getMsg("LogTransfer.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	/**
	 * マネージャに接続し、ログ転送設定を削除する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param id 転送ID
	 */
	protected void deleteInfo(String id) {
		LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		try {
			// The log line is written before the call, so the transfer ID being deleted appears
			// just before any error entry.
			log.info(Messages.getMsg("TransferID", new Object[]{id}) + " (" + Messages.getMsg("delete") + ")");
			controller.deleteLogTransfer(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、転送IDの一覧を取得する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @return 転送IDのリスト
	 */
	protected ArrayList<String> getIdList() {
		LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		ArrayList<String> idList = new ArrayList<String>();
		try {
			for (Object row : controller.getLogTransferList()) {
				// Each row is a list whose entry 0 must be a String holding the transfer ID; the
				// other entries are ignored. A row of another shape throws and exits with code 14.
				idList.add((String) ((ArrayList) row).get(0));
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		// An empty transfer list gives an empty result, and delete then only logs start and end.
		return idList;
	}
}
