/*
 * Command-line entry that takes at most one target keyword and calls delete on each handler whose
 * keyword matches it, or on every handler when the keyword is "all", missing or empty. Handlers
 * run one after another in the fixed order written below, whatever the mode; with "all", monitor
 * settings are handled before notifications, scopes before nodes, and calendars and access last.
 * The static mode field is set once from the arguments and then read by each block. Afterwards the
 * manager context is logged out and the process exits 0; more than one argument exits 11 before
 * anything is deleted.
 */
package jp.co.evnotec.hinemos.importtool;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.importtool.conf.access.DeleteAccess;
import jp.co.evnotec.hinemos.importtool.conf.calendar.DeleteCalendar;
import jp.co.evnotec.hinemos.importtool.conf.job.DeleteJob;
import jp.co.evnotec.hinemos.importtool.conf.job.DeleteSchedule;
import jp.co.evnotec.hinemos.importtool.conf.logtransfer.DeleteLogTransfer;
import jp.co.evnotec.hinemos.importtool.conf.maintenance.DeleteMaintenance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorAgent;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorHttp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorPerformance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorPort;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorProcess;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorSnmp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorSnmpTrap;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorSql;
import jp.co.evnotec.hinemos.importtool.conf.monitor.DeleteMonitorSyslogng;
import jp.co.evnotec.hinemos.importtool.conf.notify.DeleteMailTemplate;
import jp.co.evnotec.hinemos.importtool.conf.notify.DeleteNotify;
import jp.co.evnotec.hinemos.importtool.conf.repository.DeleteNode;
import jp.co.evnotec.hinemos.importtool.conf.repository.DeleteScope;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteConf {
	/**
	 * Keyword chosen from the arguments; compared ignoring case.
	 */
	private static String mode = "all";

	private static Log log = LogFactory.getLog(DeleteConf.class);

	public static void main(String[] arg) {
		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(arg));

		// Two or more arguments are rejected, so past this point arg holds zero or one element.
		if (arg.length > 1) {
			log.error(Messages.getMsg("ImportTool.ArgsInvalid"));
			System.exit(11);
		}

		// The length test comes first so arg[0] is read only when it exists; an empty string
		// counts as "all", just like no argument.
		if (arg.length == 0 || arg[0].equals("")) {
			mode = "all";
		} else if (arg.length == 1) {
			mode = arg[0];
		}

		// Each block matches its own keyword or "all", so "node" deletes only nodes, while an
		// unknown keyword deletes nothing and still exits 0.
		if (mode.equalsIgnoreCase("agent")
				|| mode.equalsIgnoreCase("all")) {
			// エージェント
			new DeleteMonitorAgent().delete();
		}
		if (mode.equalsIgnoreCase("http")
				|| mode.equalsIgnoreCase("all")) {
			// HTTP
			new DeleteMonitorHttp().delete();
		}
		if (mode.equalsIgnoreCase("ping")
				|| mode.equalsIgnoreCase("all")) {
			// Ping
			new DeleteMonitorPing().delete();
		}
		if (mode.equalsIgnoreCase("port")
				|| mode.equalsIgnoreCase("all")) {
			// ポート
			new DeleteMonitorPort().delete();
		}
		if (mode.equalsIgnoreCase("process")
				|| mode.equalsIgnoreCase("all")) {
			// プロセス
			new DeleteMonitorProcess().delete();
		}
		if (mode.equalsIgnoreCase("resource")
				|| mode.equalsIgnoreCase("all")) {
			// リソース
			new DeleteMonitorPerformance().delete();
		}
		if (mode.equalsIgnoreCase("mainte")
				|| mode.equalsIgnoreCase("all")) {
			// メンテナンス
			new DeleteMaintenance().delete();
		}
		if (mode.equalsIgnoreCase("sql")
				|| mode.equalsIgnoreCase("all")) {
			// SQL
			new DeleteMonitorSql().delete();
		}
		if (mode.equalsIgnoreCase("snmp")
				|| mode.equalsIgnoreCase("all")) {
			// SNMP
			new DeleteMonitorSnmp().delete();
		}
		if (mode.equalsIgnoreCase("trap")
				|| mode.equalsIgnoreCase("all")) {
			// トラップ
			new DeleteMonitorSnmpTrap().delete();
		}
		if (mode.equalsIgnoreCase("syslog")
				|| mode.equalsIgnoreCase("all")) {
			// syslogng
			new DeleteMonitorSyslogng().delete();
		}
		if (mode.equalsIgnoreCase("log")
				|| mode.equalsIgnoreCase("all")) {
			// ログ転送
			new DeleteLogTransfer().delete();
		}
		if (mode.equalsIgnoreCase("sche")
				|| mode.equalsIgnoreCase("all")) {
			// スケジュール
			new DeleteSchedule().delete();
		}
		if (mode.equalsIgnoreCase("job")
				|| mode.equalsIgnoreCase("all")) {
			// ジョブ
			new DeleteJob().delete();
		}
		if (mode.equalsIgnoreCase("notify")
				|| mode.equalsIgnoreCase("all")) {
			// Notify
			new DeleteNotify().delete();
		}
		if (mode.equalsIgnoreCase("mail")
				|| mode.equalsIgnoreCase("all")) {
			// メールテンプレート
			new DeleteMailTemplate().delete();
		}
		if (mode.equalsIgnoreCase("scope")
				|| mode.equalsIgnoreCase("all")) {
			// スコープ
			new DeleteScope().delete();
		}
		if (mode.equalsIgnoreCase("node")
				|| mode.equalsIgnoreCase("all")) {
			// ノード
			new DeleteNode().delete();
		}
		if (mode.equalsIgnoreCase("cal")
				|| mode.equalsIgnoreCase("all")) {
			// カレンダ
			new DeleteCalendar().delete();
		}
		if (mode.equalsIgnoreCase("access")
				|| mode.equalsIgnoreCase("all")) {
			// ユーザ
			new DeleteAccess().delete();
		}

		// A NamingException at logout is logged as a warning and does not change the exit status.
		try {
			// マネージャからログアウト
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			log.warn(Messages.getMsg("ImportTool.DisconnectManagerFailed"), e);
		}

		log.info(Messages.getMsg("ImportTool.Exit"));
		// 正常終了
		System.exit(0);
	}
}
