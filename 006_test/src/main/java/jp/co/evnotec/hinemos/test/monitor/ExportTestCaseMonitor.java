/*
 * Builds the rows of a test-case CSV for one monitor setting, with one row for each target
 * facility. Each row holds the monitor ID and the facility ID, then one status column, four event
 * columns and six notify columns, so every row has 13 cells. A blank cell marks an item to check
 * and "-" marks an item outside the test. Every check column is "-" when the monitor is not valid.
 * When the monitor works per node, the repository expands its facility into nodes; otherwise the
 * facility itself is the only target.
 */
package jp.co.evnotec.hinemos.test.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.util.ArrayList;
import java.util.Collection;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 監視設定からテストケースを作成するクラス。<BR>
 * ノードごとに確認対象の項目を出力する。<BR>
 * 確認対象の項目は空文字、対象外の項目（通知設定なし、監視無効）
 * は"-"とする。<BR>
 *
 */

public class ExportTestCaseMonitor {

	/**
	 * Used only to report a failed repository lookup before the process exits.
	 */
	private static Log log = LogFactory.getLog( ExportTestCaseMonitor.class );

	/**
	 * ステータス、イベント、通知に対して、確認対象となる項目のテストケースを作成する。
	 *
	 * @param monitor
	 * @return CSVファイルに出力する文字列配列のリスト
	 */
	public ArrayList<ArrayList<String>> createTestCase( MonitorInfo monitor ){

		ArrayList<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
		/* 監視設定に対してのノード一覧を取得 */
		ArrayList<String> targetFacilityIdList = new ArrayList<String>();
		// For per-node monitors this calls the repository controller, which can end the process.
		targetFacilityIdList.addAll(getFacilityIdList(monitor));


		/* ファシリティIDごとに、ステータス、イベント、通知の確認項目を作成する */
		for (String facilityId:targetFacilityIdList) {

			ArrayList<String> resultInfo = new ArrayList<String>();
			resultInfo.add(monitor.getMonitorId());		// 監視項目ID
			resultInfo.add(facilityId);					// ファシリティID

			/* [ステータスの確認] ステータス通知有→"", ステータス通知無→"-" */
			resultInfo.addAll(checkStatus(monitor, facilityId));

			/* [イベントの確認] イベント通知有→"", イベント通知無→"-" */
			resultInfo.addAll(checkEvent(monitor, facilityId));

			/* [通知の確認] 該当通知有→"", 該当通知無→"-" */
			resultInfo.addAll(checkNotify(monitor, facilityId));

			// Rows keep the order of the facility ID list.
			resultList.add(resultInfo);

		}

		return resultList;
	}


	/**
	 * 監視設定の監視単位から、対象のファシリティID一覧を取得する
	 * @param monitor
	 * @return 対象のファシリティIDリスト
	 */
	protected ArrayList<String> getFacilityIdList(MonitorInfo monitor) {

		ArrayList<String> ret = new ArrayList<String>();

		// Only block value 0 expands the facility into its nodes; any other value gives a single
		// row for the monitor's own facility ID.
		if ( monitor.getMonitorBlock() == 0 ) {
			// ノード単位の場合
			ret.addAll(getNodeList(monitor.getFacilityId()));
		} else {
			// スコープ単位の場合
			ret.add(monitor.getFacilityId());
		}

		return ret;
	}


	/**
	 * ステータス通知があるかどうか。
	 * @param monitor 監視設定
	 * @param facilityId ファシリティID
	 * @return ステータスの確認項目
	 */
	protected ArrayList<String> checkStatus(MonitorInfo monitor, String facilityId) {

		ArrayList<String> ret = new ArrayList<String>();
		String resultStr = "-";

		/* 監視無効の場合 */
		if ( monitor.getValid() != 1 ) {
			// An invalid monitor gives a single "-" without reading the notify relations.
			ret.add(resultStr);
			return ret;
		}

		// ステータス通知ID
		String statusNotify = null;

		// 通知あり
		if ( monitor.getNotifyId() != null ) {

			Collection<?> notifyList = monitor.getNotifyId();
			// The list is read by index, so the notify collection must be an ArrayList of
			// NotifyRelationInfo.
			ArrayList<?> notifyInfos = (ArrayList<?>)notifyList;

			for (int i = 0; i < notifyInfos.size(); i++) {
				NotifyRelationInfo notiryInfo = ((NotifyRelationInfo)notifyInfos.get(i));

				// Notify type 0 counts as a status notification, and the first match ends the
				// scan.
				if ( notiryInfo.getNotifyType().intValue() == 0 ) {
					statusNotify = notiryInfo.getNotifyId();
					break;
				}

			}
		}

		// 通知あり
		if ( statusNotify != null ) {
			// A blank cell means a tester must fill this item in.
			resultStr = "";		// 確認対象

		} else {
			// 対象外(ステータス通知が無い)
			resultStr = "-";
		}

		ret.add(resultStr);

		return ret;
	}

	/**
	 * イベント通知があるかどうか。
	 * @param monitor 監視設定
	 * @param facilityId ファシリティID
	 * @return イベントの確認項目
	 */
	protected ArrayList<String> checkEvent(MonitorInfo monitor, String facilityId) {

		ArrayList<String> ret = new ArrayList<String>();
		// The four severity columns share one check, so they are always all blank or all "-".
		String info = "-";
		String warn = "-";
		String debug = "-";
		String unknown = "-";

		/* 監視無効の場合 */
		if ( monitor.getValid() != 1 ) {
			ret.add(info);
			ret.add(warn);
			ret.add(debug);
			ret.add(unknown);
			return ret;
		}

		// イベント通知ID
		String eventNotify = null;

		// 通知あり
		if ( monitor.getNotifyId() != null ) {

			Collection<?> notifyList = monitor.getNotifyId();
			ArrayList<?> notifyInfos = (ArrayList<?>)notifyList;

			for (int i = 0; i < notifyInfos.size(); i++) {
				NotifyRelationInfo notiryInfo = ((NotifyRelationInfo)notifyInfos.get(i));

				// Notify type 1 counts as an event notification.
				if ( notiryInfo.getNotifyType().intValue() == 1 ) {
					eventNotify = notiryInfo.getNotifyId();
					break;
				}

			}
		}

		// 通知あり
		if ( eventNotify != null ) {
			// 確認対象
			info = "";
			warn = "";
			debug = "";
			unknown = "";
		}

		ret.add(info);
		ret.add(warn);
		ret.add(debug);
		ret.add(unknown);

		return ret;

	}


	/**
	 * 通知種別ごとに通知設定があるかどうか。
	 * @param monitor 監視設定
	 * @param facilityId ファシリティID
	 * @return 通知の確認項目
	 */
	protected ArrayList<String> checkNotify(MonitorInfo monitor, String facilityId) {

		ArrayList<String> ret = new ArrayList<String>();
		String status = "-";
		String event = "-";
		String mail = "-";
		String command = "-";
		String logger = "-";
		String scope = "-";

		/* 監視無効の場合 */
		if ( monitor.getValid() != 1 ) {
			ret.add(status);
			ret.add(event);
			ret.add(mail);
			ret.add(command);
			ret.add(logger);
			ret.add(scope);
			return ret;
		}

		// 通知あり
		if ( monitor.getNotifyId() != null ) {

			Collection<?> notifyList = monitor.getNotifyId();
			ArrayList<?> notifyInfos = (ArrayList<?>)notifyList;

			for (int i = 0; i < notifyInfos.size(); i++) {
				NotifyRelationInfo notiryInfo = ((NotifyRelationInfo)notifyInfos.get(i));

				// Unlike the other checks, this loop does not break, so each type from 0 to 5
				// clears its own column. Duplicate types are harmless and other types are ignored.
				// For example, types [1, 2] give "-", "", "", "-", "-", "-".
				if ( notiryInfo.getNotifyType().intValue() == 0 ) {
					status = "";
				} else if ( notiryInfo.getNotifyType().intValue() == 1 ){
					event = "";
				} else if ( notiryInfo.getNotifyType().intValue() == 2 ){
					mail = "";
				} else if ( notiryInfo.getNotifyType().intValue() == 3 ){
					command = "";
				} else if ( notiryInfo.getNotifyType().intValue() == 4 ){
					logger = "";
				} else if ( notiryInfo.getNotifyType().intValue() == 5 ){
					scope = "";
				}

			}
		}


		// The column order is the same as in the invalid branch, so both paths give six cells in
		// one layout.
		ret.add(status);
		ret.add(event);
		ret.add(mail);
		ret.add(command);
		ret.add(logger);
		ret.add(scope);

		return ret;

	}

	/**
	 * 入力されたファシリティIDの配下の全ノードのファシリティIDを取得する。
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> getNodeList(String facilityId){
		RepositoryController controller = EjbConnectionManager.getConnectionManager().getRepositoryController();

		ArrayList<String> ret = new ArrayList<String>();

		try {
			// A node ID stands for itself, while a scope yields the execution target IDs the
			// controller returns for it.
			if (controller.isNode(facilityId)) {
				ret.add(facilityId);
			} else {
				ret.addAll(controller.getExecTargetFacilityIdList(facilityId));
			}
		} catch (Exception e) {
			// Any exception, including a failed connection, is logged and then ends the process
			// with status 14, so callers never receive a partial list.
			log.error("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}
}
