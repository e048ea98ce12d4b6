/*
 * Builds a blank test-case sheet for every maintenance setting, using the same 11-column layout as
 * the result check. Each cell is empty where a result is expected and "-" where none is.
 * exportTestCase loads the id list and fetches each setting through getMaintenance. createTestCase
 * then joins the cells from checkStatus, checkEvent and checkNotify, which read only the setting's
 * own valid flag and notify relations and query nothing else. Rows are sorted on the id column and
 * written under the Testcase.Output.Dir setting.
 */
package jp.co.evnotec.hinemos.test.maintenance;

import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class ExportTestCaseMaintenamce {

	private static Log log = LogFactory.getLog(ExportTestCaseMaintenamce.class);


	/**
	 * Same flow as checkResult, except that each row holds expected-cell markers rather than
	 * results taken from the manager.
	 */
	public void exportTestCase() {
		log.info("[" + Messages.getMsg("ExportTestCase") + "] "
				+ Messages.getMsg("TestTool.Maintenance.Start"));

		ArrayList<ArrayList<String>> allResultList = new ArrayList<ArrayList<String>>();

		// メンテナンス情報をすべて読み込む
		ArrayList maintenanceIdList = getMaintenanceIdList();

		// A null id list skips the loop and the sort, and a CSV with no rows is still written.
		if (maintenanceIdList instanceof ArrayList) {
			for (ArrayList<String> idList : (ArrayList<ArrayList<String>>) maintenanceIdList) {
				Object[] outMsgArgs = { idList.get(0) };
				log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.MaintenanceID", outMsgArgs));
				MaintenanceInfoDataImp maintenance = getMaintenance(idList.get(0));
				ArrayList<ArrayList<String>> resultList = createTestCase(maintenance);

				allResultList.addAll(resultList);
			}

			// 結果をソートする
			Collections.sort(allResultList, new StringListComparator(0));
		}

		// ファイルにCSVを出力
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The time-stamped name (yyyyMMdd_HHmmss) keeps runs in different seconds from overwriting
		// each other.
		WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir")
				+ "/MAINTENANCE_"
				+ sdf.format(new Date())
				+ ".csv", allResultList);

		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.Maintenance.End"));
	}

	/**
	 * メンテナンス情報からテストケースを作成する<BR>
	 *
	 */
	public ArrayList<ArrayList<String>> createTestCase(MaintenanceInfoDataImp maintenance) {
		// The row always has 11 cells: id, 1 status cell, 4 event cells and 5 notify cells,
		// matching the columns of the result check.
		ArrayList<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
		ArrayList<String> resultLine = new ArrayList<String>();

		// メンテナンスIDを保存
		resultLine.add(maintenance.getMaintenance_id());

		// ステータスのチェックを行う
		resultLine.addAll(checkStatus(maintenance));

		// イベントのチェックを行う
		resultLine.addAll(checkEvent(maintenance));

		// 通知（ステータス変更）のチェックを行う
		resultLine.addAll(checkNotify(maintenance));

		resultList.add(resultLine);

		return resultList;
	}

	/**
	 * ステータスのチェックを行う<BR>
	 *
	 */
	protected ArrayList<String> checkStatus(MaintenanceInfoDataImp maintenance) {
		ArrayList<String> resultLine = new ArrayList<String>();
		String recStatus = "-";

		// 有効・無効フラグ 1:有効の場合
		if (maintenance.getValid_flg() == 1) {

			// 通知リストからステータスの通知IDを探す
			String statusNotifyId = null;

			if (maintenance.getNotifyId() != null) {

				ArrayList notifyRelationList = ((ArrayList) maintenance.getNotifyId());

				for (int i = 0; i < notifyRelationList.size(); i++) {
					NotifyRelationInfo notifyRelation = (NotifyRelationInfo) notifyRelationList.get(i);
					if (notifyRelation.getNotifyType() == 0) {
						statusNotifyId = notifyRelation.getNotifyId();
						break;
					}
				}
			}


			// An empty cell marks a status result the tester is expected to fill in.
			if (statusNotifyId != null) {
				// 通知Idがnullでない場合
				recStatus = "";
			}
		}

		resultLine.add(recStatus);

		return resultLine;
	}

	/**
	 * イベントのチェックを行う<BR>
	 *
	 */
	protected ArrayList<String> checkEvent(MaintenanceInfoDataImp maintenance) {
		ArrayList<String> resultLine = new ArrayList<String>();
		String recUnknownEvent = "-";
		String recCriticalEvent = "-";
		String recInfomationEvent = "-";
		String recWarnEvent = "-";

		// 有効・無効フラグ 1:有効の場合
		if (maintenance.getValid_flg() == 1) {

			// 通知リストからイベントの通知IDを探す
			String eventNotifyId = null;

			if (maintenance.getNotifyId() != null) {

				ArrayList notifyRelationList = ((ArrayList) maintenance.getNotifyId());

				for (int i = 0; i < notifyRelationList.size(); i++) {
					NotifyRelationInfo notifyRelation = (NotifyRelationInfo) notifyRelationList.get(i);
					if (notifyRelation.getNotifyType() == 1) {
						eventNotifyId = notifyRelation.getNotifyId();
						break;
					}
				}
			}


			// One type-1 relation marks all four priority cells at once, matching the four event
			// queries the result check makes for that relation.
			if (eventNotifyId != null) {
				// 通知Idがnullでない場合
				recUnknownEvent = "";

				recCriticalEvent = "";

				recInfomationEvent = "";

				recWarnEvent = "";
			}
		}

		resultLine.add(recUnknownEvent);
		resultLine.add(recCriticalEvent);
		resultLine.add(recInfomationEvent);
		resultLine.add(recWarnEvent);

		return resultLine;
	}

	/**
	 * 通知（ステータス変更）のチェックを行う<BR>
	 *
	 */
	protected ArrayList<String> checkNotify(MaintenanceInfoDataImp maintenance) {
		ArrayList<String> resultLine = new ArrayList<String>();

		String recUnknownNotify = "-";
		String recCriticalNotify = "-";
		String recInfomationNotify = "-";
		String recWarnNotify = "-";
		String recStatusNotify = "-";

		// 有効・無効フラグ 1:有効の場合
		if (maintenance.getValid_flg() == 1) {

			// 通知リストから通知IDを探す
			if (maintenance.getNotifyId() != null) {

				ArrayList notifyRelationList = ((ArrayList) maintenance.getNotifyId());

				// Every relation is visited, and a relation of type 0 to 4 blanks its own cell.
				// Any other type leaves every cell untouched.
				for (int i = 0; i < notifyRelationList.size(); i++) {
					NotifyRelationInfo notifyRelation = (NotifyRelationInfo) notifyRelationList.get(i);

					if (notifyRelation.getNotifyType() == 0) {
						// ステータスの場合
						recStatusNotify = "";
					} else if (notifyRelation.getNotifyType() == 1) {
						recUnknownNotify = "";
					} else if (notifyRelation.getNotifyType() == 2) {
						recCriticalNotify = "";
					} else if (notifyRelation.getNotifyType() == 3) {
						recInfomationNotify = "";
					} else if (notifyRelation.getNotifyType() == 4) {
						recWarnNotify = "";
					}
				}
			}
		}

		// 通知種別の順に出力
		resultLine.add(recStatusNotify);
		// The output order is type 0 through 4, the same as in the result check.
		resultLine.add(recUnknownNotify);
		resultLine.add(recCriticalNotify);
		resultLine.add(recInfomationNotify);
		resultLine.add(recWarnNotify);

		return resultLine;
	}


	/**
	 * These failures are logged and exit with 14, as in the other lookups.
	 */
	protected MaintenanceInfoDataImp getMaintenance(String maintenanceId) {

		MaintenanceController com = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		MaintenanceInfoDataImp ret = null;
		try {
			ret = com.getMaintenanceInfo(maintenanceId);
		} catch (RemoteException e) {
			// AccessException is a subclass of RemoteException, but its branch is empty, so it is
			// logged and exits like any other RemoteException.
			if (e instanceof AccessException) {
				// 認証エラー
			}
			log.error("[" + Messages.getMsg("ExportTestCase") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		} catch (FinderException e) {
			// 取得に失敗した。
			log.error("[" + Messages.getMsg("ExportTestCase") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		} catch (NamingException e) {
			// ネームサービスエラー
			log.error("[" + Messages.getMsg("ExportTestCase") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		} catch (CreateException e) {
			// 生成に失敗
			log.error("[" + Messages.getMsg("ExportTestCase") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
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
		} catch (Exception e) {

			log.error("[" + Messages.getMsg("ExportTestCase") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

	/**
	 * Any exception is logged and ends the JVM with code 14. On success, each element's entry 0 is
	 * used as a maintenance id.
	 */
	protected ArrayList getMaintenanceIdList() {

		MaintenanceController com = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		ArrayList ret = null;
		try {
			ret = com.getMaintenanceList();
		} catch (Exception e) {

			log.error("[" + Messages.getMsg("ExportTestCase") + "] "
					+ Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}
}
