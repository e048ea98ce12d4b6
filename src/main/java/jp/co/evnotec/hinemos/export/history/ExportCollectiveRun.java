/*
 * Exports collective-run history to one CSV file. It fetches the manager's history filter, sets
 * its start date and queries at most the configured number of entries, then copies selected cells
 * of each history row. Any failure, including a non-numeric history.job.max.list, exits with
 * status 14 before the file is written.
 */
package jp.co.evnotec.hinemos.export.history;

import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.collectiverun.ejb.session.CollectiveRunController;
import com.clustercontrol.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 一括制御履歴のエクスポートクラス<BR>
 *
 * 開始日時以降に開始した一括制御の実行履歴をCRUN.csvに出力します（セッションID、種別、ファシリティID、
 * 状態、終了状態、終了値、開始日時、終了日時）。履歴は最大history.job.max.list件です。
 */
public class ExportCollectiveRun {

	private static Log log = LogFactory.getLog(ExportCollectiveRun.class);

	/** 履歴の行から出力する列：セッションID、種別、ファシリティID、状態、終了状態、終了値、開始日時、終了日時 */
	private static final int[] COLUMNS = { 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * 一括制御履歴エクスポート処理
	 *
	 * @param startDate 開始日時（これ以降に開始したものを出力）
	 */
	public void export(Date startDate) {
		log.info(Messages.getMsg("CollectiveRun.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		CollectiveRunController controller = EjbConnectionManager.getConnectionManager().getCollectiveRunController();
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		try {
			// The filter must come from the controller and have its startFromDate property set
			// before getHistoryList runs. Only the first property found under that name is
			// changed.
			Property filter = controller.getHistoryFilterProperty(Locale.getDefault());
			((Property) PropertyUtil.getProperty(filter, "startFromDate").get(0)).setValue(startDate);
			ViewListInfo history = controller.getHistoryList(filter, Integer.parseInt(Config.getConfig("history.job.max.list")));
			// COLUMNS lists history-row indices in output order. Here they run 0 to 7 unchanged,
			// so the first eight cells are copied as they stand.
			list = HistoryFile.rows(history.getList(), COLUMNS);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		WriteCsvFile.writeCsvFile(HistoryFile.fileName("CRUN"), list);

		log.info(Messages.getMsg("CollectiveRun.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}
}
