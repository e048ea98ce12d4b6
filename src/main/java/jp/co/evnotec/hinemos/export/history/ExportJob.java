/*
 * Exports job history to one CSV file. The manager's history filter gets the start date and at
 * most history.job.max.list entries are fetched. COLUMNS then picks and reorders cells from each
 * history row. Any failure, including an unparsable limit, exits with status 14.
 */
package jp.co.evnotec.hinemos.export.history;

import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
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
 * ジョブ履歴のエクスポートクラス<BR>
 *
 * 開始日時以降に開始したジョブの実行履歴をJOB_HISTORY.csvに出力します（セッションID、ジョブユニットID、ジョブID、
 * ジョブ名、ファシリティID、状態、終了状態、終了値、開始日時、終了日時）。履歴は最大history.job.max.list件です。
 */
public class ExportJob {

	private static Log log = LogFactory.getLog(ExportJob.class);

	/** 履歴の行から出力する列：セッションID、ジョブユニットID、ジョブID、ジョブ名、ファシリティID、状態、終了状態、終了値、開始日時、終了日時 */
	private static final int[] COLUMNS = { 3, 4, 5, 6, 8, 0, 1, 2, 9, 11 };

	/**
	 * ジョブ履歴エクスポート処理
	 *
	 * @param startDate 開始日時（これ以降に開始したものを出力）
	 */
	public void export(Date startDate) {
		log.info(Messages.getMsg("Job.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		try {
			// The filter's startFromDate must be set before the query, so only entries from
			// startDate onward come back.
			Property filter = controller.getHistoryFilterProperty(Locale.getDefault());
			((Property) PropertyUtil.getProperty(filter, "startFromDate").get(0)).setValue(startDate);
			ViewListInfo history = controller.getHistoryList(filter, Integer.parseInt(Config.getConfig("history.job.max.list")));
			// COLUMNS reorders the cells: output cell 0 comes from history cell 3 and output cell
			// 5 from history cell 0. Cells 7 and 10 of the history row are never written.
			list = HistoryFile.rows(history.getList(), COLUMNS);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		WriteCsvFile.writeCsvFile(HistoryFile.fileName("JOB_HISTORY"), list);

		log.info(Messages.getMsg("Job.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}
}
