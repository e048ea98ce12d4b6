/*
 * Asks the manager for the collector items available on a facility, and builds the item names used
 * in CSV rows from an item code and an optional device name.
 */
package jp.co.evnotec.hinemos.export.conf.performance;

import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.ejb.session.CollectorController;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 収集項目コードに関する処理を行うクラス<BR>
 *
 * CSVに出力する収集項目名は、項目コードにデバイス名を「[デバイス名]」の形で付けたものです
 * （デバイスのない項目は項目コードのみ）。
 */
public class CollectorItemCodeFactory {

	private static Log log = LogFactory.getLog(CollectorItemCodeFactory.class);

	/**
	 * ファシリティで収集可能な収集項目のリストをマネージャから取得します。
	 * 失敗した場合は終了コード14で終了します。
	 *
	 * @param facilityId ファシリティID
	 * @return 収集項目のリスト
	 */
	public static List<CollectorItemInfo> getAvailableCollectorItemList(String facilityId) {
		CollectorController controller = EjbConnectionManager.getConnectionManager().getCollectorController();
		// Replaced by the controller's result; any exception exits with status 14 instead of
		// returning this empty list.
		List<CollectorItemInfo> list = new ArrayList<CollectorItemInfo>();
		try {
			list = controller.getAvailableCollectorItemList(facilityId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

	/**
	 * 収集項目の項目名（項目コードとデバイス名）を返します。
	 *
	 * @param item 収集項目
	 * @return 項目名
	 */
	public static String getFullItemName(CollectorItemInfo item) {
		// Delegates to the two-argument form using the item's own code and device name.
		return getFullItemName(item.getItemCode(), item.getDeviceName());
	}

	/**
	 * 項目コードとデバイス名から項目名を返します。
	 *
	 * @param itemCode 項目コード
	 * @param deviceName デバイス名（ない場合はnullまたは空文字）
	 * @return 項目名
	 */
	public static String getFullItemName(String itemCode, String deviceName) {
		// Null and empty device names are treated alike. Code "A" with device "d" gives "A[d]",
		// while "A" with null or "" gives just "A".
		if (deviceName == null || deviceName.length() == 0) {
			return itemCode;
		}
		return itemCode + "[" + deviceName + "]";
	}
}
