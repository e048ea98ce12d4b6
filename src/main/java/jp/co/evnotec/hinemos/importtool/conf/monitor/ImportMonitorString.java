/*
 * Holds the rule-building steps shared by string-matching monitor importers. Subclasses load rule
 * rows into monitorRuleInfos. createMonitorJudgement turns the rows for one monitor into
 * MonitorStringValueInfo entries, and createMonitorJudgementNotify builds each entry's
 * notification relations. A notification ID that NotifyUtil does not find ends the process with
 * exit status 20.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ProcessConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorStringValueInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;
import com.clustercontrol.util.Messages;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.NotifyUtil;
import jp.co.evnotec.hinemos.util.SelectArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMonitorString extends ImportMonitor {
	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorString.class);
	
	/** 文字列監視の判定情報リスト */
	protected ArrayList<ArrayList<String>> monitorRuleInfos = null;
	
	/**
	 * 監視条件グループの中の監視条件情報を設定
	 * 
	 * @param value
	 */
	protected void createMonitorJudgement(MonitorInfo value) {
		ArrayList monList = new ArrayList();
		// Rule row layout: cell 0 monitor ID, 1 order number, 2 description, 3 pattern, 4 process
		// type, 5-9 notify IDs, 10 priority, 11 message ID, 12 message, 13 valid flag. With no
		// matching rows, an empty list is still set on value.
		ArrayList<ArrayList<String>> rules = SelectArrayList.select(monitorRuleInfos, 0, value.getMonitorId());
		for (ArrayList list : rules) {
			MonitorStringValueInfo monitor = new MonitorStringValueInfo();

			monitor.setMonitorId(value.getMonitorId());
			monitor.setMonitorTypeId(value.getMonitorTypeId());
			// The order number is set before the notify step, whose group ID is built from the
			// monitor ID and this number. A non-numeric cell throws NumberFormatException, which
			// is not caught here.
			monitor.setOrderNo(Integer.parseInt((String) list.get(1)));

			//監視条件詳細
			String tmp = CheckString.checkLength((String) list.get(2), 256);
			// As with the other text cells, an over-length description only logs a warning, and
			// the checked value is stored.
			if (!tmp.equals(list.get(2))) {
				String[] args = { Messages.getString("description"), "256" };
				log.warn(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
			}
			monitor.setDescription(tmp);

			//パターンマッチ表現
			tmp = CheckString.checkLength((String) list.get(3), 1024);
			if (!tmp.equals(list.get(3))) {
				String[] args = { Messages.getString("pattern.matching.expression"), "1024" };
				log.warn(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
			}
			monitor.setPattern(tmp);

			//処理種別
			monitor.setProcessType(ProcessConstant.stringToType((String) list.get(4)));

			//通知
			createMonitorJudgementNotify(list.subList(5, 10), monitor, value);

			//重要度
			monitor.setPriority(PriorityConstant.stringToType((String) list.get(10)));

			//メッセージID
			tmp = CheckString.checkLength((String) list.get(11), 64);
			if (!tmp.equals(list.get(11))) {
				String[] args = { Messages.getString("message.id"), "64" };
				log.warn(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
			}
			monitor.setMessageId(tmp);

			//メッセージ
			tmp = CheckString.checkLength((String) list.get(12), 256);
			if (!tmp.equals(list.get(12))) {
				String[] args = { Messages.getString("message"), "256" };
				log.warn(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Common.2", args));
			}
			monitor.setMessage(tmp);

			//有効・無効
			monitor.setValidFlg(YesNoConstant.typeToBoolean(YesNoConstant.stringToType((String) list.get(13))));
			monList.add(monitor);
		}
		value.setStringValueInfo(monList);
	}
	
	/**
	 * 監視の対象となる通知情報を設定
	 * 
	 * @param list
	 * @param monitor
	 * @param value
	 */
	protected void createMonitorJudgementNotify(List<String> list, MonitorStringValueInfo monitor, MonitorInfo value) {
		//	NotifyRelationInfoIdを作成して設定
		monitor.setNotifyGroupId(NotifyRelationInfo.createNotifyGroupId(instanceToTypeId(value), monitor.getMonitorId(),
				Integer.valueOf(monitor.getOrderNo())));

		// Each non-empty cell among the five becomes one relation that shares the rule's group ID,
		// with a notify type equal to the cell's position; null or empty cells are skipped.
		// Example: the cells a, empty, b, empty, empty give two relations, a with type 0 and b
		// with type 2.
		ArrayList notifyInfos = new ArrayList();
		for (int i = 0; i < 5; i++) {
			if (list.get(i) instanceof String && list.get(i).length() > 0) {
				// An ID that NotifyUtil cannot find stops the whole import with status 20 instead
				// of dropping that relation.
				if (!NotifyUtil.findNotifyId(list.get(i))) {
					String[] args = { monitor.getMonitorId(), list.get(i) };
					log.error(jp.co.evnotec.hinemos.util.Messages.getMsg("ImportTool.Notify.1", args));
					System.exit(20);
				}
				NotifyRelationInfo notifyinfo = new NotifyRelationInfo();
				notifyinfo.setNotifyId(list.get(i));
				notifyinfo.setNotifyGroupId(monitor.getNotifyGroupId());
				notifyinfo.setNotifyFlg(0);
				// 列の位置から通知種別を決定
				if (i == 0) {
					notifyinfo.setNotifyType(0);
				} else if (i == 1) {
					notifyinfo.setNotifyType(1);
				} else if (i == 2) {
					notifyinfo.setNotifyType(2);
				} else if (i == 3) {
					notifyinfo.setNotifyType(3);
				} else if (i == 4) {
					notifyinfo.setNotifyType(4);
				} else if (i == 5) {
					notifyinfo.setNotifyType(5);
				}
				notifyInfos.add(notifyinfo);
			}
		}
		// The list is empty when all five notify cells are blank.
		monitor.setNotifyId(notifyInfos);
	}
	
}
