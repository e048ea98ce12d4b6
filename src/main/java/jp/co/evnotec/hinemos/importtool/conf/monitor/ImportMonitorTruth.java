/*
 * Converts the first three strings of a truth-value monitor's judgement list into severity
 * settings on the given MonitorInfo. Index 0 sets the priority for a true result and index 1 the
 * priority for a false result; each non-empty one becomes a MonitorTruthValueInfo. Index 2 sets
 * the internal-error priority. A null or empty string skips its setting, and a list shorter than
 * three entries makes get throw.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorTruthValueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 真偽値監視設定インポートクラス<BR>
 *
 */
public class ImportMonitorTruth extends ImportMonitor {
	/**
	 * 監視判定情報を作成します<BR>
	 * 
	 * @param monitorJudgement
	 *            監視判定情報
	 * @param monitorInfo
	 *            監視情報
	 */
	@Override
	protected void createMonitorJudgement(List<String> monitorJudgement,
			MonitorInfo monitorInfo) {
		// 真偽値判定情報
		ArrayList<MonitorTruthValueInfo> truthValueInfo = new ArrayList<MonitorTruthValueInfo>();

		// 真値重要度
		if (monitorJudgement.get(0) instanceof String &&
				(monitorJudgement.get(0)).length() > 0) {
			// The detail record takes the monitor ID and type ID from monitorInfo, so those must
			// already be set before this method runs.
			MonitorTruthValueInfo truthtrue = new MonitorTruthValueInfo();
			truthtrue.setMonitorId(monitorInfo.getMonitorId());
			truthtrue.setMonitorTypeId(monitorInfo.getMonitorTypeId());
			truthtrue.setPriority(PriorityConstant.stringToType(monitorJudgement
					.get(0)));
			// Truth value 1 marks the true case. The priority text is converted by
			// PriorityConstant.stringToType.
			truthtrue.setTruthValue(1);
			truthValueInfo.add(truthtrue);
		}

		// 偽値重要度
		if (monitorJudgement.get(1) instanceof String &&
				(monitorJudgement.get(1)).length() > 0) {
			MonitorTruthValueInfo truthfalse = new MonitorTruthValueInfo();
			truthfalse.setMonitorId(monitorInfo.getMonitorId());
			truthfalse.setMonitorTypeId(monitorInfo.getMonitorTypeId());
			truthfalse.setPriority(PriorityConstant.stringToType(monitorJudgement
					.get(1)));
			// Truth value 0 marks the false case, paired with the priority read from index 1.
			truthfalse.setTruthValue(0);
			truthValueInfo.add(truthfalse);
		}
		
		// 内部エラー重要度
		if (monitorJudgement.get(2) instanceof String &&
				(monitorJudgement.get(2)).length() > 0) {
			// This is written directly on monitorInfo, not added as a detail record; when index 2
			// is empty the existing failure priority is left unchanged.
			monitorInfo.setFailurePriority(PriorityConstant.stringToType(monitorJudgement.get(2)));
		}

		// The list is always set, even when empty. If both strings are blank, the monitor ends up
		// with no truth-value entries.
		monitorInfo.setTruthValueInfo(truthValueInfo);

	}

}
