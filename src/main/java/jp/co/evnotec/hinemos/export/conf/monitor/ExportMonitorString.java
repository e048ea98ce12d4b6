/*
 * Builds the CSV rows shared by string monitors. createCsvFormat makes one settings row from the
 * inherited column groups plus the subclass's createMonitorInfo columns. createMonitorJudgement
 * makes one row per string rule, keyed by monitor ID and order number. Subclasses fetch the
 * monitors and write the files, while getString keeps optional values as empty cells instead of
 * null.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ProcessConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorStringValueInfo;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.util.ArrayList;

/**
 * 文字列監視のエクスポート基底クラス<BR>
 *
 * 監視設定は1行（基本情報、ルール、固有情報、通知、アプリケーション、失敗時の重要度、有効/無効）、
 * 判定情報は順序ごとに1行（ImportMonitorStringが読み込む列順）で出力します。
 */
public class ExportMonitorString extends ExportMonitor {

	/**
	 * CSVファイルのフォーマット作成処理
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createCsvFormat(MonitorInfo winfo) {
		ArrayList<String> wlist = new ArrayList<String>();
		wlist.addAll(this.createMonitorBase(winfo)); //監視情報（基本情報）
		wlist.addAll(this.createMonitorRule(winfo)); //監視ルール情報
		wlist.addAll(this.createMonitorInfo(winfo)); //監視情報（固有情報）
		wlist.addAll(this.createMonitorNotify(winfo)); //通知情報
		wlist.add(getString(winfo.getApplication())); //アプリケーション
		wlist.add(PriorityConstant.typeToString(winfo.getFailurePriority())); //失敗時の重要度
		wlist.add(ValidConstant.typeToString(winfo.getValid())); //有効/無効
		return wlist;
	}

	/**
	 * 判定情報（文字列）のフォーマット作成処理<BR>
	 * 列は監視項目ID、順序、説明、パターン、処理種別、通知(種別0～4)、重要度、メッセージID、メッセージ、有効/無効。
	 * @param winfo
	 * @return 判定情報ごとの行
	 */
	protected ArrayList<ArrayList<String>> createMonitorJudgement(MonitorInfo winfo) {
		ArrayList<ArrayList<String>> rlist = new ArrayList<ArrayList<String>>();
		// A monitor with no rule list yields no rule rows rather than an error.
		if (winfo.getStringValueInfo() == null) {
			return rlist;
		}
		for (MonitorStringValueInfo sinfo : winfo.getStringValueInfo()) {
			ArrayList<String> wlist = new ArrayList<String>();
			wlist.add(winfo.getMonitorId());
			wlist.add(String.valueOf(sinfo.getOrderNo()));
			wlist.add(getString(sinfo.getDescription()));
			wlist.add(getString(sinfo.getPattern()));
			wlist.add(ProcessConstant.typeToString(sinfo.getProcessType()));
			// Five fixed slots, one per notify type 0 to 4, keep every rule row the same width.
			// For example, a relation of type 2 lands in the third slot, which is the eighth cell
			// of the row, and slots without a relation stay empty.
			String[] notifies = { "", "", "", "", "" };
			if (sinfo.getNotifyId() != null) {
				for (Object relation : sinfo.getNotifyId()) {
					NotifyRelationInfo rinfo = (NotifyRelationInfo) relation;
					// Types outside 0 to 4 are dropped, and a later relation of the same type
					// overwrites an earlier one.
					if (rinfo.getNotifyType() >= 0 && rinfo.getNotifyType() < notifies.length) {
						notifies[rinfo.getNotifyType()] = rinfo.getNotifyId();
					}
				}
			}
			for (String notifyId : notifies) {
				wlist.add(notifyId);
			}
			wlist.add(PriorityConstant.typeToString(sinfo.getPriority()));
			wlist.add(getString(sinfo.getMessageId()));
			wlist.add(getString(sinfo.getMessage()));
			// The boolean valid flag is first mapped to the yes/no type constants so it is written
			// through YesNoConstant's text.
			wlist.add(YesNoConstant.typeToString(sinfo.getValidFlg() ? YesNoConstant.TYPE_YES : YesNoConstant.TYPE_NO));
			rlist.add(wlist);
		}
		return rlist;
	}

	/**
	 * nullを空文字にします。
	 */
	protected String getString(String str) {
		return str != null ? str : "";
	}
}
