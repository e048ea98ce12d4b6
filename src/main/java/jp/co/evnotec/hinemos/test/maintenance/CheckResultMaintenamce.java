/*
 * Builds a CSV report of maintenance-setting test results. checkResult asks the
 * MaintenanceController for the list of maintenance IDs and loads each setting with
 * getMaintenance. createCheckResult turns each setting into one row: the ID, then one status
 * column from checkStatus, four event columns from checkEvent and five notification columns from
 * checkNotify. All status, event and notification checks use the fixed facility INTERNAL. The
 * fromDate and toDate given to the constructor bound only the event search. A failed remote lookup
 * is logged and ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.test.maintenance;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 指定された対障害試験のチェック結果を生成する
 */
public class CheckResultMaintenamce {
	// 試験開始日
	private Date fromDate;
	// 試験終了日
	private Date toDate;
	// ロガー
	private static Log log = LogFactory.getLog(CheckResultMaintenamce.class);
	/**
	 * 指定された対障害試験のチェック結果を生成する
	 * @param fromDate
	 * @param toDate
	 */
	public CheckResultMaintenamce(Date fromDate, Date toDate){
		// Both dates are read only by checkEvent, which passes them on to checkEventByPriority as
		// the search window; the status and notification checks ignore them.
		this.fromDate = fromDate;
		this.toDate = toDate;
	}
	/**
	 * 対障害試験結果を判定する。
	 */
	public void checkResult(){
		log.info("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.Maintenance.Start"));
		ArrayList<ArrayList<String>> checkResult = new ArrayList<ArrayList<String>>();
		// The list comes back raw from the controller and is treated below as a list of string
		// lists.
		ArrayList maintenanceIdList = getMaintenanceIdList();
		// The instanceof test is false for null, so if no list is obtained the loop and the sort
		// are skipped, and a CSV with no rows is still written below.
		if(maintenanceIdList instanceof ArrayList){
			// Each entry is itself a list whose element 0 is the maintenance ID; the cast is
			// unchecked, so an entry of another type fails here with ClassCastException.
			for(ArrayList<String> maintenance : (ArrayList<ArrayList<String>>) maintenanceIdList){
				Object[] param = new Object[] {
						maintenance.get(0)
				};
				log.info("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.MaintenanceID", param));
				// There is one remote lookup per ID, and createCheckResult always yields exactly
				// one row for that setting.
				MaintenanceInfoDataImp maintenanceInfo = getMaintenance(maintenance.get(0));
				checkResult.addAll(createCheckResult(maintenanceInfo));
			}
			// チェック結果をID順でソート
			Collections.sort(checkResult, new StringListComparator(0));
		}
		// チェック結果をCSVファイルに出力
		String filePath = Config.getConfig("Check.Output.Dir");
		// The file name carries the run time to the second in the form
		// MAINTENANCE_yyyyMMdd_HHmmss.csv under Check.Output.Dir, so two runs within the same
		// second produce the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date today = new Date();
		String fileName = filePath + "/MAINTENANCE" + "_" + sdf.format(today) + ".csv";
		WriteCsvFile.writeCsvFile(fileName, checkResult);
		log.info("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.Maintenance.End"));
	}
	/**
	 * チェック結果を生成する。
	 * チェック結果のリストを返却する
	 * @param maintenanceInfo
	 * @return ArrayList<ArrayList<String>>
	 */
	public ArrayList<ArrayList<String>> createCheckResult(
			MaintenanceInfoDataImp maintenanceInfo){
		// The result is always a list holding a single row, so checkResult can addAll it together
		// with the rows of other settings.
		ArrayList<ArrayList<String>> ret = new ArrayList<ArrayList<String>>();
		ArrayList<String> result = new ArrayList<String>();
		// 設定固定値
		String maintenanceId = maintenanceInfo.getMaintenance_id();
		// ファシリティIDはINTERNAL固定
		String facilityId = "INTERNAL";
		// The row always has eleven cells (ID, 1 status, 4 event, 5 notification), even for an
		// invalid setting, because each check then returns one "-" per column it owns.
		result.add(maintenanceId);
		// ステータスのチェック結果
		result.addAll(checkStatus(maintenanceInfo, facilityId));
		// イベントのチェック結果
		result.addAll(checkEvent(maintenanceInfo, facilityId));
		// 通知のチェック結果
		result.addAll(checkNotify(maintenanceInfo, facilityId));
		ret.add(result);
		return ret;
	}
	/**
	 * ステータスの結果をリストで返却する
	 * @param maintenanceInfo 対応障害情報
	 * @param facilityId　ファシリティID
	 * @return ArrayList<String>
	 */
	protected ArrayList<String>  checkStatus(
			MaintenanceInfoDataImp maintenanceInfo,
			String facilityId){

		// "-" means not checked. The other outcomes are "NG" or a formatted date, and they appear
		// only for a valid setting that has a notify type 0 relation.
		ArrayList<String> ret = new ArrayList<String>();
		String result = "-";

		// バリデーションがfalseの場合
		if (maintenanceInfo.getValid_flg().intValue() == 0) {
			// すべて"-"で返却する
			ret.add(result);
			return ret;
		}

		// ステータス通知IDの取得
		String statusNotifyId = null;
		// Only the first relation with notify type 0 is used. The collection is read by index
		// through a cast, so it must be an ArrayList.
		if(maintenanceInfo.getNotifyId()!=null){
			Collection notifyRelationCollection = maintenanceInfo.getNotifyId();
			for( int i = 0; i < notifyRelationCollection.size();i++ ){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)((ArrayList) notifyRelationCollection).get(i);
				if(notifyRelation.getNotifyType().intValue() == 0){
					statusNotifyId = notifyRelation.getNotifyId();
					break;
				}
			}
		}
		// Once a type 0 relation exists the answer starts as "NG". It becomes the generation date
		// of the first status whose monitor ID equals the maintenance ID, formatted in the default
		// locale's date-time style. If no status matches, it stays "NG".
		if(statusNotifyId != null){
			// ステータス通知が設定されている場合
			// 初期状態に設定
			result = "NG";
			// Statuses are fetched for the facility passed in, which createCheckResult fixes to
			// INTERNAL.
			ArrayList statusList = EjbConnectionManager.getConnectionManager().getStatus(facilityId);
			for(StatusInfoData statusInfo : (ArrayList<StatusInfoData>)statusList){
				// ステータス情報リストから対応障害IDと一致するステータスを取得
				if(statusInfo.getMonitorId().compareTo(maintenanceInfo.getMaintenance_id())==0){
					result = DateFormat.getDateTimeInstance().format(statusInfo.getGenerationDate());
					// 期限切れ時の抑制判定確認
					if (statusInfo.getExpirationFlg() != null
							&& statusInfo.getExpirationFlg().intValue() != 10) {

					} else {
						result = DateFormat.getDateTimeInstance().format(statusInfo.getGenerationDate());
					}
					// Stops at the first match, so any later status with the same ID is not
					// considered.
					break;
				}
			}
		}else{
			// ステータス通知が設定されていない場合、"-"を設定
			result = "-";
		}
		ret.add(result);
		return ret;

	}
	/**
	 * イベントの結果をリストで返却する
	 * @param maintenanceInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkEvent(MaintenanceInfoDataImp maintenanceInfo,String facilityId){
		// Four columns in the fixed order of the priorities queried below.
		ArrayList<String> ret = new ArrayList<String>();
		// 返却の初期状態を設定
		String resultCritical = "-";

		String resultWarn = "-";

		String resultInfo = "-";

		String resultUnknown = "-";

		// バリデーションがfalseの場合
		if (maintenanceInfo.getValid_flg().intValue() == 0) {
			// すべて"-"で返却する
			ret.add(resultCritical);
			ret.add(resultWarn);
			ret.add(resultInfo);
			ret.add(resultUnknown);
			return ret;
		}

		// イベント通知IDの取得
		String eventNotifyId = null;
		// Only the first relation with notify type 1 decides whether events are checked at all.
		// Without one, all four columns stay "-".
		if(maintenanceInfo.getNotifyId()!=null){
			Collection notifyRelationCollection = maintenanceInfo.getNotifyId();
			for( int i = 0; i < notifyRelationCollection.size();i++ ){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)((ArrayList) notifyRelationCollection).get(i);
				if(notifyRelation.getNotifyType().intValue() == 1){
					eventNotifyId = notifyRelation.getNotifyId();
					break;
				}
			}
		}
		// The priorities are queried in the order 3, 2, 0, 1, which fixes the column order. Each
		// call fetches the event list again, so one setting costs four remote event queries over
		// the fromDate to toDate window.
		if(eventNotifyId != null){
			// イベント通知が設定されている場合、Priority別の存在確認を実行（通知の抑制条件を判定用イベント発生結果を他のものも取得）
			resultCritical = checkEventByPriority(maintenanceInfo,facilityId,3,this.fromDate,this.toDate);
			resultWarn = checkEventByPriority(maintenanceInfo,facilityId,2,this.fromDate,this.toDate);
			resultInfo = checkEventByPriority(maintenanceInfo,facilityId,0,this.fromDate,this.toDate);
			resultUnknown = checkEventByPriority(maintenanceInfo,facilityId,1,this.fromDate,this.toDate);
		}
		ret.add(resultCritical);
		ret.add(resultWarn);
		ret.add(resultInfo);
		ret.add(resultUnknown);
		return ret;
	}
	/**
	 * Priority別に最新のイベント発生日時を取得する
	 * @param maintenanceInfo
	 * @param facilityId
	 * @param priority
	 * @param fromDate
	 * @param toDate
	 * @return
	 */
	protected String checkEventByPriority(MaintenanceInfoDataImp maintenanceInfo,
			String facilityId,
			int priority,
			Date fromDate,
			Date toDate){
		// An empty string, unlike "-", means events were checked but none matched this ID and
		// priority in the window.
		String result = "";
		// Facility一致のイベント情報を取得
		ArrayList reportInfoList = EjbConnectionManager.getConnectionManager().getEventByPriority(facilityId,fromDate,toDate);
		Date latestDate = null;
		for(ReportEventInfo reportInfo : (ArrayList<ReportEventInfo>) reportInfoList){
			// イベント情報リストをループさせ、IDとPriorityが一致するものをピックアップ
			String monitorId = reportInfo.getMonitorId();
			// stringToType turns the event's priority text into the numeric type that is compared
			// with the priority argument.
			int priorityType = PriorityConstant.stringToType(reportInfo.getPriority());
			if(monitorId.compareTo(maintenanceInfo.getMaintenance_id())==0 && priorityType == priority){
				// The instanceof test is a null check on the kept date. For matching events at
				// 09:00, 11:30 and 10:15 the result is 11:30. An equal timestamp never replaces
				// the kept one, because before is strict.
				if(latestDate instanceof Date){
					// 日付を比較して新しい情報を取得する
					if(latestDate.before(reportInfo.getGenerationDate())){
						latestDate = reportInfo.getGenerationDate();
					}
				}else{
					latestDate = reportInfo.getGenerationDate();
				}
			}
		}
		if(latestDate instanceof Date){
			// Uses the same default-locale date-time style as the status column.
			result = DateFormat.getDateTimeInstance().format(latestDate);
		}
		return result;
	}
	/**
	 * 通知結果の取得
	 * @param maintenanceInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkNotify(MaintenanceInfoDataImp maintenanceInfo,String facilityId){
		// Five columns, filled by notify type 0 to 4 in that order.
		ArrayList<String> ret = new ArrayList<String>();
		// 返却の初期状態を設定
		String resultMail = "-";

		String resultLog = "-";

		String resultStatus = "-";

		String resultCommand = "-";

		String resultJob = "-";

		// バリデーションがfalseの場合
		if (maintenanceInfo.getValid_flg().intValue() == 0) {
			// すべて"-"で返却する
			ret.add(resultMail);
			ret.add(resultLog);
			ret.add(resultStatus);
			ret.add(resultCommand);
			ret.add(resultJob);
			return ret;
		}
		// Every relation is examined. Types 0 to 4 each write one fixed column, from type 0 in the
		// first column to type 4 in the last. A later relation of the same type overwrites an
		// earlier one, and any other type is ignored. A column with no relation stays "-".
		if(maintenanceInfo.getNotifyId()!=null){
			Collection notifyRelationCollection = maintenanceInfo.getNotifyId();
			for( int i = 0; i < notifyRelationCollection.size();i++ ){
				// 通知IDを元に通知情報を取得し、通知種別を判断・フラグ判断を行う
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)((ArrayList) notifyRelationCollection).get(i);
				if(notifyRelation.getNotifyType().intValue() == 0){
					// ステータス通知
					resultMail = checkNotifyInhibit(maintenanceInfo, notifyRelation.getNotifyId(),facilityId);
				}else if(notifyRelation.getNotifyType().intValue() == 1){
					// イベント通知
					resultLog = checkNotifyInhibit(maintenanceInfo, notifyRelation.getNotifyId(),facilityId);
				}else if(notifyRelation.getNotifyType().intValue() == 2){
					// メール通知
					resultStatus = checkNotifyInhibit(maintenanceInfo, notifyRelation.getNotifyId(),facilityId);
				}else if(notifyRelation.getNotifyType().intValue() == 3){
					// ログエスカレーション通知
					resultCommand = checkNotifyInhibit(maintenanceInfo, notifyRelation.getNotifyId(),facilityId);
				}else if(notifyRelation.getNotifyType().intValue() == 4){
					// コマンド通知
					resultJob = checkNotifyInhibit(maintenanceInfo, notifyRelation.getNotifyId(),facilityId);
				}
			}
		}
		// Columns are emitted in notify type order 0, 1, 2, 3, 4.
		ret.add(resultMail);
		ret.add(resultLog);
		ret.add(resultStatus);
		ret.add(resultCommand);
		ret.add(resultJob);
		return ret;
	}

	/**
	 * 通知IDの設定を判断し、抑制の確認を行う
	 * @param maintenanceInfo
	 * @param notifyId
	 * @param facilityId
	 * @return
	 */
	protected String checkNotifyInhibit(MaintenanceInfoDataImp maintenanceInfo, String notifyId,String facilityId){
		// The answer stays "NG" only when inhibition is enabled and no inhibition record with a
		// positive total count exists.
		String ret = "NG";
		// 通知情報を取得
		NotifyInfo notifyInfo = getNotify(notifyId);
		// 抑制区分を確認、trueの場合実行
		if(notifyInfo.getInhibitionFlg().intValue() != 0){
			// 通知抑制情報を取得（ファシリティをキーとし、他は同じ）
			NotifyActionInhibitionInfo notifyInhibitionInfo = EjbConnectionManager.getConnectionManager().getNotifyActionInhibition(maintenanceInfo.getNotifyGroupId(), notifyId,facilityId);
			try{
				// The instanceof test also rejects a null record, which leaves "NG".
				if(notifyInhibitionInfo instanceof NotifyActionInhibitionInfo && notifyInhibitionInfo.getTotalCount() > 0){
					// 抑制情報でまとめた件数取得が一以上の場合、OKを設定
					ret = "OK";
				}
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
				// Ends the process with status 14, as every remote failure in this class does.
				System.exit(14);
			}
		}else{
			// 抑制区分がfalseの場合は、OKを設定
			ret = "OK";
		}
		return ret;
	}

	/**
	 * 通知情報（NotifyInfo）を返却する。
	 * @param notifyId
	 * @return
	 */
	protected NotifyInfo getNotify(String notifyId){
		// A single remote lookup with no exception handling of its own.
		return EjbConnectionManager.getConnectionManager().getNotifyId(notifyId);
	}
	/**
	 * 対応障害情報（MaintenanceInfoDataImp）を返却する。
	 * @param maintenanceId
	 * @return
	 */
	protected MaintenanceInfoDataImp getMaintenance(String maintenanceId){
		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		MaintenanceInfoDataImp maintenanceInfo = null;
		try {
			// Any exception is logged and the JVM exits with status 14, so checkResult does not
			// carry on with a failed lookup.
			maintenanceInfo = maintenanceController.getMaintenanceInfo(maintenanceId);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return maintenanceInfo;
	}
	/**
	 * スケジュール情報を返却する。
	 * @param string
	 * @return
	 */
	protected ArrayList getSchedule(String string){
		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList scheduleList = null;
		try {
			// The argument is passed straight to the controller's getSchedule, and failures are
			// handled by the same exit with status 14.
			scheduleList = maintenanceController.getSchedule(string);
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return scheduleList;
	}
	/**
	 * 対応障害IDの一覧を返却する。
	 * @return ArrayList
	 */
	protected ArrayList getMaintenanceIdList(){
		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList maintenanceIdList = null;
		try {
			// On success the raw list is returned as is; checkResult expects each element to be a
			// list whose element 0 is an ID.
			maintenanceIdList = maintenanceController.getMaintenanceList();
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult")+ "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return maintenanceIdList;
	}

}
