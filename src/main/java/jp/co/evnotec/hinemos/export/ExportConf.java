/*
 * Command-line tool that exports settings by category. It accepts at most one argument naming a
 * category, and an absent or empty argument selects all categories. It then calls each matching
 * exporter in a fixed order, using a fresh exporter instance for every call, so the chosen mode is
 * the only state the steps share here. After the exports it logs out through LoginManager's
 * context manager and ends the process, with exit code 11 for too many arguments and 0 after a
 * finished run.
 */
package jp.co.evnotec.hinemos.export;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.export.conf.access.ExportAccess;
import jp.co.evnotec.hinemos.export.conf.calendar.ExportCalendar;
import jp.co.evnotec.hinemos.export.conf.calendar.ExportCalendarSchedule;
import jp.co.evnotec.hinemos.export.conf.job.ExportJob;
import jp.co.evnotec.hinemos.export.conf.job.ExportSchedule;
import jp.co.evnotec.hinemos.export.conf.logtransfer.ExportLogTransfer;
import jp.co.evnotec.hinemos.export.conf.maintenance.ExportMaintenamce;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorAgent;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorHttp;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorHttpString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPerformance;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPing;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPort;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorProcess;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSnmp;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSnmpString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSnmpTrap;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSql;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSqlString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSyslogng;
import jp.co.evnotec.hinemos.export.conf.notify.ExportMailTemplate;
import jp.co.evnotec.hinemos.export.conf.notify.ExportNotify;
import jp.co.evnotec.hinemos.export.conf.performance.ExportPerformance;
import jp.co.evnotec.hinemos.export.conf.repository.ExportNode;
import jp.co.evnotec.hinemos.export.conf.repository.ExportNodeScope;
import jp.co.evnotec.hinemos.export.conf.repository.ExportScope;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 設定を出力するクラス
 *
 */
public class ExportConf {

	/**
	 * Defaults to "all" and changes only when a single non-empty argument is given.
	 */
	private static String mode = "all";
	// ロガー
	private static Log log = LogFactory.getLog(ExportConf.class);

	/**
	 * 第一引数に出力対象を指定する。省略時または空文字の場合は全て出力する。
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		log.info(Messages.getMsg("ExportTool.Exec") + " : " + Arrays.toString(args));

		/*
		 * 引数のチェック
		 */
		if (args.length > 1) {
			// More than one argument is rejected before any export runs.
			log.error(Messages.getMsg("ArgsInvalid"));
			System.exit(11);
		}
		// An empty first argument is treated the same as no argument, so every category is
		// exported.
		if (args.length == 0 || args[0].equals("")) {
			mode = "all";
		} else {
			// This is always true here, because longer argument lists have already exited. The
			// value is matched case-insensitively below, so "SQL" and "sql" act the same. A value
			// that matches no keyword exports nothing, but the tool still logs out and exits with
			// 0.
			if (args.length == 1) {
				mode = args[0];
			}
		}

		// アクセス情報
		if (mode.equalsIgnoreCase("access") || mode.equalsIgnoreCase("all")) {
			// Each block below runs when mode equals its keyword or "all"; with "all" every
			// exporter runs one after another in the written order.
			new ExportAccess().exportAccess();
		}

		// ノード
		if (mode.equalsIgnoreCase("node") || mode.equalsIgnoreCase("all")) {
			new ExportNode().exportNode();
		}

		// ノードスコープ
		if (mode.equalsIgnoreCase("scope") || mode.equalsIgnoreCase("all")) {
			// The scope keyword exports scope definitions first and then node-to-scope
			// assignments.
			new ExportScope().exportScope();
			new ExportNodeScope().exportNodeScope();
		}

		// 通知
		if (mode.equalsIgnoreCase("notify") || mode.equalsIgnoreCase("all")) {
			new ExportNotify().exportNotify();
		}

		// ログ転送
		if (mode.equalsIgnoreCase("log") || mode.equalsIgnoreCase("all")) {
			new ExportLogTransfer().exportLogTransfer();
		}

		// メールテンプレート
		if (mode.equalsIgnoreCase("mail") || mode.equalsIgnoreCase("all")) {
			new ExportMailTemplate().exportMailTemplate();
		}

		// メンテナンス設定
		if (mode.equalsIgnoreCase("mainte") || mode.equalsIgnoreCase("all")) {
			new ExportMaintenamce().exportMaintenance();
		}

		// ping監視
		if (mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorPing().exportPing();
		}

		// ノード状態監視
		if (mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorAgent().exportAgent();
		}

		// プロセス監視
		if (mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorProcess().exportProcess();
		}

		// リソース監視
		if (mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")) {
			// "resource" runs ExportMonitorPerformance, while "perf" below runs the separate
			// ExportPerformance class, though both call a method named exportPerformance.
			new ExportMonitorPerformance().exportPerformance();
		}

		// 性能管理
		if (mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all")) {
			new ExportPerformance().exportPerformance();
		}

		// syslogng監視
		if (mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorSyslogng().exportSyslogng();
		}

		// SNMP監視
		if (mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")) {
			// The snmp, http and sql keywords each run two exporters, the plain one followed by
			// its String variant; job and calendar likewise run definitions followed by schedules.
			new ExportMonitorSnmp().exportSnmp();
			new ExportMonitorSnmpString().exportSnmp();
		}

		// SNMPTRAP監視
		if (mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorSnmpTrap().exportSnmpTrap();
		}

		// ポート監視
		if (mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorPort().exportPort();
		}

		// HTTP監視
		if (mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorHttp().exportHttp();
			new ExportMonitorHttpString().exportHttp();
		}

		// SQL監視
		if (mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")) {
			new ExportMonitorSql().exportSql();
			new ExportMonitorSqlString().exportSql();
		}

		// ジョブ
		if (mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")) {
			new ExportJob().exportJob();
			new ExportSchedule().exportSchedule();
		}

		// カレンダ
		if (mode.equalsIgnoreCase("cal") || mode.equalsIgnoreCase("all")) {
			new ExportCalendar().exportCalendar();
			new ExportCalendarSchedule().exportSchedule();
		}

		try {
			// Logout runs once after all selected exports; a NamingException only logs a warning,
			// so the exit status stays 0.
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			log.warn(Messages.getMsg("DisconnectManagerFailed"), e);
		}

		log.info(Messages.getMsg("ExportTool.Exit"));

		System.exit(0);
	}
}
