/*
 * Fetches every current status entry from the manager, turns each one into a row of eight strings,
 * and writes all rows as one CSV file whose path comes from HistoryFile.fileName. The list comes
 * from getStatus(null). A null result logs an error and ends the process with exit code 14 before
 * any file is written. The order of the add calls in the loop sets the CSV column order, so a new
 * column must be added at the matching position.
 */
package jp.co.evnotec.hinemos.export.history;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ステータス履歴のエクスポートクラス<BR>
 *
 * 現在のステータスをSTATUS.csvに出力します（発生日時、重要度、ファシリティID、監視項目ID、
 * プラグインID、アプリケーション、メッセージID、メッセージ）。
 */
public class ExportStatus {

	private static Log log = LogFactory.getLog(ExportStatus.class);

	/**
	 * ステータス履歴エクスポート処理
	 */
	public void export() {
		log.info(Messages.getMsg("Status.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		// The list is read once, and every row below is built from this single snapshot.
		ArrayList<StatusInfoData> statuses = EjbConnectionManager.getConnectionManager().getStatus(null);
		if (statuses == null) {
			log.error(Messages.getMsg("ConnectManagerFailed"));
			System.exit(14);
		}
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (StatusInfoData status : statuses) {
			ArrayList<String> row = new ArrayList<String>();
			// HistoryFile.format returns an empty string for anything that is not a Date, so a
			// missing generation date gives an empty cell and no exception.
			row.add(HistoryFile.format(status.getGenerationDate()));
			row.add(PriorityConstant.typeToString(status.getPriority()));
			row.add(status.getFacilityId());
			row.add(status.getMonitorId());
			row.add(status.getPluginId());
			row.add(status.getApplication());
			row.add(status.getMessageId());
			// Only the message text passes through CheckString.checkReturn; the other columns are
			// written as the manager returned them.
			row.add(CheckString.checkReturn(status.getMessage()));
			list.add(row);
		}
		// When file.timestamp is on, each run writes to a new timestamped file; otherwise every
		// run targets the same STATUS.csv path.
		WriteCsvFile.writeCsvFile(HistoryFile.fileName("STATUS"), list);

		log.info(Messages.getMsg("Status.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}
}
