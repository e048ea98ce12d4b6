/*
 * Imports performance monitor settings from one CSV file and adds or updates each one through the
 * performance monitor controller. importPerformance loads the rows and the current performance
 * monitor list, then builds a MonitorInfo per row and registers it. The check step maps the item
 * name in the CSV to an item code by searching the items available for the row's facility. An
 * update also fetches the stored setting so that its collector ID carries over to the new one. Any
 * controller exception ends the process with status 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.monitor.bean.PerfCheckInfo;
import com.clustercontrol.performance.monitor.ejb.session.MonitorPerfController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.export.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 性能監視インポート情報クラス<BR>
 *
 */
public class ImportMonitorPerformance extends ImportMonitorNumeric {

	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorPerformance.class);

	/** 監視設定一覧 */
	private ArrayList monitorList = null;

	/** 監視設定インポート情報 */
	private ArrayList<ArrayList<String>> monitorInfos = null;

	/**
	 * コンストラクタ
	 */
	public ImportMonitorPerformance() {
		super();
	}

	/**
	 * 性能監視インポート情報を読み込み、登録を行う。
	 */
	public void importPerformance() {
		// The controller list is fetched once before the loop, and registerMonitorInfo reads it
		// from the monitorList field for every row.
		log.info(Messages.getMsg("Resource.Start", new String[]{Messages.getMsg("ImportTool.Import")}));

		// 性能監視インポート情報読み込み
		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/RESOURCE.csv");

		// 監視設定一覧取得
		monitorList = getMonitorList();

		// 性能監視インポート情報
		for (ArrayList monitorInfo : monitorInfos) {

			// 監視設定インポート情報作成
			MonitorInfo info = createMonitorInfo(monitorInfo);

			// 監視設定インポート
			registerMonitorInfo(info);
		}

		log.info(Messages.getMsg("Resource.End", new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * 監視項目別の監視設定情報をインポート情報より作成する
	 * 
	 * @param monitorInfo インポート情報
	 * @return 監視設定情報
	 */
	@Override
	protected MonitorInfo createMonitorInfo(ArrayList<String> monitorInfo) {
		// Columns by position: the whole row goes to createMonitorBase, 3–4 to rule, 5 to the item
		// name, 6 to block, 7–11 to thresholds, 12–17 to notification, 18 to application and 19 to
		// validity, so a row needs 20 columns. The check step reads info.getFacilityId(), so it
		// has to come after the steps that may set it.
		MonitorInfo info = new MonitorInfo();
		createMonitorBase(monitorInfo, info);
		createMonitorRule(monitorInfo.subList(3, 5), info);
		createMonitorCheck(monitorInfo.subList(5, 6), info);
		createMonitorBlock(monitorInfo.subList(6, 7), info);
		createMonitorJudgement(monitorInfo.subList(7, 12), info);
		createMonitorNotify(monitorInfo.subList(12, 18), info);
		createMonitorApplication(monitorInfo.subList(18, 19), info);
		createMonitorVaild(monitorInfo.subList(19, 20), info);
		return info;
	}

	/**
	 * 監視設定情報の監視情報(監視判定)を取得する
	 * 
	 * @param monitorInfo インポート情報
	 * @param info 監視設定情報
	 */
	@Override
	protected void createMonitorCheck(List<String> monitorInfo, MonitorInfo info) {
		// 性能監視情報
		PerfCheckInfo perfInfo = new PerfCheckInfo();

		// 収集可能な監視項目一覧
		List<CollectorItemInfo> availableInfos
			= CollectorItemCodeFactory.getAvailableCollectorItemList(info.getFacilityId());

		// 監視項目名が一致する項目のItemCodeと表示名をセットする
		for (CollectorItemInfo item : availableInfos) {
			// The CSV cell is compared with the full item name from CollectorItemCodeFactory, and
			// the first item that matches supplies both the item code and the display name.
			String itemName = CollectorItemCodeFactory.getFullItemName(item);

			// When no available item matches, the code and name setters are never called, and the
			// setting is still built and registered.
			if (itemName.equals(monitorInfo.get(0))) {
				perfInfo.setItemCode(item.getItemCode());
				perfInfo.setDisplayName(item.getDisplayName());
				break;
			}
		}

		// 監視設定情報に情報をセット
		info.setPerfCheckInfo(perfInfo);
		// 監視タイプをセット(性能情報)
		info.setMonitorType(1);

		// The performance check info and monitor type are set before the parent step runs; ping
		// and port use the same type value 1.
		super.createMonitorCheck(monitorInfo, info);
	}

	/**
	 * 監視設定を登録する
	 * @param info 監視設定情報
	 */
	protected void registerMonitorInfo(MonitorInfo info) {
		MonitorPerfController controller = EjbConnectionManager.getConnectionManager().getMonitorPerfController();

		try {
			// 同じ監視IDの設定が存在するか判定
			MonitorInfo existInfo = checkMonitorList(info.getMonitorId(), monitorList);
			// 存在する場合
			if (existInfo instanceof MonitorInfo) {
				// 登録日時・登録ユーザを既存設定から引き継ぐ
				info.setRegDate(existInfo.getRegDate());
				// An existing setting keeps its registration date and user. A second fetch by
				// monitor ID supplies the stored collector ID, which goes onto the new check info
				// before modifyPerformance is called.
				info.setRegUser(existInfo.getRegUser());
				// 既存設定の収集IDを取得する
				MonitorInfo actual = getPerformance(info.getMonitorId());
				String collectorId = actual.getPerfCheckInfo().getCollectorId();
				// 収集IDを更新する
				info.getPerfCheckInfo().setCollectorId(collectorId);
				// 監視設定を更新する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyPerformance(info);
			} else {
				// 監視設定を登録する
				Object[] messages = {info.getMonitorId()};
				log.info(Messages.getMsg("MonitorID", messages) + " (" + Messages.getMsg("add") + ")");
				controller.addPerformance(info);
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exiting here stops the whole import, and rows that were already registered stay as
			// they are.
			System.exit(14);
		}
	}

	/**
	 * 既存性能情報の設定を取得する
	 * @param monitorId 監視ID
	 * @return 既存性能情報の設定
	 */
	protected MonitorInfo getPerformance(String monitorId) {
		MonitorPerfController controller = EjbConnectionManager.getConnectionManager().getMonitorPerfController();

		MonitorInfo actual = null;
		try {
			// If this fetch throws, the process exits, so the caller continues only after the call
			// has returned.
			actual = controller.getPerformance(monitorId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return actual;
	}

	/**
	 * 監視設定一覧を取得する
	 * @return 監視設定一覧
	 */
	protected ArrayList getMonitorList() {
		MonitorPerfController controller = EjbConnectionManager.getConnectionManager().getMonitorPerfController();

		ArrayList monitorList = null;
		try {
			// The returned list is what checkMonitorList searches for each row's monitor ID.
			monitorList = controller.getPerformanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return monitorList;
	}
}
