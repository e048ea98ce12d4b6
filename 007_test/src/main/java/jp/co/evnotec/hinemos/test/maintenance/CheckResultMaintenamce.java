/*
 * Checks each maintenance setting on the manager for status, events and notification inhibition,
 * and writes one CSV row per setting to a timestamped file. checkResult fetches the ID list, loads
 * each setting through getMaintenance, and createCheckResult joins three groups of columns, all
 * looked up for the fixed facility "INTERNAL": one status column, four event columns by priority
 * and five inhibition columns by notify type. A setting with valid flag 0 gets "-" in every
 * column. Event lookups use the fromDate given to the constructor, and any failure talking to the
 * manager logs an error and ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.test.maintenance;

import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;
import com.clustercontrol.notify.monitor.ejb.entity.EventLogData;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * メンテナンスの確認用のクラス<BR>
 * <P>
 * 
 */
public class CheckResultMaintenamce {
	// イベント確認の開始日時
	private Date fromDate;
	
	/** ログ出力関連 */
	private static Log log = LogFactory.getLog(CheckResultMaintenamce.class);

	/**
	 * コンストラクタ
	 */
	public CheckResultMaintenamce(Date fromDate) {
		// Used only as the date passed to getEventByPriority.
		this.fromDate = fromDate;
	}

	/**
	 * メンテナンスの確認を行う
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Maintenance.Start"));
		
		// CSVに変換する文字列のリスト
		ArrayList<ArrayList<String>> csvList = new ArrayList<ArrayList<String>>();

		ArrayList lists = getMaintenanceIdList();
		// A null list fails instanceof, so no rows are built but writeCsvFile still runs with an
		// empty list.
		if (lists instanceof ArrayList) {
			// Each entry is a list whose first element is the maintenance ID.
			for( ArrayList list : (ArrayList<ArrayList>)lists){
				Object[] args = { (String)list.get(0) };
				log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.MaintenanceID", args) );

				csvList.addAll(createCheckResult(getMaintenance((String)list.get(0))));
			}

			// Rows are ordered by maintenance ID only; the sort is stable, so equal IDs keep fetch
			// order.
			Collections.sort(csvList, new StringListComparator(0));
		}

		//ファイル名用の時間文字列
		SimpleDateFormat fileNameSdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// メンテナンスの確認結果の出力ファイル
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/MAINTENANCE_" + fileNameSdf.format(new Date()) + ".csv", csvList);

		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Maintenance.End"));
	}

	/**
	 * Each row holds eleven values: ID, one column from checkStatus, four from checkEvent and five
	 * from checkNotify.
	 */
	public ArrayList<ArrayList<String>> createCheckResult(MaintenanceInfoDataImp maintenanceInfo) {
		// CSVに変換する文字列のリスト
		ArrayList<ArrayList<String>> csvList = new ArrayList<ArrayList<String>>();

		ArrayList<String> csvData = new ArrayList<String>();
		csvData.add(maintenanceInfo.getMaintenance_id());

		// メンテナンスの確認
		csvData.addAll(checkStatus(maintenanceInfo, "INTERNAL"));
		csvData.addAll(checkEvent(maintenanceInfo, "INTERNAL"));
		csvData.addAll(checkNotify(maintenanceInfo, "INTERNAL"));

		csvList.add(csvData);

		return csvList;
	}
	
	/**
	 * メンテナンスに対するステータス情報の確認を行う
	 * @param maintenanceInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkStatus(MaintenanceInfoDataImp maintenanceInfo, String facilityId) {
		ArrayList<String> ret = new ArrayList<String>();
		String statusStr = "-";

		// Valid flag 0 means nothing is looked up and the column is "-".
		if (maintenanceInfo.getValid_flg() == 0) {
			ret.add(statusStr);
			return ret;
		}

		// ステータス通知(通知種別0)を探す
		String notifyId = null;
		// The relations are read through an ArrayList cast, so the collection must be an
		// ArrayList; the first relation of type 0 supplies the ID and later ones are ignored.
		if (maintenanceInfo.getNotifyId() != null) {
			Collection notifys = maintenanceInfo.getNotifyId();
			
			for (int i = 0; i < notifys.size(); i++){
				NotifyRelationInfo notify = (NotifyRelationInfo)((ArrayList)notifys).get(i);
				if(notify.getNotifyType() == 0) {
					notifyId = notify.getNotifyId();
					break;
				}
			}
		}
		
		// Without a type-0 notification the column stays "-"; with one it starts as "NG" and
		// becomes the generation date of the first status whose monitor ID equals the maintenance
		// ID, e.g. maintenance "M1" is satisfied by a status with monitor ID "M1".
		if (notifyId != null) {
			statusStr = "NG";
			ArrayList<StatusInfoData> statusList = EjbConnectionManager.getConnectionManager().getStatus(facilityId);
			for (StatusInfoData statusInfo : statusList) {
				if (statusInfo.getMonitorId().compareTo(maintenanceInfo.getMaintenance_id()) == 0) {
					statusStr = DateFormat.getDateTimeInstance().format(statusInfo.getGenerationDate());
					if (statusInfo.getExpirationFlg() != null && statusInfo.getExpirationFlg() != 10) {
						statusStr = DateFormat.getDateTimeInstance().format(statusInfo.getGenerationDate());
					}
					break;
				}
			}
		}
		ret.add(statusStr);
		
		return ret;
	}

	/**
	 * メンテナンスに対するイベント情報の確認を行う
	 * @param maintenanceInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkEvent(MaintenanceInfoDataImp maintenanceInfo, String facilityId) {
		ArrayList<String> ret = new ArrayList<String>();
		String infoStr = "-";
		String warnStr = "-";
		String unknownStr = "-";
		String critalStr = "-";

		// Disabled settings get "-" in all four columns without any lookup.
		if (maintenanceInfo.getValid_flg() == 0) {
			ret.add(infoStr);
			ret.add(warnStr);
			ret.add(unknownStr);
			ret.add(critalStr);
			return ret;
		}

		// イベント通知(通知種別1)を探す
		String notifyId = null;
		if (maintenanceInfo.getNotifyId() != null) {
			Collection notifys = maintenanceInfo.getNotifyId();
			
			for (int i = 0; i < notifys.size(); i++){
				NotifyRelationInfo notify = (NotifyRelationInfo)((ArrayList)notifys).get(i);
				// The first relation of type 1 decides; later ones are not examined.
				if(notify.getNotifyType() == 1) {
					notifyId = notify.getNotifyId();
					break;
				}
			}
		}
		
		// Without a type-1 notification all four columns stay "-"; with one, each priority yields
		// a formatted date or an empty string.
		if (notifyId != null) {
			// Priorities 3, 2, 0 and 1 fill the info, warning, unknown and critical columns in
			// that order.
			infoStr = checkEventByPriority(maintenanceInfo, facilityId, 3, fromDate);
			warnStr = checkEventByPriority(maintenanceInfo, facilityId, 2, fromDate);
			unknownStr = checkEventByPriority(maintenanceInfo, facilityId, 0, fromDate);
			critalStr = checkEventByPriority(maintenanceInfo, facilityId, 1, fromDate);
		}
		ret.add(infoStr);
		ret.add(warnStr);
		ret.add(unknownStr);
		ret.add(critalStr);
		
		return ret;
	}

	/**
	 * メンテナンスに対する該当重要度イベントの確認を行う
	 * @param maintenanceInfo
	 * @param facilityId
	 * @param priority
	 * @param fromDate
	 * @return
	 */
	protected String checkEventByPriority (
			MaintenanceInfoDataImp maintenanceInfo, String facilityId, int priority, Date fromDate) {
		// Empty string means no event for this facility and priority carried the maintenance ID as
		// its monitor ID.
		String ret = "";
		
		// イベントリストを取得
		ArrayList<EventLogData> events = EjbConnectionManager.getConnectionManager().getEventByPriority(facilityId, priority, fromDate);
		for (EventLogData event : events) {
			// Events are matched on monitor ID rather than message text; the first match in the
			// returned list supplies the formatted generation date.
			if (event.getMonitorId().compareTo(maintenanceInfo.getMaintenance_id()) == 0) {
				ret = DateFormat.getDateTimeInstance().format(event.getGenerationDate());
				break;
			}
		}
		return ret;
	}

	/**
	 * メンテナンスの各通知種別の通知抑制の確認を行う
	 * @param maintenanceInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkNotify(MaintenanceInfoDataImp maintenanceInfo, String facilityId) {
		ArrayList<String> ret = new ArrayList<String>();
		String statusStr = "-";
		String eventStr = "-";
		String mailStr = "-";
		String jobStr = "-";
		String logEscalateStr = "-";
		
		// Disabled settings get "-" in all five columns without any lookup.
		if (maintenanceInfo.getValid_flg() == 0) {
			ret.add(statusStr);
			ret.add(eventStr);
			ret.add(mailStr);
			ret.add(jobStr);
			ret.add(logEscalateStr);
			return ret;
		}
		
		// Types 0 to 4 fill the status, event, mail, job and log escalation columns; other types
		// are ignored and types with no relation stay "-". The loop does not stop at a match, so
		// when two relations share a type the later one decides that column.
		if (maintenanceInfo.getNotifyId() != null) {
			Collection notifys = maintenanceInfo.getNotifyId();
			for (int i = 0; i < notifys.size(); i++){
				NotifyRelationInfo notify = (NotifyRelationInfo)((ArrayList)notifys).get(i);
				if(notify.getNotifyType() == 0) {
					statusStr = checkNotifyInhibit(maintenanceInfo, notify.getNotifyId(), facilityId);
				} else if (notify.getNotifyType() == 1) {
					eventStr = checkNotifyInhibit(maintenanceInfo, notify.getNotifyId(), facilityId);
				} else if (notify.getNotifyType() == 2) {
					mailStr = checkNotifyInhibit(maintenanceInfo, notify.getNotifyId(), facilityId);
				} else if (notify.getNotifyType() == 3) {
					jobStr = checkNotifyInhibit(maintenanceInfo, notify.getNotifyId(), facilityId);
				} else if (notify.getNotifyType() == 4) {
					logEscalateStr = checkNotifyInhibit(maintenanceInfo, notify.getNotifyId(), facilityId);
				}
			}
		}

		ret.add(statusStr);
		ret.add(eventStr);
		ret.add(mailStr);
		ret.add(jobStr);
		ret.add(logEscalateStr);

		return ret;
	}
	
	/**
	 * 通知の抑制状態を確認する
	 * @param maintenanceInfo
	 * @param notifyId
	 * @param facilityId
	 * @return
	 */
	protected String checkNotifyInhibit(MaintenanceInfoDataImp maintenanceInfo, String notifyId, String facilityId) {
		// The result is "OK" when the notification has its inhibition flag at 0, or when the flag
		// is set and the inhibition record for this notify group, notify ID and facility has a
		// total count above zero; otherwise it stays "NG".
		String ret = "NG";
		NotifyInfo info = getNotify(notifyId);
		
		if (info.getInhibitionFlg() != 0) {
			NotifyActionInhibitionInfo inhibition = EjbConnectionManager.getConnectionManager().getNotifyActionInhibition(maintenanceInfo.getNotifyGroupId(), notifyId, facilityId);
			try {
				// instanceof also rules out a null record, which leaves "NG".
				if (inhibition instanceof NotifyActionInhibitionInfo &&  inhibition.getTotalCount() > 0) {
					ret = "OK";
				}
				
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}
		} else {
			ret = "OK";
		}
		return ret;
	}
	
	/**
	 * 通知の情報を取得する
	 * @param notifyId
	 * @return
	 */
	protected NotifyInfo getNotify(String notifyId) {
		// If the lookup throws, the process ends with status 14, so checkNotifyInhibit only ever
		// receives a returned value.
		NotifyController notifyController = EjbConnectionManager.getConnectionManager().getNotifyController();

		NotifyInfo ret = null;
		try {
			ret = notifyController.getNotify(notifyId);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}

	/**
	 * メンテナンスの情報を取得する
	 * @param maintenanceId
	 * @return 
	 */
	protected MaintenanceInfoDataImp getMaintenance(String maintenanceId) {
		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		MaintenanceInfoDataImp ret = null;
		try {
			// On any of the caught exceptions this logs and ends the run with status 14, like
			// the other fetch methods.
			ret = maintenanceController.getMaintenanceInfo(maintenanceId);
		} catch (RemoteException e) {
			if (e instanceof AccessException) {
			}
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		} catch (FinderException e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		} catch (NamingException e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		} catch (CreateException e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		
		return ret;
	}

	/**
	 * スケジュール情報を取得する
	 * @param maintenanceId
	 * @return
	 */
	protected ArrayList getSchedule(String maintenanceId) {
		// Returns the schedule list for the given maintenance ID, or ends the run with status 14
		// on any exception.
		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		ArrayList ret = null;
		try {
			ret = maintenanceController.getSchedule(maintenanceId);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}
	
	/**
	 * メンテナンスの一覧を取得する
	 * @return
	 */
	protected ArrayList getMaintenanceIdList() {
		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		
		ArrayList ret = null;
		try {
			// Each element is read by checkResult as a list whose first item is the maintenance
			// ID.
			ret = maintenanceController.getMaintenanceList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ret;
	}
	
}
