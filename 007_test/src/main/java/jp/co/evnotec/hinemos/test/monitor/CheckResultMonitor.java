/*
 * Builds a table of check results for one monitor setting, with one row per target facility. Each
 * row holds the monitor ID, the facility ID, one status-notification date, four event dates and
 * five notify-group results. createCheckResult drives the work: getFacilityIdList picks the
 * targets, then checkStatus, checkEvent and checkNotify each append a fixed number of columns,
 * using data fetched through the shared EjbConnectionManager. The only instance state is fromDate,
 * the start date for event lookups. Exceptions from the notify, repository and inhibition lookups
 * are logged, and the JVM then exits with status 14.
 */
package jp.co.evnotec.hinemos.test.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;
import com.clustercontrol.notify.monitor.ejb.entity.EventLogData;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 監視チェッククラス<BR>
 *
 */
public class CheckResultMonitor {
	/**
	 * Passed unchanged as the start date of every getEventByPriority query made by checkEvent.
	 */
	private Date fromDate;
	private static Log log = LogFactory.getLog(CheckResultMonitor.class);

	/**
	 * コンストラクタ
	 * 
	 * @param fromDate チェック開始日
	 */
	public CheckResultMonitor(Date fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * "監視名"，"監視対象"，"ステータス"，"ログ"×4，"通知"×5<BR>
	 * の読み込み対象となるチェック結果を作成します
	 * 
	 * @param monitorInfo 対象監視
	 * @return チェック結果（行×列）
	 */
	public ArrayList<ArrayList<String>> createCheckResult(MonitorInfo monitorInfo) {
		// 監視ごとのチェック結果
		ArrayList<ArrayList<String>> checkList = new ArrayList<ArrayList<String>>();
		// 監視対象のFaciliyIDリスト
		ArrayList<String> facilityIds = new ArrayList<String>();
		// If the target list is empty, the loop below runs zero times and the monitor adds no rows
		// to the result.
		facilityIds.addAll(getFacilityIdList(monitorInfo));

		// Every row has 12 columns (2 + 1 + 4 + 5), because each check method returns the same
		// number of entries on every path, including for a disabled monitor.
		for (String facilityId : facilityIds) {
			// 監視対象ごとのチェック結果
			ArrayList<String> check = new ArrayList<String>();
			// 監視名
			check.add(monitorInfo.getMonitorId());
			// 監視対象
			check.add(facilityId);
			// ステータス
			check.addAll(checkStatus(monitorInfo, facilityId));
			// イベント
			check.addAll(checkEvent(monitorInfo, facilityId));
			// 通知
			check.addAll(checkNotify(monitorInfo, facilityId));
			checkList.add(check);
		}
		return checkList;
	}

	/**
	 * 監視対象のFacilityID一覧を取得します
	 * 
	 * @param monitorInfo 対象監視
	 * @return 監視対象のFacilityIDの配列
	 */
	protected ArrayList<String> getFacilityIdList(MonitorInfo monitorInfo) {
		// 監視対象のFaciliyIDリスト
		ArrayList<String> facilityIds = new ArrayList<String>();
		// A block value of 0 expands the monitor's scope into its nodes, giving one row per node.
		// Any other value makes the scope ID itself the single target.
		if (monitorInfo.getMonitorBlock() == 0) {
			// 監視対象をノードに展開する場合
			facilityIds.addAll(getNodeList(monitorInfo.getFacilityId()));
		} else {
			// 監視対象をそのまま使う場合
			facilityIds.add(monitorInfo.getFacilityId());
		}
		return facilityIds;
	}

	/**
	 * 指定の監視から発生するステータス通知の通知日時を取得します<BR>
	 * 監視が無効になっている場合は"-"を出力します<BR>
	 * 通知が設定されていない場合は"-"を出力します<BR>
	 * 該当するステータスが無い場合は"NG"を出力します
	 * 
	 * @param monitorInfo 対象監視
	 * @param facilityId 対象監視におけるターゲットの施設ID
	 * @return ステータスの通知日時
	 */
	protected ArrayList<String> checkStatus(MonitorInfo monitorInfo, String facilityId) {
		// ステータス通知日時
		String statusNotifyDate = "-";
		// 返すチェック結果
		ArrayList<String> check = new ArrayList<String>();
		// 監視が有効でない場合，ステータス通知がなされない
		if (monitorInfo.getValid() == 0) {
			// A disabled monitor gets "-" without any remote query.
			check.add(statusNotifyDate);
			return check;
		}
		// ステータスの通知グループID
		String notifyId = null;
		// ステータスの通知グループを取得
		if (monitorInfo.getNotifyId() != null) {
			Collection<NotifyRelationInfo> ids = monitorInfo.getNotifyId();
			// 監視に紐づく通知グループから取得
			for (int i = 0; i < ids.size(); i++) {
				// Indexed access needs the collection to be an ArrayList. Any other Collection
				// type throws ClassCastException at this cast.
				NotifyRelationInfo notifyRelationInfo = ((ArrayList<NotifyRelationInfo>) ids).get(i);
				// 通知種別がステータスの通知グループの場合
				if (notifyRelationInfo.getNotifyType().intValue() == 0) {
					// Only the first relation of type 0 counts; any later ones are ignored.
					notifyId = notifyRelationInfo.getNotifyId();
					break;
				}
			}
		}
		// 通知が設定されている場合
		if (notifyId != null) {
			// 通知がない場合
			statusNotifyDate = "NG";
			// ステータス通知
			ArrayList<StatusInfoData> statusList = EjbConnectionManager.getConnectionManager().getStatus(facilityId);
			// 通知のチェック
			for (StatusInfoData status : statusList) {
				// 監視IDが一致するステータスの場合
				if (status.getMonitorId().compareTo(monitorInfo.getMonitorId()) == 0) {
					// The loop stops at the first status whose monitor ID matches, and that
					// entry's generation date becomes the result on both branches below. The date
					// is formatted in the default locale's date-time style. If notify is set but
					// nothing matches, the result stays "NG".
					statusNotifyDate = DateFormat.getDateTimeInstance().format(status.getGenerationDate());
					// 状態変化により通知が出ているかを確認
					if (status.getExpirationFlg() == null || status.getExpirationFlg().intValue() == 10) {
						break;
					}
					statusNotifyDate = DateFormat.getDateTimeInstance().format(status.getGenerationDate());
					break;
				}
			}
		}
		// The result is "-" when there is no type-0 relation, "NG" when no status matches, and a
		// date otherwise.
		check.add(statusNotifyDate);
		return check;
	}

	/**
	 * 指定の監視から発生するイベント通知の通知日時を取得します<BR>
	 * 監視が無効になっている場合は"-"を出力します<BR>
	 * 通知が設定されていない場合は"-"を出力します<BR>
	 * 指定時間以降に通知が無い場合は""を出力します
	 * 
	 * @param monitorInfo 対象監視
	 * @param facilityId 対象監視におけるターゲットの施設ID
	 * @return イベント通知日時（[priority 3, 2, 0, 1]）
	 */
	protected ArrayList<String> checkEvent(MonitorInfo monitorInfo, String facilityId) {
		// イベント通知日時（[priority 3, 2, 0, 1]）
		String checkNotify0 = "-", checkNotify1 = "-", checkNotify2 = "-", checkNotify3 = "-";
		// 返すチェック結果
		ArrayList<String> check = new ArrayList<String>();
		// 監視が有効でない場合，イベントは生じない
		if (monitorInfo.getValid() == 0) {
			// A disabled monitor gets four "-" columns.
			check.add(checkNotify0);
			check.add(checkNotify1);
			check.add(checkNotify2);
			check.add(checkNotify3);
			return check;
		}

		// イベントの通知グループID
		String notifyId = null;
		// イベントの通知グループを取得
		if (monitorInfo.getNotifyId() != null) {
			Collection<NotifyRelationInfo> ids = monitorInfo.getNotifyId();
			// 監視に紐づく通知グループから取得
			for (int i = 0; i < ids.size(); i++) {
				NotifyRelationInfo notifyRelationInfo = ((ArrayList<NotifyRelationInfo>) ids).get(i);
				// 通知種別がイベント通知の場合
				if (notifyRelationInfo.getNotifyType().intValue() == 1) {
					// As in checkStatus, the first relation of type 1 wins.
					notifyId = notifyRelationInfo.getNotifyId();
					break;
				}
			}
		}

		// 通知が設定されている場合
		if (notifyId != null) {
			// 通知チェックの開始日時
			Date startDate = fromDate;

			// ログのチェック 優先度: [3, 2, 0, 1]
			checkNotify0 = checkEventByPriority(monitorInfo, facilityId, 3, startDate);
			// The column order is priorities 3, 2, 0, 1, and each priority makes its own remote
			// query. With no type-1 relation, all four columns stay "-".
			checkNotify1 = checkEventByPriority(monitorInfo, facilityId, 2, startDate);
			checkNotify2 = checkEventByPriority(monitorInfo, facilityId, 0, startDate);
			checkNotify3 = checkEventByPriority(monitorInfo, facilityId, 1, startDate);
		}
		// Each column holds "-", "" (nothing found since fromDate) or a formatted date.
		check.add(checkNotify0);
		check.add(checkNotify1);
		check.add(checkNotify2);
		check.add(checkNotify3);
		return check;
	}

	/**
	 * 指定の優先度のログが記録されているかをチェックします<BR>
	 * 通知が無い場合は""を，ある場合は通知発行日時を返します
	 * 
	 * @param monitorInfo 対象監視
	 * @param facilityId 対象監視におけるターゲットの施設ID
	 * @param priority 優先度
	 * @param startDate ログチェック開始時間
	 * @return イベント通知受信時間
	 */
	protected String checkEventByPriority(MonitorInfo monitorInfo, String facilityId, int priority, Date startDate) {
		String eventDate = "";

		// The remote query filters by facility, priority and start date. Matching by monitor ID
		// happens locally in the loop below.
		ArrayList<EventLogData> eventList = EjbConnectionManager.getConnectionManager().getEventByPriority(facilityId,
				priority, startDate);
		for (EventLogData eventLogData : eventList) {
			// 通知設定されている条件のチェック
			if (eventLogData.getMonitorId().compareTo(monitorInfo.getMonitorId()) == 0) {
				// The first match in the order the query returns is used.
				eventDate = DateFormat.getDateTimeInstance().format(eventLogData.getGenerationDate());
				break;
			}
		}

		// Returns "" when the list is empty or has no entry for this monitor.
		return eventDate;
	}

	/**
	 * 指定の監視から発生する通知グループの実行可否を取得します<BR>
	 * 監視が無効になっている場合は"-"を出力します<BR>
	 * 指定の通知種別に関して通知が設定されていない場合は"-"を出力します<BR>
	 * 通知が実行されていない場合は"NG"を出力します
	 * 
	 * @param monitorInfo 対象監視
	 * @param facilityId 対象監視におけるターゲットの施設ID
	 * @return 通知の結果 [通知種別 0 ～ 4]
	 */
	protected ArrayList<String> checkNotify(MonitorInfo monitorInfo, String facilityId) {
		// 通知の実行結果 [通知種別 0 ～ 4]
		String result_0 = "-", result_1 = "-", result_2 = "-", result_3 = "-", result_4 = "-";
		// 返すチェック結果
		ArrayList<String> check = new ArrayList<String>();
		// 監視が有効でない場合，通知グループ実行はなされない
		if (monitorInfo.getValid() == 0) {
			// A disabled monitor gets five "-" columns.
			check.add(result_0);
			check.add(result_1);
			check.add(result_2);
			check.add(result_3);
			check.add(result_4);
			return check;
		}

		// 監視に紐づく通知グループからチェック
		if (monitorInfo.getNotifyId() != null) {
			Collection<NotifyRelationInfo> ids = monitorInfo.getNotifyId();
			// 監視に紐づく通知グループから取得
			for (int i = 0; i < ids.size(); i++) {
				// Unlike the status and event lookups, this loop does not break. If two relations
				// share a type, the later one overwrites the earlier result. Types outside 0 to 4
				// leave no trace.
				NotifyRelationInfo notifyRelationInfo = ((ArrayList<NotifyRelationInfo>) ids).get(i);
				// 通知種別で場合分け
				if (notifyRelationInfo.getNotifyType().intValue() == 0) {
					// ステータス 通知の場合
					result_0 = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if (notifyRelationInfo.getNotifyType().intValue() == 1) {
					// イベント 通知の場合
					result_1 = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if (notifyRelationInfo.getNotifyType().intValue() == 2) {
					result_2 = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if (notifyRelationInfo.getNotifyType().intValue() == 3) {
					result_3 = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if (notifyRelationInfo.getNotifyType().intValue() == 4) {
					result_4 = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				}
			}
		}
		// A column stays "-" unless a relation of its type exists; otherwise it is "OK" or "NG"
		// from checkNotifyInhibit.
		check.add(result_0);
		check.add(result_1);
		check.add(result_2);
		check.add(result_3);
		check.add(result_4);
		return check;
	}

	/**
	 * 指定の通知グループが非抑制でない(実行された)かを取得します<BR>
	 * 通知が実行されていない場合は"NG"を出力します<BR>
	 * データ中に通知抑制情報が無い場合もチェックを行います．
	 * 
	 * @param monitorInfo 対象監視
	 * @param notifyId 対象通知グループのID
	 * @param facilityId 対象監視におけるターゲットの施設ID
	 * @return 通知の結果 [OK, NG]
	 */
	protected String checkNotifyInhibit(MonitorInfo monitorInfo, String notifyId, String facilityId) {
		// 返すチェック結果
		String result = "NG";
		// 通知情報の取得
		NotifyInfo notifyInfo = this.getNotify(notifyId);
		// An inhibition flag of 0 returns "OK" at once, with no inhibition query.
		if (notifyInfo.getInhibitionFlg().intValue() != 0) {
			// 抑制する の場合
			// 通知抑制情報の取得
			NotifyActionInhibitionInfo notifyActionInfoData = EjbConnectionManager.getConnectionManager()
					.getNotifyActionInhibition(monitorInfo.getNotifyGroupId(), notifyId, facilityId);
			// The try is needed because getTotalCount can throw RemoteException.
			try {
				// instanceof is false for null, so a missing inhibition record leaves the result
				// "NG".
				if (notifyActionInfoData instanceof NotifyActionInhibitionInfo) {

					// A total count of 0 gives "NG"; any positive count gives "OK".
					if (notifyActionInfoData.getTotalCount() > 0) {
						// 非抑制のレコードあり
						result = "OK";
					}
				}

			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] "
						+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				// Exits the process instead of returning, so callers never receive a partial
				// result after a remote failure.
				System.exit(14);
			}
		} else {
			// 抑制しない
			result = "OK";
			return result;
		}
		return result;
	}

	/**
	 * 指定の通知グループの通知情報を取得します
	 * 
	 * @param notifyId 対象通知グループのID
	 * @return 通知情報
	 */
	protected NotifyInfo getNotify(String notifyId) {
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		NotifyInfo notifyInfo = null;
		try {
			// Any exception here ends the process, so the return below runs only when this call
			// completes.
			notifyInfo = controller.getNotify(notifyId);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return notifyInfo;
	}

	/**
	 * スコープIDを元に，対象となるノードを取得します
	 * 
	 * @param facilityId スコープのFacilityID
	 * @return ノードのID一覧
	 */
	protected ArrayList<String> getNodeList(String facilityId) {
		RepositoryController controller = EjbConnectionManager.getConnectionManager().getRepositoryController();
		ArrayList<String> nodeIdList = new ArrayList<String>();
		try {
			// 対象スコープがノードの場合
			if(controller.isNode(facilityId)) {
				nodeIdList.add(facilityId);
			} else {
				nodeIdList.addAll(controller.getExecTargetFacilityIdList(facilityId));
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			// Any repository failure ends the process with the same status 14 used by the other
			// lookups.
			System.exit(14);
		}
		return nodeIdList;
	}
}
