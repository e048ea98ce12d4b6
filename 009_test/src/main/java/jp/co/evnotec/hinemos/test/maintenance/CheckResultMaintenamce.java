/*
 * Checks each maintenance setting held by the manager against what the manager actually produced,
 * and writes one CSV row per setting. checkResult fetches the id list and loads each setting
 * through getMaintenance. createCheckResult then builds an 11-cell row from checkStatus,
 * checkEvent and checkNotify, each queried under role "INTERNAL". The event lookups share the
 * fromDate given to the constructor. Lookups that catch a failure log it and end the JVM with exit
 * code 14, except getMaintenance, which returns null instead.
 */
package jp.co.evnotec.hinemos.test.maintenance;

import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.ejb.session.NotifyController;
import com.clustercontrol.notify.monitor.ejb.entity.EventLog;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfo;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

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

public class CheckResultMaintenamce {
	/**
	 * Date handed unchanged as the date argument of every getEventByPriority call; it is set once
	 * by the constructor.
	 */
	private Date fromDate;
	private static Log log = LogFactory.getLog(CheckResultMaintenamce.class);

	public CheckResultMaintenamce(Date fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * Runs the whole check: list the ids, build one row per setting, sort the rows on the id
	 * column, then write a single CSV file.
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] "
				+ Messages.getMsg("TestTool.Maintenance.Start"));

		ArrayList<ArrayList<String>> allResultList = new ArrayList<ArrayList<String>>();

		// メンテナンス情報をすべて読み込む
		ArrayList maintenanceIdList = getMaintenanceIdList();

		// instanceof is false for null, so a null id list skips both the loop and the sort, and a
		// CSV with no rows is still written.
		if (maintenanceIdList instanceof ArrayList) {
			// The raw list is cast unchecked, and each element is read as a list of strings whose
			// entry 0 is the maintenance id.
			for (ArrayList<String> idList : (ArrayList<ArrayList<String>>)maintenanceIdList) {
				Object[] outMsgArgs = {idList.get(0)};
				log.info("[" + Messages.getMsg("CheckResult") + "] "
						+ Messages.getMsg("TestTool.MaintenanceID", outMsgArgs));
				MaintenanceInfoDataImp maintenance = getMaintenance(idList.get(0));
				// createCheckResult always returns exactly one row, so allResultList ends with one
				// row per id.
				ArrayList<ArrayList<String>> resultList = createCheckResult(maintenance);

				allResultList.addAll(resultList);
			}

			// 結果をソートする
			Collections.sort(allResultList, new StringListComparator(0));
		}

		// ファイルにCSVを出力
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The file name carries the current time as yyyyMMdd_HHmmss, so runs in different seconds
		// write separate files under the Check.Output.Dir setting.
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/MAINTENANCE_" + sdf.format(new Date()) + ".csv", allResultList);

		log.info("[" + Messages.getMsg("CheckResult") + "] "
				+ Messages.getMsg("TestTool.Maintenance.End"));
	}

	/**
	* メンテナンス情報とHinemosの出力結果比較<BR>
	*
	*/
	public ArrayList<ArrayList<String>> createCheckResult(MaintenanceInfoDataImp maintenance) {
		// Row layout is: id, one status cell, four event cells (priorities 3, 2, 0, 1), then five
		// notify cells (types 0 to 4). Every check emits its fixed cell count even when it skips
		// its work, so columns stay aligned across rows.
		ArrayList<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
		ArrayList<String> resultLine = new ArrayList<String>();

		// メンテナンスIDを保存
		resultLine.add(maintenance.getMaintenance_id());

		// ステータスのチェックを行う
		resultLine.addAll(checkStatus(maintenance, "INTERNAL"));

		// イベントのチェックを行う
		resultLine.addAll(checkEvent(maintenance, "INTERNAL"));

		// 通知（ステータス変更）のチェックを行う
		resultLine.addAll(checkNotify(maintenance, "INTERNAL"));

		resultList.add(resultLine);

		return resultList;
	}

	/**
	* ステータスのチェックを行う<BR>
	*
	*/
	protected ArrayList<String> checkStatus(MaintenanceInfoDataImp maintenance, String roleId) {
		ArrayList<String> resultLine = new ArrayList<String>();
		// The cell ends as "-" when the setting is disabled or has no type-0 notify relation, "NG"
		// when one is expected but no matching status exists, or the status's formatted generation
		// date when one is found.
		String recStatus = "-";

		// 有効・無効フラグ 0:無効の場合
		if (maintenance.getValid_flg() == 0) {
			// 通知の内容をチェックしない
			resultLine.add(recStatus);

			return resultLine;
		}


		// 通知リストからステータスの通知IDを探す
		String statusNotifyId = null;

		if(maintenance.getNotifyId() != null){


			// getNotifyId returns the notify relations, not a single id; each element is read as a
			// NotifyRelationInfo.
			ArrayList notifyRelationList = ((ArrayList)maintenance.getNotifyId());

			for(int i=0;i<notifyRelationList.size();i++){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)notifyRelationList.get(i);
				// Only the first type-0 relation is used, because the loop breaks on the first
				// match.
				if(notifyRelation.getNotifyType() == 0){
					statusNotifyId = notifyRelation.getNotifyId();
					break;
				}
			}
		}


		if(statusNotifyId != null) {
			// 通知Idがnullでない場合
			recStatus = "NG";
			// Scans every status visible to the role. The first one whose monitor id equals the
			// maintenance id replaces "NG" with its generation date.
			Collection stList = EjbConnectionManager.getConnectionManager().getStatus(roleId);
			Iterator it = stList.iterator();
			while(it.hasNext()){
				StatusInfo status = (StatusInfo)it.next();
				try {
					if(status.getMonitorId().compareTo(maintenance.getMaintenance_id()) == 0){
						// 監視IDが一致するステータスの出力日時を記録
						recStatus = DateFormat.getDateTimeInstance().format(status.getGenerationDate());
						// ステータスの出力結果をチェック
						if(status.getExpirationFlg().intValue() != 10){
							recStatus = DateFormat.getDateTimeInstance().format(status.getGenerationDate());
						}
						break;
					}
				} catch (RemoteException e) {
					log.error("[" + Messages.getMsg("CheckResult") + "] "
							+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
					// Exit code 14 ends the whole run, so no CSV is written for this run.
					System.exit(14);
				}
			}
		}

		resultLine.add(recStatus);

		return resultLine;
	}

	/**
	* イベントのチェックを行う<BR>
	*
	*/
	protected ArrayList<String> checkEvent(MaintenanceInfoDataImp maintenance, String roleId) {
		ArrayList<String> resultLine = new ArrayList<String>();
		// "-" marks a priority that is not checked, either because the setting is disabled or
		// because it has no type-1 relation.
		String recUnknownEvent = "-";
		String recCriticalEvent = "-";
		String recInfomationEvent = "-";
		String recWarnEvent = "-";

		// 有効・無効フラグ 0:無効の場合
		if (maintenance.getValid_flg() == 0) {
			// 通知の内容をチェックしない
			resultLine.add(recUnknownEvent);
			resultLine.add(recCriticalEvent);
			resultLine.add(recInfomationEvent);
			resultLine.add(recWarnEvent);

			return resultLine;
		}


		// 通知リストからイベントの通知IDを探す
		String eventNotifyId = null;

		if(maintenance.getNotifyId() != null){


			ArrayList notifyRelationList = ((ArrayList)maintenance.getNotifyId());

			for(int i=0;i<notifyRelationList.size();i++){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)notifyRelationList.get(i);
				if(notifyRelation.getNotifyType() == 1){
					eventNotifyId = notifyRelation.getNotifyId();
					break;
				}
			}
		}


		if(eventNotifyId != null) {
			// 通知Idがnullでない場合
			// 重要度ごとにイベントをチェック
			recUnknownEvent = checkEventByPriority(maintenance, roleId, 3, fromDate);

			recCriticalEvent = checkEventByPriority(maintenance, roleId, 2, fromDate);

			recInfomationEvent = checkEventByPriority(maintenance, roleId, 0, fromDate);

			recWarnEvent = checkEventByPriority(maintenance, roleId, 1, fromDate);


		}

		resultLine.add(recUnknownEvent);
		resultLine.add(recCriticalEvent);
		resultLine.add(recInfomationEvent);
		resultLine.add(recWarnEvent);

		return resultLine;
	}

	/**
	* 指定した重要度のイベントから、メンテナンスIDに一致するものの出力日時を返す<BR>
	*
	*/
	protected String checkEventByPriority(MaintenanceInfoDataImp maintenance, String roleId, int priority, Date expectedDate) {
		// An empty cell means an event was expected but none matched, which is distinct from "-"
		// for "not checked".
		String recInfomationEvent = "";
		Collection evList = EjbConnectionManager.getConnectionManager().getEventByPriority(roleId, priority, expectedDate);
		Iterator it = evList.iterator();
		while(it.hasNext()){
			EventLog ev = (EventLog)it.next();
			try {
				// compareTo returning 0 means the strings are equal, so only an exact id match
				// counts. The first match ends the scan.
				if(ev.getMonitorId().compareTo(maintenance.getMaintenance_id()) == 0){
					// 監視IDが一致する場合のみ出力
					recInfomationEvent = DateFormat.getDateTimeInstance().format(ev.getGenerationDate());
					break;
				}
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] "
						+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}
		}

		return recInfomationEvent;
	}

	/**
	* 通知（ステータス変更）のチェックを行う<BR>
	*
	*/
	protected ArrayList<String> checkNotify(MaintenanceInfoDataImp maintenance, String roleId) {
		ArrayList<String> resultLine = new ArrayList<String>();

		// Each of the five cells stays "-" unless a relation of its type is present.
		String recUnknownNotify = "-";
		String recCriticalNotify = "-";
		String recInfomationNotify = "-";
		String recWarnNotify = "-";
		String recStatusNotify = "-";

		// 有効・無効フラグ 0:無効の場合
		if (maintenance.getValid_flg() == 0) {
			// 通知の内容をチェックしない
			resultLine.add(recUnknownNotify);
			resultLine.add(recCriticalNotify);
			resultLine.add(recInfomationNotify);
			resultLine.add(recWarnNotify);
			resultLine.add(recStatusNotify);

			return resultLine;
		}


		// 通知リストから通知IDを探す
		if(maintenance.getNotifyId() != null){


			ArrayList notifyRelationList = ((ArrayList)maintenance.getNotifyId());

			// Unlike the status and event lookups, this loop visits every relation without
			// breaking. If a type appears twice, the later relation's result replaces the earlier
			// one.
			for(int i=0;i<notifyRelationList.size();i++){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)notifyRelationList.get(i);

				// Mapping: type 0 fills the status cell, and types 1, 2, 3 and 4 fill the next
				// four cells in that order.
				if(notifyRelation.getNotifyType() == 0){
					// ステータスの場合
					recStatusNotify = checkNotifyInhibit(maintenance, notifyRelation.getNotifyId(), roleId);
				} else if(notifyRelation.getNotifyType() == 1){
					recUnknownNotify = checkNotifyInhibit(maintenance, notifyRelation.getNotifyId(), roleId);
				} else if(notifyRelation.getNotifyType() == 2){
					recCriticalNotify = checkNotifyInhibit(maintenance, notifyRelation.getNotifyId(), roleId);
				} else if(notifyRelation.getNotifyType() == 3){
					recInfomationNotify = checkNotifyInhibit(maintenance, notifyRelation.getNotifyId(), roleId);
				} else if(notifyRelation.getNotifyType() == 4){
					recWarnNotify = checkNotifyInhibit(maintenance, notifyRelation.getNotifyId(), roleId);
				}
			}
		}
		// 通知種別の順に出力
		resultLine.add(recStatusNotify);
		// The output order is type 0 through 4, which differs from the order in which the
		// variables were declared.
		resultLine.add(recUnknownNotify);
		resultLine.add(recCriticalNotify);
		resultLine.add(recInfomationNotify);
		resultLine.add(recWarnNotify);

		return resultLine;
	}
	/**
	* 通知の抑制設定を踏まえて通知結果を確認する<BR>
	*
	*/
	protected String checkNotifyInhibit(MaintenanceInfoDataImp maintenance, String notifyId, String roleId) {
		// Starts as "NG" and turns "OK" only on one of the two branches below.
		String recNotify = "NG";



		// 抑制機能が有効か確認
		if (getNotify(notifyId).getInhibitionFlg() == 0) {
			// 抑制機能が有効でない場合は、通知を行うように設定されているはず
			recNotify = "OK";
		} else {
			// The inhibition record is looked up by the setting's notify group id, the notify id
			// and the role.
			NotifyActionInhibitionInfo notifyActionInhibitionInfo = EjbConnectionManager.getConnectionManager().getNotifyActionInhibition(maintenance.getNotifyGroupId(), notifyId, roleId);
			try {
				// instanceof is false for a null record, so a missing record leaves the result at
				// "NG".
				if (notifyActionInhibitionInfo instanceof NotifyActionInhibitionInfo) {
					// For example, a total count of 0 stays "NG", while a count of 1 or more gives
					// "OK".
					if (notifyActionInhibitionInfo.getTotalCount() > 0) {
						// 抑制された数が１以上の場合は送信されているはず
						recNotify = "OK";
					}
				}
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] "
						+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				System.exit(14);
			}
		}



		return recNotify;
	}

	protected NotifyInfo getNotify(String notifyId) {

		// Any exception from the notify lookup is logged and ends the JVM with code 14, so callers
		// never receive a null from a failed call.
		NotifyController com = EjbConnectionManager.getConnectionManager().getNotifyController();

		NotifyInfo ret = null;
		try {
			ret = com.getNotify(notifyId);
		} catch (Exception e){

			log.error("[" + Messages.getMsg("CheckResult") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

	/**
	 * RemoteException, FinderException, NamingException and CreateException are caught without
	 * logging or exiting, and in those cases the method returns null.
	 */
	protected MaintenanceInfoDataImp getMaintenance(String maintenanceId) {

		MaintenanceController com = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		MaintenanceInfoDataImp ret = null;
		try {
			ret = com.getMaintenanceInfo(maintenanceId);
		} catch (RemoteException e) {
			// AccessException is a subclass of RemoteException, but its branch is empty, so it
			// ends the same way as any other RemoteException.
			if(e instanceof AccessException){
				// 認証エラー
			}
		} catch (FinderException e) {
			// 取得に失敗した。
		} catch (NamingException e) {
			// ネームサービスエラー
		} catch (CreateException e) {
			// 生成に失敗
		}

		return ret;
	}

	/**
	 * Any exception is logged and ends the JVM with code 14.
	 */
	protected ArrayList getSchedule(String maintenanceId) {

		MaintenanceController com = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		ArrayList ret = null;
		try {
			ret = com.getSchedule(maintenanceId);
		} catch (Exception e){

			log.error("[" + Messages.getMsg("CheckResult") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

	/**
	 * Any exception is logged and ends the JVM with code 14. Otherwise the controller's list is
	 * returned as is; checkResult reads entry 0 of each element as an id.
	 */
	protected ArrayList getMaintenanceIdList() {

		MaintenanceController com = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		ArrayList ret = null;
		try {
			ret = com.getMaintenanceList();
		} catch (Exception e) {

			log.error("[" + Messages.getMsg("CheckResult") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}
}
