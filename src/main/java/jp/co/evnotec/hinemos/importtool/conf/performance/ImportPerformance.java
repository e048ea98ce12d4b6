/*
 * Imports collection settings from PERFORMANCE.csv in the configured import directory:
 * importPerformance reads every row, createPerformanceInfo turns one row into a CollectorProperty,
 * and registerPerformanceInfo adds it to the manager. Each row is registered before the next is
 * parsed, so an error on a later row leaves earlier rows registered. Bad data ends the process
 * with exit code 20, a manager failure with exit code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.performance;

import com.clustercontrol.bean.RunIntervalConstant;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.bmp.RecordCollectorData;
import com.clustercontrol.performance.ejb.session.CollectorController;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.export.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.RepositoryUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 性能情報（収集設定）をインポートするクラス<BR>
 *
 * PERFORMANCE.csv（ExportPerformanceが出力する列順：収集ID、説明、ファシリティID、収集間隔、
 * 収集期間の種別、日、時、分、保存期間、収集項目名…）を読み込み、収集設定を登録します。
 */
public class ImportPerformance {
	// ログ
	private static Log log = LogFactory.getLog(ImportPerformance.class);

	/** 収集設定一覧格納用リスト */
	private ArrayList<ArrayList<String>> performanceInfos = null;

	/**
	 * 性能情報インポート処理
	 */
	public void importPerformance() {
		log.info(Messages.getMsg("Performance.Start", new String[] { Messages.getMsg("ImportTool.Import") }));

		performanceInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/PERFORMANCE.csv");
		for (ArrayList<String> performanceInfo : performanceInfos) {
			registerPerformanceInfo(createPerformanceInfo(performanceInfo));
		}

		log.info(Messages.getMsg("Performance.End", new String[] { Messages.getMsg("ImportTool.Import") }));
	}

	/**
	 * CSVの1行から収集設定を作成します。
	 *
	 * @param info CSVの1行ごとの情報を保持したリスト
	 * @return 収集設定
	 */
	public CollectorProperty createPerformanceInfo(ArrayList<String> info) {
		RecordCollectorData data = new RecordCollectorData();

		// 収集ID
		String collectorId = CheckString.checkLength(info.get(0), 64);
		// The ID is compared with its truncated form; an over-long ID is not shortened but stops
		// the import, since it is the key used for the setting and for each item.
		if (!collectorId.equals(info.get(0))) {
			String[] args = { com.clustercontrol.util.Messages.getString("collector.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		data.setCollectorID(collectorId);

		// 説明
		String label = CheckString.checkLength(info.get(1), 256);
		// Unlike the ID, an over-long description only logs a warning and is stored truncated to
		// 256 characters.
		if (!label.equals(info.get(1))) {
			String[] args = { com.clustercontrol.util.Messages.getString("description"), "256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		data.setLabel(label);

		// ファシリティID
		data.setFacilityID(info.get(2));
		// The facility must already exist in the repository when this import runs; otherwise the
		// import exits with code 20.
		if (!RepositoryUtil.findFacilityId(info.get(2))) {
			String[] args = { collectorId, info.get(2) };
			log.error(Messages.getMsg("ImportTool.Repository.1", args));
			System.exit(20);
		}

		// 収集間隔
		data.setIntervalSec(RunIntervalConstant.stringToType(info.get(3)));

		// 収集期間（期間指定の場合は日・時・分、無期限の場合は保存期間）
		if (info.get(4).equals(Messages.getMsg("PERIOD_SETTING"))) {
			// The period in minutes is days × 1440 + hours × 60 + minutes; for example 1 day, 2
			// hours and 30 minutes gives 1440 + 120 + 30 = 1590.
			data.setPeriodMin(Integer.parseInt(info.get(5)) * 60 * 24 + Integer.parseInt(info.get(6)) * 60
					+ Integer.parseInt(info.get(7)));
		} else {
			// Any other period type is stored as period -1, with the retention period taken from
			// column 8.
			data.setPeriodMin(-1);
			data.setPresavePeriod(Integer.parseInt(info.get(8)));
		}

		// 収集項目
		List<CollectorItemInfo> available = CollectorItemCodeFactory.getAvailableCollectorItemList(info.get(2));
		ArrayList<CollectorItemInfo> items = new ArrayList<CollectorItemInfo>();
		// Each item name from column 9 onward must equal the full name of an item available for
		// the facility; the first match is taken and given this collector ID, and a name with no
		// match ends the import with code 20.
		for (String itemName : info.subList(9, info.size())) {
			CollectorItemInfo found = null;
			for (CollectorItemInfo item : available) {
				if (CollectorItemCodeFactory.getFullItemName(item).equals(itemName)) {
					found = item;
					break;
				}
			}
			// 収集できない項目の場合はエラー
			if (found == null) {
				String[] args = { collectorId, itemName };
				log.error(Messages.getMsg("ImportTool.Performance.1", args));
				System.exit(20);
			}
			found.setCollectorId(collectorId);
			items.add(found);
		}

		CollectorProperty property = new CollectorProperty();
		property.setCollectorData(data);
		property.setItemList(items);
		return property;
	}

	/**
	 * 収集設定を登録します。
	 *
	 * @param property 収集設定
	 */
	protected void registerPerformanceInfo(CollectorProperty property) {
		CollectorController controller = EjbConnectionManager.getConnectionManager().getCollectorController();
		String collectorId = property.getCollectorData().getCollectorID();
		try {
			Object[] args = { collectorId };
			log.info(Messages.getMsg("CollectorID", args) + " (" + Messages.getMsg("add") + ")");
			controller.addCollector(property);
		} catch (DuplicateKeyException e) {
			String[] args = { collectorId };
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}
}
