/*
 * Builds, for one monitor setting, rows of observed results. Each target node gets one row: the
 * monitor ID, the facility ID, one status column, four event columns and five notification
 * columns. createCheckResult drives the flow: getFacilityIdList expands the setting's facility
 * into nodes through the repository, then checkStatus, checkEvent and checkNotify each append
 * their columns in that fixed order, querying the manager from EjbConnectionManager. The fromDate
 * given to the constructor is shared state that bounds only the event queries. Every remote
 * failure is logged and ends the JVM with exit code 14 instead of returning partial rows.
 */
package jp.co.evnotec.hinemos.test.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;
import com.clustercontrol.notify.monitor.ejb.entity.EventLog;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfo;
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

public class CheckResultMonitor {

	/**
	 * Lower bound handed to every event-log query through checkEvent; the status and notification
	 * checks never use it.
	 */
	private Date fromDate = null;

	private static Log log = LogFactory.getLog(CheckResultMonitor.class);

	public CheckResultMonitor(Date fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * Returns one row per node, and every row has 12 columns (2 IDs, then 1 + 4 + 5), so callers
	 * can index columns by position; a facility that resolves to no nodes yields an empty result.
	 */
	public ArrayList<ArrayList<String>> createCheckResult(MonitorInfo monitorInfo) {

		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

		ArrayList<String> monitorIdList = new ArrayList<String>();

		// 対象スコープが特定ノードの場合、一覧に追加
		// 対象スコープがスコープの場合、同一スコープ内のノードを追加
		monitorIdList.addAll(getFacilityIdList(monitorInfo));

		for (String facilityId : monitorIdList) {
			ArrayList<String> item = new ArrayList<String>();
			item.add(monitorInfo.getMonitorId());
			item.add(facilityId);

			// The order matters: status, then events, then notifications; changing it shifts every
			// later column index.
			item.addAll(checkStatus(monitorInfo, facilityId));
			item.addAll(checkEvent(monitorInfo, facilityId));
			item.addAll(checkNotify(monitorInfo, facilityId));

			list.add(item);
		}

		return list;

	}

	/**
	 * <p>
	 * 一覧から読み取ったIDから対象となるノードのリストを作成して返す
	 * </p>
	 */
	protected ArrayList<String> getFacilityIdList(MonitorInfo monitorInfo) {

		// A monitor block value of 0 expands the facility through getNodeList, where a node ID
		// stays itself and a scope becomes its execution targets; any other value uses the
		// facility ID as-is, without asking the repository.
		ArrayList<String> list = new ArrayList<String>();

		// 対象スコープが特定ノードの場合、一覧に追加
		if(monitorInfo.getMonitorBlock() == 0){
			// 対象スコープがスコープの場合、同一スコープ内のノードを追加
			list.addAll(getNodeList(monitorInfo.getFacilityId()));
		} else {
			list.add(monitorInfo.getFacilityId());
		}

		return list;

	}

	/**
	 * 設定を元にステータス通知の期待値を返す
	 */
	protected ArrayList<String> checkStatus(MonitorInfo monitorInfo, String facilityId) {

		ArrayList<String> list = new ArrayList<String>();

		String status = "-";

		// 監視設定が無効の場合、何も通知を行わないので「-」を設定
		if(monitorInfo.getValid() == 0){
			// A disabled setting (valid == 0) returns a single '-' before any remote call is made.
			list.add(status);
			return list;
		}

		// 設定からステータス通知IDを読み取る
		String notifyId = null;
		if(monitorInfo.getNotifyId() != null){
			Collection<?> notifyList = monitorInfo.getNotifyId();
			NotifyRelationInfo notifyRelationInfo;
			for(int index = 0; index < notifyList.size(); index++){
				// The cast requires getNotifyId to return an ArrayList; the first relation of type
				// 0 is taken and the loop stops there.
				notifyRelationInfo = (NotifyRelationInfo)((ArrayList<?>)notifyList).get(index);
				if(notifyRelationInfo.getNotifyType() == 0){
					notifyId = notifyRelationInfo.getNotifyId();
					break;
				}
			}
		}

		// 通知IDがある場合、ステータスチェック
		status = "-";
		// Outcomes: '-' when there is no type-0 relation; 'NG' when there is one but the node has
		// no status for this monitor ID; otherwise the formatted generation date of the first
		// matching status.
		if(notifyId != null){
			Collection<StatusInfo> infoList = EjbConnectionManager.getConnectionManager().getStatus(facilityId);
			status = "NG";
			for(StatusInfo info : infoList) {
				try {
					// 設定と通知内容を確認
					if(info.getMonitorId().compareTo(monitorInfo.getMonitorId()) == 0){
						// DateFormat.getDateTimeInstance uses the JVM default locale, so the same
						// date can render differently between environments.
						status = DateFormat.getDateTimeInstance().format(info.getGenerationDate());
						if(info.getExpirationFlg().intValue() != 10){
							status = DateFormat.getDateTimeInstance().format(info.getGenerationDate());
						}
						break;
					}
				} catch (RemoteException e) {
					log.error("[" + Messages.getMsg("CheckResult") + "] " +  Messages.getMsg("TestTool.ConnectManagerFailed"), e);
					// Exit code 14 is used for every remote failure in this class, so a failed
					// query never produces a half-built row.
					System.exit(14);
				}
			}
		}

		list.add(status);
		return list;
	}

	/**
	 * 設定を元にイベント通知の期待値を返す
	 */
	protected ArrayList<String> checkEvent(MonitorInfo monitorInfo, String facilityId) {

		ArrayList<String> list = new ArrayList<String>();

		String info = "-";
		String warn = "-";
		String critical = "-";
		String unknown = "-";

		// 監視設定が無効の場合、何も通知を行わないので「-」を設定
		if(monitorInfo.getValid() == 0){
			list.add(info);
			list.add(warn);
			list.add(critical);
			list.add(unknown);
			return list;
		}

		// 設定からイベント通知IDを読み取る
		String notifyId = null;
		if(monitorInfo.getNotifyId() != null){
			Collection<?> notifyList = monitorInfo.getNotifyId();
			NotifyRelationInfo notifyRelationInfo;
			for(int index = 0; index < notifyList.size(); index++){
				// Only the presence of a type-1 relation matters; its notify ID is stored but
				// never passed to the event queries.
				notifyRelationInfo = (NotifyRelationInfo)((ArrayList<?>)notifyList).get(index);
				if(notifyRelationInfo.getNotifyType() == 1){
					notifyId = notifyRelationInfo.getNotifyId();
					break;
				}
			}
		}

		// 通知IDがある場合、重要度ごとにイベントチェック
		if(notifyId != null){
			// Columns are filled from priority values 3, 2, 0 and 1 in that order, each a separate
			// remote query bounded by fromDate.
			info = checkEventByPriority(monitorInfo, facilityId, 3, fromDate);
			warn = checkEventByPriority(monitorInfo, facilityId, 2, fromDate);
			critical = checkEventByPriority(monitorInfo, facilityId, 0, fromDate);
			unknown = checkEventByPriority(monitorInfo, facilityId, 1, fromDate);
		}

		list.add(info);
		list.add(warn);
		list.add(critical);
		list.add(unknown);
		return list;
	}

	/**
	 * イベントログ取得
	 */
	protected String checkEventByPriority(MonitorInfo monitorInfo, String facilityId, int priority, Date fromDate){
		// Returns '' when no event for this monitor ID exists at the priority, otherwise the
		// formatted generation date of the first match in the order the manager returns them.
		String eventDate = "";
		Collection<EventLog> infoList = EjbConnectionManager.getConnectionManager().getEventByPriority(facilityId, priority, fromDate);
		for(EventLog info : infoList){
			try {
				// 設定と通知内容を確認
				if(info.getMonitorId().compareTo(monitorInfo.getMonitorId()) == 0){
					eventDate = DateFormat.getDateTimeInstance().format(info.getGenerationDate());
					break;
				}
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] " +  Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}
		}
		return eventDate;
	}

	/**
	 * 設定を元に通知の期待値を返す
	 */
	protected ArrayList<String> checkNotify(MonitorInfo monitorInfo, String facilityId) {

		ArrayList<String> list = new ArrayList<String>();

		String email = "-";
		String snmp = "-";
		String command = "-";
		String logescalate = "-";
		String cloudnotify = "-";

		// 監視設定が無効の場合、何も通知を行わないので「-」を設定
		if(monitorInfo.getValid() == 0){
			list.add(email);
			list.add(snmp);
			list.add(command);
			list.add(logescalate);
			list.add(cloudnotify);
			return list;
		}

		if(monitorInfo.getNotifyId() != null){
			Collection<?> notifyList = monitorInfo.getNotifyId();
			NotifyRelationInfo notifyRelationInfo;
			for(int index = 0; index < notifyList.size(); index++){
				// Unlike checkStatus and checkEvent, this loop does not stop early: types 0 to 4
				// each fill their own column, a later relation of the same type overwrites the
				// earlier result, and any other type is ignored.
				notifyRelationInfo = (NotifyRelationInfo)((ArrayList<?>)notifyList).get(index);
				if(notifyRelationInfo.getNotifyType() == 0){
					email = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if(notifyRelationInfo.getNotifyType() == 1){
					snmp = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if(notifyRelationInfo.getNotifyType() == 2){
					command = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if(notifyRelationInfo.getNotifyType() == 3){
					logescalate = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				} else if(notifyRelationInfo.getNotifyType() == 4){
					cloudnotify = checkNotifyInhibit(monitorInfo, notifyRelationInfo.getNotifyId(), facilityId);
				}
			}
		}

		list.add(email);
		list.add(snmp);
		list.add(command);
		list.add(logescalate);
		list.add(cloudnotify);
		return list;
	}

	/**
	 * 通知抑制を考慮した通知チェック
	 */
	protected String checkNotifyInhibit(MonitorInfo monitorInfo, String notifyId, String facilityId){
		// Starts as 'NG' and becomes 'OK' either when the notification's inhibition flag is 0 or
		// when an inhibition record exists with a total count above zero.
		String result = "NG";
		// 通知テーブルのレコードを取得
		NotifyInfo info = getNotify(notifyId);
		//通知設定の通知抑制有無を確認
		if(info.getInhibitionFlg().intValue() != 0){
			// 有効の場合、通知抑制テーブルに通知済みの情報があるかどうかを検索
			// 履歴から該当する情報(通知済み情報)を取得
			NotifyActionInhibitionInfo actionInhibitionInfo
						= EjbConnectionManager.getConnectionManager().getNotifyActionInhibition(monitorInfo.getNotifyGroupId(), notifyId, facilityId);
			// The instanceof test is false for a null record, so a missing record leaves 'NG'.
			try {
				// 通知済みの場合、OKが期待値
				if(actionInhibitionInfo instanceof NotifyActionInhibitionInfo
						&& actionInhibitionInfo.getTotalCount() > 0){
					result = "OK";
				}
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] " +  Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}
		} else {
			// 無効の場合、毎回通知処理が実施されるので、OKが期待値
			result = "OK";
		}

		return result;
	}

	/**
	 * 通知ID情報を元に通知情報を取得して返す
	 */
	protected NotifyInfo getNotify(String id) {

		// Any exception from the lookup ends the process with code 14, so callers never see an
		// error, only the controller's result.
		NotifyController controller = EjbConnectionManager.getConnectionManager().getNotifyController();
		NotifyInfo info = null;

		try {
			info = controller.getNotify(id);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " +  Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return info;
	}

	/**
	 * スコープ情報を元に該当するノード情報を取得して返す
	 */
	protected ArrayList<String> getNodeList(String id) {

		RepositoryController controller = EjbConnectionManager.getConnectionManager().getRepositoryController();

		ArrayList<String> nodeList = new ArrayList<String>();
		try {
			// A node ID gives a one-element list; a scope gives the IDs from
			// getExecTargetFacilityIdList, and if that is empty createCheckResult emits no rows
			// for the setting.
			if(controller.isNode(id)){
				// 対象IDがノードの場合、対象IDそのものを保持
				nodeList.add(id);
			} else {
				// 対象IDがスコープの場合、配下のノードIDを保持
				nodeList.addAll(controller.getExecTargetFacilityIdList(id));
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " +  Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return nodeList;
	}

}
