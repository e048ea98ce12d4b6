/*
 * Exports collected performance values to one CSV file, one row per value. For each collector
 * setting it reads the facility and item list, then asks the manager for values from the start
 * date to the current time. Each row holds the collector ID, facility, full item name, date and
 * value. An exception on any collector aborts the whole export with status 14, so no file is
 * written.
 */
package jp.co.evnotec.hinemos.export.history;

import com.clustercontrol.performance.bean.CollectedDataInfo;
import com.clustercontrol.performance.bean.CollectedDataSet;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.bmp.RecordCollectorData;
import com.clustercontrol.performance.ejb.session.CollectorController;

import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.export.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 性能履歴のエクスポートクラス<BR>
 *
 * 各収集設定の開始日時以降の収集値をPERF.csvに出力します（収集ID、ファシリティID、収集項目名、日時、値）。
 */
public class ExportPerformance {

	private static Log log = LogFactory.getLog(ExportPerformance.class);

	/**
	 * 性能履歴エクスポート処理
	 *
	 * @param startDate 開始日時
	 */
	public void export(Date startDate) {
		log.info(Messages.getMsg("Performance.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		CollectorController controller = EjbConnectionManager.getConnectionManager().getCollectorController();
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		try {
			for (Object collector : controller.getCollectionList()) {
				// Each collection-list entry is a list whose third element is the collector ID.
				String collectorId = (String) ((ArrayList) collector).get(2);
				Object[] args = { collectorId };
				log.info(Messages.getMsg("CollectorID", args));
				CollectorProperty property = controller.getCollectorProperty(collectorId);
				RecordCollectorData data = property.getCollectorData();
				CollectorItemInfo[] items = property.getItemList().toArray(new CollectorItemInfo[0]);
				// The end time is taken per collector, so later collectors can include slightly
				// newer values.
				CollectedDataSet set = controller.getRecordCollectedData(new String[] { data.getFacilityID() }, items,
						startDate, new Date());
				for (CollectorItemInfo item : items) {
					// Rows come grouped by item in the collector's item order, then in the order
					// the data set returns values.
					for (CollectedDataInfo value : set.getCollectedDataList(data.getFacilityID(), item)) {
						ArrayList<String> row = new ArrayList<String>();
						row.add(collectorId);
						row.add(data.getFacilityID());
						row.add(CollectorItemCodeFactory.getFullItemName(item));
						row.add(HistoryFile.format(value.getDate()));
						row.add(Double.toString(value.getValue()));
						list.add(row);
					}
				}
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		WriteCsvFile.writeCsvFile(HistoryFile.fileName("PERF"), list);

		log.info(Messages.getMsg("Performance.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}
}
