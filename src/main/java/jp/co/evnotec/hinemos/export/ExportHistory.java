/*
 * Command-line tool that exports history records by category. It takes up to two optional
 * arguments: a category name, where absent or empty means all, and a start point. The start point
 * is parsed as a date-time, a date or a day offset, and falls back to now. Each selected exporter
 * other than status receives that start date. The tool then logs out through LoginManager and
 * exits with 0, or with 11 when given too many arguments.
 */
package jp.co.evnotec.hinemos.export;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.export.history.ExportCollectiveRun;
import jp.co.evnotec.hinemos.export.history.ExportEvent;
import jp.co.evnotec.hinemos.export.history.ExportJob;
import jp.co.evnotec.hinemos.export.history.ExportPerformance;
import jp.co.evnotec.hinemos.export.history.ExportStatus;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportHistory {

	private static String mode = "all";
	/**
	 * Stays null unless the second argument parses, and is replaced by the current time before any
	 * export runs.
	 */
	private static Date startDate = null;

	// ロガー
	private static Log log = LogFactory.getLog(ExportHistory.class);
	
	/**
	 *  第一引数に出力対象を指定し、
	 *  第二引数に開始日時（日時、日付または当日からの相対日数）を指定して出力する。
	 * @param args
	 */
	public static void main(String[] args) {
		log.info(Messages.getMsg("ExportTool.Exec") + " : " + Arrays.toString(args));
		
		/*
		 * 引数のチェック
		 */
		// 引数は省略可能
		if(args.length > 2 ){
			// A third argument ends the run before any export happens.
			log.error(Messages.getMsg("ArgsInvalid"));
			System.exit(11);
		}
		if (args.length == 0 || args[0].equals("")) {
			mode = "all";			
		} else {
			if(args.length >= 1 ){
				mode = args[0];
			}
		}
		// The second argument is tried first as a default-locale date-time, then as a
		// default-locale date, then as a whole number of days added to now. For example, "-1"
		// gives this moment yesterday, keeping the current time of day.
		if(args.length >= 2 ){
			// 日時または日付として解析
			try {
				startDate = DateFormat.getDateTimeInstance().parse(args[1]);
			} catch (ParseException e) {
				try {
					startDate = DateFormat.getDateInstance().parse(args[1]);
				} catch (ParseException e1) {
					try{
						// 相対日か？（0:当日スタート, -1:1日前からスタート）
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.DATE, Integer.parseInt(args[1]));
						startDate = cal.getTime();
					} catch (NumberFormatException e2) {
						
					}
				}
			}
		}
		// If every parse fails, the failure is silent and the start becomes the current moment.
		if ( startDate == null )
			startDate = new Date();

		
		// イベント履歴
		if (mode.equalsIgnoreCase("event") || mode.equalsIgnoreCase("all") ) {
			new ExportEvent().export(startDate);
		}

		// ステータス履歴
		if (mode.equalsIgnoreCase("status") || mode.equalsIgnoreCase("all") ) {
			// The status export takes no start date, so the second argument has no effect on it.
			new ExportStatus().export();
		}

		// 性能履歴
		if (mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all") ) {
			new ExportPerformance().export(startDate);
		}

		// ジョブ履歴
		if (mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all") ) {
			new ExportJob().export(startDate);
		}

		// 一括実行履歴
		if (mode.equalsIgnoreCase("crun") || mode.equalsIgnoreCase("all") ) {
			new ExportCollectiveRun().export(startDate);
		}

		
		// A logout failure only logs a warning, so the exit status remains 0.
		try {
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			log.warn(Messages.getMsg("DisconnectManagerFailed"), e);
		}

		
		log.info(Messages.getMsg("ExportTool.Exit"));
		System.exit(0);
	}
}
