package jp.co.evnotec.hinemos.importtool.conf.maintenance;

import com.clustercontrol.maintenance.ejb.session.MaintenanceController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * メンテナンス設定削除クラス。
 */
public class DeleteMaintenance {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteMaintenance.class);

	/**
	 * メンテナンス設定を全て削除する。
	 */
	public void delete() {
		log.info(Messages.getMsg("Maintenance.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		// The whole ID list is read before the first delete, so a failure while reading exits with
		// 14 and nothing is deleted.
		ArrayList<String> idList = getIdList();
		// Deletes are sent one by one, so if one fails and the tool exits, the ones already
		// deleted stay deleted and the rest remain.
		for (String id : idList) {
			deleteInfo(id);
		}

		log.info(Messages.getMsg("Maintenance.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}

	/**
	 * マネージャに接続し、メンテナンス設定を削除する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @param id メンテナンスID
	 */
	protected void deleteInfo(String id) {
		MaintenanceController controller = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		try {
			log.info(Messages.getMsg("MaintenanceID", new Object[]{id}) + " (" + Messages.getMsg("delete") + ")");
			controller.deleteMaintenance(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exit 14 stops the whole tool, so delete() never logs its end message after a
			// failure.
			System.exit(14);
		}
	}

	/**
	 * マネージャに接続し、メンテナンスIDの一覧を取得する。処理に失敗したときは、終了コード14で終了する。
	 *
	 * @return メンテナンスIDのリスト
	 */
	protected ArrayList<String> getIdList() {
		MaintenanceController controller = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList<String> idList = new ArrayList<String>();
		try {
			for (Object row : controller.getMaintenanceList()) {
				// Index 0 of each row is the maintenance ID. The other columns are ignored.
				idList.add((String) ((ArrayList) row).get(0));
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return idList;
	}
}
