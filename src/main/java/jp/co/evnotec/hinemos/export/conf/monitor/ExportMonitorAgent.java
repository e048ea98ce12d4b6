/*
 * Exports every agent monitor setting to one CSV file, one row per monitor. exportAgent fetches
 * the list and builds each row through createCsvFormat. That method joins the inherited column
 * groups with the agent-specific columns from createMonitorInfo and createMonitorJudgement. The
 * rows are then sorted and written under the configured export directory. A failed lookup ends the
 * process with status 14 before anything is written.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.hinemosagent.bean.MonitorAgentInfo;
import com.clustercontrol.hinemosagent.ejb.session.MonitorAgentController;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorTruthValueInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * エージェント監視のエクスポートクラス<BR>
 *
 * AGENT.csvにImportMonitorAgentが読み込む列順（基本情報、ルール、ジョブ/ログ転送エージェントの確認、
 * 収集条件、真/偽/失敗時の重要度、通知、アプリケーション、有効/無効）で出力します。
 */
public class ExportMonitorAgent extends ExportMonitor {

	private static Log log = LogFactory.getLog(ExportMonitorAgent.class);

	/**
	 * エージェント監視エクスポート処理
	 */
	public void exportAgent() {
		log.info(Messages.getMsg("Agent.Start", new String[] {Messages.getMsg("ExportTool.Export")}));

		ArrayList<ArrayList<String>> blist = new ArrayList<ArrayList<String>>();
		ArrayList monitorList = this.getAgentList(); //監視項目リストの取得
		if (monitorList instanceof ArrayList) {
			for (MonitorInfo winfo : (ArrayList<MonitorInfo>) monitorList) {
				Object[] args = { winfo.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				blist.add(this.createCsvFormat(winfo)); //CSVフォーマット作成
			}
			// Sorts rows by their first cell, so the file order does not depend on the order the
			// manager returns.
			Collections.sort(blist, new StringListComparator(0));
		}

		// The suffix stays empty unless file.timestamp is "on" in any letter case. In that case
		// the name becomes AGENT_ followed by the local time in yyyyMMdd_HHmmss form.
		String str = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/AGENT" + str + ".csv", blist);

		log.info(Messages.getMsg("Agent.End", new String[] {Messages.getMsg("ExportTool.Export")}));
	}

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
		wlist.addAll(this.createMonitorBlock(winfo)); //収集条件
		wlist.addAll(this.createMonitorJudgement(winfo)); //判定情報
		wlist.addAll(this.createMonitorNotify(winfo)); //通知情報
		// A null application becomes an empty cell, so every row keeps the same column count.
		wlist.add(winfo.getApplication() != null ? winfo.getApplication() : ""); //アプリケーション
		wlist.add(ValidConstant.typeToString(winfo.getValid())); //有効/無効
		return wlist;
	}

	/**
	 * 監視情報（固有情報）のフォーマット作成処理：ジョブ/ログ転送エージェントの確認
	 * @param winfo
	 * @return ArrayList<String>
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo winfo) {
		ArrayList<String> wlist = new ArrayList<String>();
		// When the check info is missing or of another type, a new MonitorAgentInfo supplies the
		// values. The two confirmation columns are still written and later columns keep their
		// positions.
		MonitorAgentInfo ainfo = winfo.getCheckInfo() instanceof MonitorAgentInfo
				? (MonitorAgentInfo) winfo.getCheckInfo() : new MonitorAgentInfo();
		wlist.add(YesNoConstant.typeToString(ainfo.getCheckJobAgent()));
		wlist.add(YesNoConstant.typeToString(ainfo.getCheckLogAgent()));
		return wlist;
	}

	/**
	 * 判定情報（真偽値）のフォーマット作成処理：真の重要度、偽の重要度、失敗時の重要度
	 * @param winfo
	 * @return ArrayList<String>
	 */
	protected ArrayList<String> createMonitorJudgement(MonitorInfo winfo) {
		// Both priorities stay as empty cells when no truth-value entry matches.
		String truePriority = "";
		String falsePriority = "";
		if (winfo.getTruthValueInfo() != null) {
			// Only truth values 1 and 0 are used and any other value is ignored. If two entries
			// share a value, the later one in the list wins.
			for (MonitorTruthValueInfo tinfo : winfo.getTruthValueInfo()) {
				if (tinfo.getTruthValue() == 1) {
					truePriority = PriorityConstant.typeToString(tinfo.getPriority());
				} else if (tinfo.getTruthValue() == 0) {
					falsePriority = PriorityConstant.typeToString(tinfo.getPriority());
				}
			}
		}
		ArrayList<String> wlist = new ArrayList<String>();
		wlist.add(truePriority);
		wlist.add(falsePriority);
		wlist.add(PriorityConstant.typeToString(winfo.getFailurePriority()));
		return wlist;
	}

	/**
	 * エージェント監視リストの検索
	 * @return ArrayList
	 */
	protected ArrayList getAgentList() {
		MonitorAgentController controller = EjbConnectionManager.getConnectionManager().getMonitorAgentController();
		ArrayList wlist = null;
		try {
			wlist = controller.getAgentList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Any exception while reading the list logs the error and exits with status 14, so
			// exportAgent never works from a failed lookup.
			System.exit(14);
		}
		return wlist;
	}
}
