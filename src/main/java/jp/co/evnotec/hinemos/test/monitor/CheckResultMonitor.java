/*
 * Builds CSV rows of monitor test results, one row per facility a monitor setting covers.
 * writeCheckResult walks a list of monitor settings and calls createCheckResult for each one.
 * createCheckResult gets the facilities from getFacilityIdList: the configured facility alone for
 * a block monitor, otherwise the nodes that getNodeList resolves through the repository. Each row
 * holds the monitor ID, the facility ID, one status column, four event columns and five
 * notification columns. The rows are sorted and written to Check.Output.Dir. The constructor's
 * fromDate and toDate bound the event search, and remote failures end the process with exit status
 * 14.
 */
package jp.co.evnotec.hinemos.test.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;
import com.clustercontrol.repository.ejb.session.RepositoryController;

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
 * 監視情報から監視試験結果を生成する
 */
public class CheckResultMonitor {
	// 試験開始日
	private Date fromDate;
	// 試験終了日
	private Date toDate;
	// ロガー
	private static Log log = LogFactory.getLog(CheckResultMonitor.class);

	/**
	 * 監視情報から監視試験結果を生成する
	 * @param fromDate
	 * @param toDate
	 */
	public CheckResultMonitor(Date fromDate, Date toDate){
		// Both dates are read only by checkEvent, which passes them as the event search window;
		// the status and notification checks ignore them.
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	/**
	 * チェック結果を生成する。
	 * チェック結果のリストを返却する
	 * @param monitorInfo
	 * @return ArrayList<ArrayList<String>>
	 */
	public ArrayList<ArrayList<String>> createCheckResult(MonitorInfo monitorInfo){

		ArrayList<ArrayList<String>> ret = new ArrayList<ArrayList<String>>();

		// ノードの場合はノードのみを設定し、配下ノードが含まれている場合はさらに配下を取得
		ArrayList<String> facilityIdList = new ArrayList<String>();
		// If the facility list is empty, the loop never runs and this monitor contributes no rows.
		facilityIdList.addAll(getFacilityIdList(monitorInfo));
		// 取得した結果をもとに確認
		for(String facilityId : facilityIdList){
			ArrayList<String> result = new ArrayList<String>();
			// 設定固定値
			String monitorId = monitorInfo.getMonitorId();
			// Each row has twelve cells: monitor ID, facility ID, 1 status, 4 event and 5
			// notification columns. An invalid monitor gets "-" in all ten check columns.
			result.add(monitorId);
			result.add(facilityId);
			// ステータスのチェック結果
			result.addAll(checkStatus(monitorInfo, facilityId));
			// イベントのチェック結果
			result.addAll(checkEvent(monitorInfo, facilityId));
			// 通知のチェック結果
			result.addAll(checkNotify(monitorInfo, facilityId));
			ret.add(result);
		}
		return ret;

	}
	/**
	 * ファシリティリストを取得する
	 * @param monitorInfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> getFacilityIdList(MonitorInfo monitorInfo){
		ArrayList<String> facilityIdList = new ArrayList<String>();
		// A non-zero monitorBlock keeps the configured facility ID as the only entry, without
		// asking the repository, even when it is a scope. Zero expands it through getNodeList.
		if(monitorInfo.getMonitorBlock()!=0){
			// ブロック監視の場合
			facilityIdList.add(monitorInfo.getFacilityId());
		}else{
			// 非ブロック監視の場合
			facilityIdList.addAll(getNodeList(monitorInfo.getFacilityId()));
		}
		return facilityIdList;
	}

	/**
	 * ステータスの結果をリストで返却する
	 * @param monitorInfo 監視情報
	 * @param facilityId　ファシリティID
	 * @return ArrayList<String>
	 */
	protected ArrayList<String>  checkStatus(MonitorInfo monitorInfo,String facilityId){
		ArrayList<String> ret = new ArrayList<String>();
		String result = "-";

		// バリデーションがfalseの場合
		if (monitorInfo.getValid() == 0) {
			// すべて"-"で返却する
			ret.add(result);
			return ret;
		}

		// ステータス通知IDの取得
		String statusNotifyId = null;
		// Only the first relation with notify type 0 counts, and the collection must be an
		// ArrayList because it is read by index through a cast.
		if(monitorInfo.getNotifyId()!=null){
			Collection notifyRelationCollection = monitorInfo.getNotifyId();
			for( int i = 0; i < notifyRelationCollection.size();i++ ){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)((ArrayList) notifyRelationCollection).get(i);
				if(notifyRelation.getNotifyType().intValue() == 0){
					statusNotifyId = notifyRelation.getNotifyId();
					break;
				}
			}
		}
		// With a type 0 relation the answer starts as "NG". It becomes the default-locale
		// date-time of the first status for this facility whose monitor ID matches. If no status
		// matches, it stays "NG".
		if(statusNotifyId != null){

			// ステータス通知が設定されている場合
			// 初期状態に設定
			result = "NG";

			// Statuses are fetched separately for each facility row, so each node is judged on its
			// own.
			ArrayList statusList = EjbConnectionManager.getConnectionManager().getStatus(facilityId);
			for(StatusInfoData statusInfo : (ArrayList<StatusInfoData>)statusList){
				// ステータス情報リストから監視IDと一致するステータスを取得
				if(statusInfo.getMonitorId().compareTo(monitorInfo.getMonitorId())==0){
					result = DateFormat.getDateTimeInstance().format(statusInfo.getGenerationDate());
					// 期限切れ時の抑制判定確認
					if (statusInfo.getExpirationFlg() != null
							&& statusInfo.getExpirationFlg().intValue() != 10) {

					} else {
						result = DateFormat.getDateTimeInstance().format(statusInfo.getGenerationDate());
					}
					// The first match wins; later statuses with the same monitor ID are ignored.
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
	 * @param monitorInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkEvent(MonitorInfo monitorInfo,String facilityId){
		ArrayList<String> ret = new ArrayList<String>();
		// 返却の初期状態を設定
		String resultCritical = "-";

		String resultWarn = "-";

		String resultInfo = "-";

		String resultUnknown = "-";

		// バリデーションがfalseの場合
		if (monitorInfo.getValid() == 0) {
			// すべて"-"で返却する
			ret.add(resultCritical);
			ret.add(resultWarn);
			ret.add(resultInfo);
			ret.add(resultUnknown);

			return ret;
		}

		// イベント通知IDの取得
		String eventNotifyId = null;
		// Only the first notify type 1 relation decides whether events are checked; without one,
		// all four columns stay "-".
		if(monitorInfo.getNotifyId()!=null){
			Collection notifyRelationCollection = monitorInfo.getNotifyId();
			for( int i = 0; i < notifyRelationCollection.size();i++ ){
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)((ArrayList) notifyRelationCollection).get(i);
				if(notifyRelation.getNotifyType().intValue() == 1){
					eventNotifyId = notifyRelation.getNotifyId();
					break;
				}
			}
		}
		// Priorities 3, 2, 0, 1 fix the column order, and each call is its own remote event query,
		// so each facility row costs four queries.
		if(eventNotifyId != null){

			// イベント通知が設定されている場合、Priority別の存在確認を実行（通知の抑制条件を判定用イベント発生結果を他のものも取得）
			resultCritical = checkEventByPriority(monitorInfo,facilityId,3,this.fromDate,this.toDate);
			resultWarn = checkEventByPriority(monitorInfo,facilityId,2,this.fromDate,this.toDate);
			resultInfo = checkEventByPriority(monitorInfo,facilityId,0,this.fromDate,this.toDate);
			resultUnknown = checkEventByPriority(monitorInfo,facilityId,1,this.fromDate,this.toDate);
		}
		ret.add(resultCritical);
		ret.add(resultWarn);
		ret.add(resultInfo);
		ret.add(resultUnknown);
		return ret;
	}
	/**
	 * Priority別の結果を取得する
	 * @param monitorInfo
	 * @param facilityId
	 * @param priority
	 * @param fromDate
	 * @param toDate
	 * @return
	 */
	protected String checkEventByPriority(MonitorInfo monitorInfo,
			String facilityId,
			int priority,
			Date fromDate,
			Date toDate){
		// An empty string means events were searched but none matched; "-" means they were not
		// searched.
		String result = "";
		// Facility一致のイベント情報を取得
		ArrayList reportInfoList = EjbConnectionManager.getConnectionManager().getEventByPriority(facilityId,fromDate,toDate);
		Date latestDate = null;
		for(ReportEventInfo reportInfo : (ArrayList<ReportEventInfo>) reportInfoList){
			// イベント情報リストをループさせ、IDとPriorityが一致するものをピックアップ
			String monitorId = reportInfo.getMonitorId();
			int priorityType = PriorityConstant.stringToType(reportInfo.getPriority());
			if(monitorId.compareTo(monitorInfo.getMonitorId())==0 && priorityType == priority){
				// A null test on the kept date. For matching events at 08:00 and 08:45 the result
				// is 08:45. A tie keeps the first one seen, since before is strict.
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
			result = DateFormat.getDateTimeInstance().format(latestDate);
		}
		return result;
	}

	/**
	 * 通知結果の取得する
	 * @param monitorInfo
	 * @param facilityId
	 * @return
	 */
	protected ArrayList<String> checkNotify(MonitorInfo monitorInfo,String facilityId){

		ArrayList<String> ret = new ArrayList<String>();
		// 返却の初期状態を設定
		String resultMail = "-";

		String resultLog = "-";

		String resultStatus = "-";

		String resultCommand = "-";

		String resultJob = "-";

		// バリデーションがfalseの場合
		if (monitorInfo.getValid() == 0) {
			// すべて"-"で返却する
			ret.add(resultMail);
			ret.add(resultLog);
			ret.add(resultStatus);
			ret.add(resultCommand);
			ret.add(resultJob);

			return ret;
		}
		// Every relation is examined. Notify types 0 to 4 each fill one fixed column in that
		// order, a later relation of the same type overwrites an earlier one, and other types
		// leave the columns at "-".
		if(monitorInfo.getNotifyId()!=null){
			Collection notifyRelationCollection = monitorInfo.getNotifyId();
			for( int i = 0; i < notifyRelationCollection.size();i++ ){
				// 通知IDを元に通知情報を取得し、通知種別を判断・フラグ判断を行う
				NotifyRelationInfo notifyRelation = (NotifyRelationInfo)((ArrayList) notifyRelationCollection).get(i);
				if(notifyRelation.getNotifyType().intValue() == 0){
					// ステータス通知
					resultMail = checkNotifyInhibit(monitorInfo, notifyRelation.getNotifyId(),facilityId);
				}
				else if(notifyRelation.getNotifyType().intValue() == 1){
					// イベント通知
					resultLog = checkNotifyInhibit(monitorInfo, notifyRelation.getNotifyId(),facilityId);
				}
				else if(notifyRelation.getNotifyType().intValue() == 2){
					// メール通知
					resultStatus = checkNotifyInhibit(monitorInfo, notifyRelation.getNotifyId(),facilityId);
				}
				else if(notifyRelation.getNotifyType().intValue() == 3){
					// ログエスカレーション通知
					resultCommand = checkNotifyInhibit(monitorInfo, notifyRelation.getNotifyId(),facilityId);
				}
				else if(notifyRelation.getNotifyType().intValue() == 4){
					// コマンド通知
					resultJob = checkNotifyInhibit(monitorInfo, notifyRelation.getNotifyId(),facilityId);
				}
			}
		}
		ret.add(resultMail);
		ret.add(resultLog);
		ret.add(resultStatus);
		ret.add(resultCommand);
		ret.add(resultJob);
		return ret;

	}

	/**
	 * 通知IDの設定を判断し、抑制の確認を行う
	 * @param monitorInfo
	 * @param notifyId
	 * @param facilityId
	 * @return
	 */
	protected String checkNotifyInhibit(MonitorInfo monitorInfo, String notifyId,String facilityId){
		// The answer stays "NG" only when inhibition is enabled and no record with a positive
		// total count is found.
		String ret = "NG";
		// 通知情報を取得
		NotifyInfo notifyInfo = getNotify(notifyId);
		// 抑制区分を確認、trueの場合実行
		if(notifyInfo.getInhibitionFlg().intValue() != 0){
			// 通知抑制情報を取得（ファシリティをキーとし、他は同じ）
			NotifyActionInhibitionInfo notifyInhibitionInfo = EjbConnectionManager.getConnectionManager().getNotifyActionInhibition(monitorInfo.getNotifyGroupId(), notifyId,facilityId);
			try{
				// The instanceof test also treats a null record as "NG". A RemoteException from
				// getTotalCount ends the process.
				if(notifyInhibitionInfo instanceof NotifyActionInhibitionInfo && notifyInhibitionInfo.getTotalCount() > 0){
					// 抑制情報でまとめた件数取得が一以上の場合、OKを設定
					ret = "OK";
				}
			} catch (RemoteException e) {
				log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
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
		// A single remote lookup with no exception handling here.
		return EjbConnectionManager.getConnectionManager().getNotifyId(notifyId);
	}
	/**
	 * リポジトリから、該当ファシリティが存在するノードを取得する
	 * @param facilityId
	 * @return ArrayList
	 */
	protected ArrayList<String> getNodeList(String facilityId){

		RepositoryController repositoryController =
			EjbConnectionManager.getConnectionManager().getRepositoryController();
		ArrayList<String> facilityList = new ArrayList<String>();
		// ファシリティータイプを検索
		try {
			// 該当ファシリティーがノードの場合
			if(repositoryController.isNode(facilityId)){
				// ノードのみの場合
				facilityList.add(facilityId);
			}else{
				// スコープの場合は配下のファシリティーIDを取得
				ArrayList<String> nodeIdList = repositoryController.getExecTargetFacilityIdList(facilityId);
				// If the repository returns null here, addAll throws inside the try, and the catch
				// below logs it and exits with status 14.
				facilityList.addAll(nodeIdList);
			}

		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			// Any repository failure ends the process with status 14, so callers never receive a
			// partial list.
			System.exit(14);
		}
		return facilityList;

	}

	/**
	 * 監視設定の一覧から監視試験結果を作成し、Check.Output.Dirに「種別_日時.csv」で出力する。
	 * @param kind 出力ファイルの種別名
	 * @param label 開始・終了メッセージのキー（label.Start、label.End）
	 * @param monitorList 監視設定の一覧
	 */
	protected void writeCheckResult(String kind, String label, ArrayList<? extends MonitorInfo> monitorList) {
		// The start and end messages use the keys label + ".Start" and label + ".End", each
		// formatted with one empty-string argument.
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg(label + ".Start", new String[]{""}));
		ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		// The instanceof test doubles as a null check. A null list skips the loop and the sort,
		// and a CSV with no rows is still written.
		if (monitorList instanceof ArrayList) {
			for (MonitorInfo monitorInfo : monitorList) {
				log.info("[" + Messages.getMsg("CheckResult") + "] "
						+ Messages.getMsg("TestTool.MonitorID", new Object[]{monitorInfo.getMonitorId()}));
				lines.addAll(createCheckResult(monitorInfo));
			}
			// Collections.sort is stable, so sorting by column 1 and then column 0 orders rows by
			// monitor ID and then facility ID. For example (B,n2),(A,n2),(A,n1) becomes
			// (A,n1),(B,n2),(A,n2) after the first sort and (A,n1),(A,n2),(B,n2) after the second.
			Collections.sort(lines, new StringListComparator(1));
			Collections.sort(lines, new StringListComparator(0));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The path is Check.Output.Dir + "/" + kind + "_yyyyMMdd_HHmmss.csv", using the current
		// time to the second, so calls with the same kind within the same second produce the same
		// file name.
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/" + kind + "_" + sdf.format(new Date()) + ".csv", lines);
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg(label + ".End", new String[]{""}));
	}
}
