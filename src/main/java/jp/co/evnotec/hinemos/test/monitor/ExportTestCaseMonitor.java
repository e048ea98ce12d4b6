/*
 * Builds an expected-results sheet with the same row layout as the check side: monitor ID,
 * facility ID, one status column, four event columns and five notification columns. createTestCase
 * expands the setting's facility into nodes, then takes the columns from checkStatus, checkEvent
 * and checkNotify in that order. Those three read only the setting, and getNodeList is the only
 * repository call. A column is '' where a result is to be filled in and '-' where no notification
 * is expected. writeTestCase runs this over a list of settings, sorts the rows and writes one
 * timestamped CSV file.
 */
package jp.co.evnotec.hinemos.test.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.repository.ejb.session.RepositoryController;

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

public class ExportTestCaseMonitor {

	private static Log log = LogFactory.getLog(ExportTestCaseMonitor.class);

	/**
	 * Every row has 12 columns, one row per node from getFacilityIdList, so a scope with no
	 * execution targets adds no rows.
	 */
	public ArrayList<ArrayList<String>> createTestCase(MonitorInfo monitorInfo) {

		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

		ArrayList<String> monitorIdList = new ArrayList<String>();

		// 対象スコープが特定ノードの場合、一覧に追加
		// 対象スコープがスコープの場合、同一スコープ内のノードを追加
		monitorIdList.addAll(getFacilityIdList(monitorInfo));

		for (String facilityId : monitorIdList) {
			ArrayList<String> item = new ArrayList<String>();
			item.add(monitorInfo.getMonitorId());
			item.add(facilityId);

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

		// A block value of 0 resolves through the repository; any other value keeps the facility
		// ID with no remote call.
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

		// Only valid == 1 counts as enabled here, so any other value, not just 0, leaves '-'.
		if(monitorInfo.getValid() == 1){
			// 設定からステータス通知IDを読み取る
			String notifyId = null;
			if(monitorInfo.getNotifyId() != null){
				Collection<?> notifyList = monitorInfo.getNotifyId();
				NotifyRelationInfo notifyRelationInfo;
				for(int index = 0; index < notifyList.size(); index++){
					notifyRelationInfo = (NotifyRelationInfo)((ArrayList<?>)notifyList).get(index);
					if(notifyRelationInfo.getNotifyType() == 0){
						notifyId = notifyRelationInfo.getNotifyId();
						break;
					}
				}
			}

			// 通知IDがある場合、ステータスの期待値を空欄にする
			status = "";
			// '' marks a type-0 relation whose value is to be entered later; without such a
			// relation the column stays '-'.
			if(notifyId == null){
				status = "-";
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

		// Same enabled test as checkStatus: any value other than 1 yields four '-'.
		if(monitorInfo.getValid() == 1){
			// 設定からイベント通知IDを読み取る
			String notifyId = null;
			if(monitorInfo.getNotifyId() != null){
				Collection<?> notifyList = monitorInfo.getNotifyId();
				NotifyRelationInfo notifyRelationInfo;
				for(int index = 0; index < notifyList.size(); index++){
					notifyRelationInfo = (NotifyRelationInfo)((ArrayList<?>)notifyList).get(index);
					if(notifyRelationInfo.getNotifyType() == 1){
						notifyId = notifyRelationInfo.getNotifyId();
						break;
					}
				}
			}

			// 通知IDがある場合、イベントの期待値を空欄にする
			info = "";
			// The four columns are all '' or all '-', depending only on whether a type-1 relation
			// exists; no priority is checked.
			warn = "";
			critical = "";
			unknown = "";
			if(notifyId == null){
				info = "-";
				warn = "-";
				critical = "-";
				unknown = "-";
			}
		}

		list.add(info);
		list.add(warn);
		list.add(critical);
		list.add(unknown);
		return list;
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

		if(monitorInfo.getValid() == 1){
			if(monitorInfo.getNotifyId() != null){
				Collection<?> notifyList = monitorInfo.getNotifyId();
				NotifyRelationInfo notifyRelationInfo;
				for(int index = 0; index < notifyList.size(); index++){
					// Each relation of type 0 to 4 blanks its own column, while duplicates and
					// other types change nothing, so the result depends only on which types are
					// present.
					notifyRelationInfo = (NotifyRelationInfo)((ArrayList<?>)notifyList).get(index);
					if(notifyRelationInfo.getNotifyType() == 0){
						email  = "";
					} else if(notifyRelationInfo.getNotifyType() == 1){
						snmp  = "";
					} else if(notifyRelationInfo.getNotifyType() == 2){
						command  = "";
					} else if(notifyRelationInfo.getNotifyType() == 3){
						logescalate  = "";
					} else if(notifyRelationInfo.getNotifyType() == 4){
						cloudnotify  = "";
					}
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
	 * スコープ情報を元に該当するノード情報を取得して返す
	 */
	protected ArrayList<String> getNodeList(String id) {

		RepositoryController controller = EjbConnectionManager.getConnectionManager().getRepositoryController();

		ArrayList<String> nodeList = new ArrayList<String>();
		try {
			// On any repository exception the process logs under the ExportTestCase label and
			// exits with code 14.
			if(controller.isNode(id)){
				// 対象IDがノードの場合、対象IDそのものを保持
				nodeList.add(id);
			} else {
				// 対象IDがスコープの場合、配下のノードIDを保持
				nodeList.addAll(controller.getExecTargetFacilityIdList(id));
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("ExportTestCase") + "] " +  Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return nodeList;
	}

	/**
	 * 監視設定の一覧からテストケースを作成し、Testcase.Output.Dirに「種別_日時.csv」で出力する。
	 * @param kind 出力ファイルの種別名
	 * @param label 開始・終了メッセージのキー（label.Start、label.End）
	 * @param monitorList 監視設定の一覧
	 */
	protected void writeTestCase(String kind, String label, ArrayList<? extends MonitorInfo> monitorList) {
		// The '.Start' and '.End' messages for the label each get one empty argument.
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg(label + ".Start", new String[]{""}));
		ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		// The instanceof check is false only for a null list; row building is then skipped and a
		// CSV with no rows is still written.
		if (monitorList instanceof ArrayList) {
			for (MonitorInfo monitorInfo : monitorList) {
				log.info("[" + Messages.getMsg("ExportTestCase") + "] "
						+ Messages.getMsg("TestTool.MonitorID", new Object[]{monitorInfo.getMonitorId()}));
				lines.addAll(createTestCase(monitorInfo));
			}
			// Collections.sort is stable, so the second sort decides the final order and the first
			// only breaks its ties; swapping the two calls changes which key dominates.
			Collections.sort(lines, new StringListComparator(1));
			Collections.sort(lines, new StringListComparator(0));
		}
		// The file name is the configured Testcase.Output.Dir, then the kind, '_', the local time
		// as yyyyMMdd_HHmmss and '.csv'; two runs of the same kind in the same second get the same
		// name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir") + "/" + kind + "_" + sdf.format(new Date()) + ".csv", lines);
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg(label + ".End", new String[]{""}));
	}
}
