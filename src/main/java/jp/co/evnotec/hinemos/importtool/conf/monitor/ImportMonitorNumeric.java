/*
 * Builds the threshold part of numeric monitor settings from five CSV cells for the performance,
 * ping and TCP port importers. A subclass passes its five-column slice after the check info is
 * set. The method fills in four threshold entries and an optional fixed failure priority, then
 * stores the entries on the MonitorInfo as one list.
 */
package jp.co.evnotec.hinemos.importtool.conf.monitor;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.monitor.run.bean.MonitorNumericValueInfo;

import java.util.ArrayList;
import java.util.List;

import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数値監視インポート情報クラス<BR>
 *
 */
public class ImportMonitorNumeric extends ImportMonitor{

	/** ログ */
	private static Log log = LogFactory.getLog(ImportMonitorNumeric.class);

	/**
	 * 数値監視共通：監視情報のインポート(監視判定情報)
	 * 
	 * @param monitorInfo インポート情報
	 * @param info 監視設定情報
	 */
	protected void createMonitorJudgement(List<String> monitorInfo, MonitorInfo info) {
		// Entries are built in a fixed order with priorities 3, 2, 1 and 0. Each one copies the
		// monitor ID and type ID from info, so both must already be set when this method runs.
		ArrayList monitorJudgementInfos = new ArrayList();
		//情報の設定
		MonitorNumericValueInfo monitorJudgementInfo = new MonitorNumericValueInfo();
		// 監視ID
		monitorJudgementInfo.setMonitorId(info.getMonitorId());
		// 監視タイプID
		monitorJudgementInfo.setMonitorTypeId(info.getMonitorTypeId());
		// 監視値優先度を設定(通知)
		monitorJudgementInfo.setPriority(3);
		// 監視下限値を設定(数値でない場合はエラーを出力)
		try {
			// Slice indexes 0 and 1 are the lower and upper limits for priority 3. A cell that
			// does not parse, e.g. "abc", logs an error with the monitor ID and the info label,
			// leaves that limit's setter uncalled, and lets the row go on importing.
			monitorJudgementInfo.setThresholdLowerLimit(Double.parseDouble(monitorInfo.get(0)));
		} catch (NumberFormatException e) {
			String messages[] = {info.getMonitorId(), PriorityConstant.STRING_INFO};
			log.error(Messages.getMsg("ImportTool.Monitor.1" ,messages));
		}
		// 監視上限値を設定(数値でない場合はエラーを出力)
		try {
			monitorJudgementInfo.setThresholdUpperLimit(Double.parseDouble(monitorInfo.get(1)));
		} catch (NumberFormatException e) {
			String messages[] = {info.getMonitorId(), PriorityConstant.STRING_INFO};
			log.error(Messages.getMsg("ImportTool.Monitor.2" ,messages));
		}
		monitorJudgementInfos.add(monitorJudgementInfo);

		//情報の設定
		monitorJudgementInfo = new MonitorNumericValueInfo();
		// 監視ID
		monitorJudgementInfo.setMonitorId(info.getMonitorId());
		// 監視タイプID
		monitorJudgementInfo.setMonitorTypeId(info.getMonitorTypeId());
		// 監視値優先度を設定(警告)
		monitorJudgementInfo.setPriority(2);
		// 監視下限値を設定(数値でない場合はエラーを出力)
		try {
			// Slice indexes 2 and 3 give the limits for priority 2, parsed the same way, but their
			// errors carry the warning label instead.
			monitorJudgementInfo.setThresholdLowerLimit(Double.parseDouble(monitorInfo.get(2)));
		} catch (NumberFormatException e) {
			String messages[] = {info.getMonitorId(), PriorityConstant.STRING_WARNING};
			log.error(Messages.getMsg("ImportTool.Monitor.1" ,messages));
		}
		// 監視上限値を設定(数値でない場合はエラーを出力)
		try {
			monitorJudgementInfo.setThresholdUpperLimit(Double.parseDouble(monitorInfo.get(3)));
		} catch (NumberFormatException e) {
			String messages[] = {info.getMonitorId(), PriorityConstant.STRING_WARNING};
			log.error(Messages.getMsg("ImportTool.Monitor.2" ,messages));
		}
		monitorJudgementInfos.add(monitorJudgementInfo);

		//情報の設定
		monitorJudgementInfo = new MonitorNumericValueInfo();
		// 監視ID
		monitorJudgementInfo.setMonitorId(info.getMonitorId());
		// 監視タイプID
		monitorJudgementInfo.setMonitorTypeId(info.getMonitorTypeId());
		// 監視値優先度を設定(閾値は0固定)
		monitorJudgementInfo.setPriority(1);
		// The priority 1 and 0 entries read no CSV cells; both of their limits are fixed at 0.0.
		monitorJudgementInfo.setThresholdLowerLimit(0.0);
		monitorJudgementInfo.setThresholdUpperLimit(0.0);
		monitorJudgementInfos.add(monitorJudgementInfo);

		//情報の設定
		monitorJudgementInfo = new MonitorNumericValueInfo();
		// 監視ID
		monitorJudgementInfo.setMonitorId(info.getMonitorId());
		// 監視タイプID
		monitorJudgementInfo.setMonitorTypeId(info.getMonitorTypeId());
		// 監視値優先度を設定(閾値は0固定)
		monitorJudgementInfo.setPriority(0);
		monitorJudgementInfo.setThresholdLowerLimit(0.0);
		monitorJudgementInfo.setThresholdUpperLimit(0.0);
		monitorJudgementInfos.add(monitorJudgementInfo);

		// 障害の優先度固定が指定されていた場合にセット
		if (monitorInfo.get(4) instanceof String) {
			// Slice index 4 sets the failure priority only when it is non-null and non-empty; a
			// null or "" cell leaves it unchanged.
			if (monitorInfo.get(4).length() > 0) {
				info.setFailurePriority(PriorityConstant.stringToType(monitorInfo.get(4)));
			}
		}

		// List<MonitorNumericValueInfo>をセット
		info.setNumericValueInfo(monitorJudgementInfos);
	}
}
