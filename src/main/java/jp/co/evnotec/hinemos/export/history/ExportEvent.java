/*
 * Exports events generated from the start date onward into one CSV file, one row per event, with
 * the generation date formatted by HistoryFile.
 */
package jp.co.evnotec.hinemos.export.history;

import com.clustercontrol.monitor.bean.ReportEventInfo;

import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * イベント履歴のエクスポートクラス<BR>
 *
 * 開始日時以降に発生したイベントをEVENT.csvに出力します（発生日時、重要度、ファシリティID、監視項目ID、
 * プラグインID、アプリケーション、メッセージID、メッセージ）。
 */
public class ExportEvent {

	private static Log log = LogFactory.getLog(ExportEvent.class);

	/**
	 * イベント履歴エクスポート処理
	 *
	 * @param startDate 開始日時
	 */
	public void export(Date startDate) {
		log.info(Messages.getMsg("Event.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		ArrayList<ReportEventInfo> events = EjbConnectionManager.getConnectionManager().getEvent(null, startDate, null);
		// A null result is the only failure checked here. It logs the error and exits with status
		// 14 before any file is written.
		if (events == null) {
			log.error(Messages.getMsg("ConnectManagerFailed"));
			System.exit(14);
		}
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		// Each event becomes one eight-cell row in the order of the adds below. An empty result
		// still reaches writeCsvFile, with an empty list.
		for (ReportEventInfo event : events) {
			ArrayList<String> row = new ArrayList<String>();
			row.add(HistoryFile.format(event.getGenerationDate()));
			row.add(event.getPriority());
			row.add(event.getFacilityId());
			row.add(event.getMonitorId());
			row.add(event.getPluginId());
			row.add(event.getApplication());
			row.add(event.getMessageId());
			row.add(CheckString.checkReturn(event.getMessage()));
			list.add(row);
		}
		WriteCsvFile.writeCsvFile(HistoryFile.fileName("EVENT"), list);

		log.info(Messages.getMsg("Event.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}
}
