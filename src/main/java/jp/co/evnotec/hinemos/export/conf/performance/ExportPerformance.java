/*
 * Exports every performance collector setting on the manager to one CSV file. exportPerformance
 * gets the collection list from getPerformanceList and fetches each collector's property through
 * getPerformance. createCsvFormat flattens each property into a row, the rows are sorted on their
 * first column, and WriteCsvFile writes them under Export.Dir. Both fetch methods end the process
 * when the manager call throws, so the loop only works on values the call returned.
 */
package jp.co.evnotec.hinemos.export.conf.performance;

import com.clustercontrol.bean.RunIntervalConstant;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.bmp.RecordCollectorData;
import com.clustercontrol.performance.ejb.session.CollectorController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 性能情報の取得、CSV形式への変換、ファイルへの書き込みを行なう<BR>
 * 
 */
public class ExportPerformance {

	/** ログ出力の実体 */
	private static Log log = LogFactory.getLog(ExportPerformance.class);

	public void exportPerformance() {

		log.info(
				Messages.getMsg(
						"Performance.Start",
						new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> collectorList = new ArrayList<ArrayList<String>>();
		// A null list fails the instanceof test below, so no rows are built and an empty
		// PERFORMANCE file is still written.
		ArrayList<?> outputList = getPerformanceList();

		if (outputList instanceof ArrayList<?>) {
			Iterator<?> itr = ((ArrayList<?>)outputList).iterator();
			while (itr.hasNext()) {
				// 情報の取得
				ArrayList<?> tmpArray = (ArrayList<?>)itr.next();
				// Each entry of the collection list is itself a list; its element at index 2 is
				// used as the collector ID.
				String collectorid = (String)tmpArray.get(2);
				Object[] args = {collectorid};
				log.info(Messages.getMsg("CollectorID", args));
				CollectorProperty collectorProperty = getPerformance(collectorid);

				// CSV形式へ変換
				ArrayList<String> item = createCsvFormat(collectorProperty);

				collectorList.add(item);
			}
			// collectorIdを昇順に並び替え
			Collections.sort(collectorList, new StringListComparator(0));
		}

		// タイムスタンプ設定を判断しフォーマット
		String strTimestamp = "";
		String isTimestamp = Config.getConfig("file.timestamp");
		// Only "on", in any case, adds a suffix like "_yyyyMMdd_HHmmss", so exports made in
		// different seconds get different names; otherwise PERFORMANCE.csv is written each time.
		if (isTimestamp.equalsIgnoreCase("on")) {
			// フォーマット指定
			// 日付を「yyyyMMdd_HHmmss」という形式に設定
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date date = new Date();
			strTimestamp = "_"
					+ simpledateformat.format(date);
		}

		// 取得リストをファイルに書き込む
		String outDir = Config.getConfig("Export.Dir");
		WriteCsvFile.writeCsvFile(outDir
				+ "/PERFORMANCE"
				+ strTimestamp
				+ ".csv", collectorList);

		log.info(
				Messages.getMsg(
						"Performance.End",
						new String[] {Messages.getMsg("ExportTool.Export")}));
	}

	/**
	 * 性能情報データを CSV 形式に変換します。
	 * 
	 * @param collector
	 *            性能情報データ
	 * @return CSV 形式に変換した性能情報データ
	 */
	public ArrayList<String> createCsvFormat(CollectorProperty collector) {
		// Nine fixed columns come first: ID, label, facility ID, interval text, period mode, day,
		// hour, minute and presave period. One column per collected item follows, so row length
		// varies with the item count.
		ArrayList<String> data = new ArrayList<String>();
		RecordCollectorData collectData = collector.getCollectorData();
		data.add(collectData.getCollectorID());
		if (collectData.getLabel() != null) {
			data.add(collectData.getLabel());
		} else {
			data.add("");
		}
		data.add(collectData.getFacilityID());
		data.add(RunIntervalConstant.typeToString(collectData.getIntervalSec()));
		// Period is in minutes, and -1 means unlimited collection. For 1500, the day, hour and
		// minute columns become 1, 1 and 0, since 1500/60 is 25, 25/24 is 1 and 25%24 is 1.
		int period = collectData.getPeriodMin();
		// -1 は無期限収集
		if (period != -1) {
			data.add(Messages.getMsg("PERIOD_SETTING"));
		} else {
			data.add(Messages.getMsg("UNLIMIT_COLLECT"));
		}
		if (period != -1) {
			data.add(Integer.toString(period/60/24));// day
			data.add(Integer.toString(period/60%24));// hour
			data.add(Integer.toString(period%60));// minute
			data.add("");// presave period
		} else {
			data.add("");// day
			data.add("");// hour
			data.add("");// minute
			data.add(Integer.toString(collectData.getPresavePeriod()));
		}
		// The item list is read through a raw cast, so each element must be a CollectorItemInfo.
		for (CollectorItemInfo item : (List<CollectorItemInfo>)(List)collector.getItemList()) {
			String itemcode = CollectorItemCodeFactory.getFullItemName(item);
			data.add(itemcode);
		}
		return data;
	}

	/**
	 * 性能情報プロパティ取得処理
	 * 
	 * @param collectorId
	 *            情報の取得対象となる collectorId
	 * @return 取得した性能情報プロパティ
	 */
	protected CollectorProperty getPerformance(String collectorId) {
		CollectorController manager = EjbConnectionManager
				.getConnectionManager().getCollectorController();

		CollectorProperty collector = null;
		try {
			collector = manager.getCollectorProperty(collectorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception is logged and the JVM exits with status 14, so a null return can only
			// come from the manager itself.
			System.exit(14);
		}
		return collector;
	}

	/**
	 * 性能情報の CollectorID リスト取得処理
	 * 
	 * @return 取得した性能情報の CollectorID リスト
	 */
	protected ArrayList<?> getPerformanceList() {
		CollectorController manager = EjbConnectionManager
				.getConnectionManager().getCollectorController();

		ArrayList<?> outputList = null;
		try {
			outputList = manager.getCollectionList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Same exit with status 14, so a failed list call stops the export before any file is
			// written.
			System.exit(14);
		}
		return outputList;
	}
}
