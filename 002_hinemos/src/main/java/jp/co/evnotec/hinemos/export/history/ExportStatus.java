package jp.co.evnotec.hinemos.export.history;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.evnotec.hinemos.util.CheckString;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ステータス履歴のエクスポートクラス<BR>
 *
 * 現在のステータスをSTATUS.csvに出力します（発生日時、重要度、ファシリティID、監視項目ID、
 * プラグインID、アプリケーション、メッセージID、メッセージ）。
 */
public class ExportStatus {

	private static Log log = LogFactory.getLog(ExportStatus.class);

	/**
	 * ステータス履歴エクスポート処理
	 */
	public void export() {
		log.info(Messages.getMsg("Status.Start", new String[] { Messages.getMsg("ExportTool.Export") }));

		ArrayList<StatusInfoData> statuses = EjbConnectionManager.getConnectionManager().getStatus(null);
		if (statuses == null) {
			log.error(Messages.getMsg("ConnectManagerFailed"));
			System.exit(14);
		}
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (StatusInfoData status : statuses) {
			ArrayList<String> row = new ArrayList<String>();
			row.add(format(status.getGenerationDate()));
			row.add(PriorityConstant.typeToString(status.getPriority()));
			row.add(status.getFacilityId());
			row.add(status.getMonitorId());
			row.add(status.getPluginId());
			row.add(status.getApplication());
			row.add(status.getMessageId());
			row.add(CheckString.checkReturn(status.getMessage()));
			list.add(row);
		}
		WriteCsvFile.writeCsvFile(fileName("STATUS"), list);

		log.info(Messages.getMsg("Status.End", new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * 出力ファイル名（Export.Dir/種別[_タイムスタンプ].csv）を返します。
	 */
	private static String fileName(String kind) {
		String str = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		return Config.getConfig("Export.Dir") + "/" + kind + str + ".csv";
	}

	private static String format(Object date) {
		return date instanceof Date ? DateFormat.getDateTimeInstance().format((Date) date) : "";
	}
}
