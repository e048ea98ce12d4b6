/*
 * Command-line entry point that imports configuration categories into the manager in a fixed
 * order, one category per block. It accepts at most one argument. No argument, or an empty string,
 * selects "all"; otherwise the argument is compared case-insensitively with each block's keyword.
 * Every block whose keyword or "all" matches runs its importer. After the imports it logs out of
 * the shared login context and exits with code 0, though an importer may end the process earlier
 * through System.exit, as ImportAccess does.
 */
package jp.co.evnotec.hinemos.importtool;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.importtool.conf.access.ImportAccess;
import jp.co.evnotec.hinemos.importtool.conf.calendar.ImportCalendar;
import jp.co.evnotec.hinemos.importtool.conf.job.ImportJob;
import jp.co.evnotec.hinemos.importtool.conf.job.ImportSchedule;
import jp.co.evnotec.hinemos.importtool.conf.logtransfer.ImportLogTransfer;
import jp.co.evnotec.hinemos.importtool.conf.maintenance.ImportMaintenance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorAgent;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorHttp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorHttpString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPerformance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPort;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorProcess;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmpString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmpTrap;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSql;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSqlString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSyslogng;
import jp.co.evnotec.hinemos.importtool.conf.notify.ImportMailTemplate;
import jp.co.evnotec.hinemos.importtool.conf.notify.ImportNotify;
import jp.co.evnotec.hinemos.importtool.conf.performance.ImportPerformance;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNode;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNodeScope;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportScope;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 設定情報インポートエントリクラス
 * 
 */
public class ImportConf {

	/**
	 * Selected import category. It defaults to "all" and is replaced in main by the single
	 * argument when one is given and is non-empty.
	 */
	private static String mode = "all";
	private static Log log = LogFactory.getLog(ImportConf.class);

	/**
	 * グローバル設定インポート処理開始メソッド
	 */
	public static void main(String[] args) {
		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(args));
		// Two or more arguments end the run with code 11 before any importer runs.
		if (args.length > 1) {
			log.error(Messages.getMsg("ArgsInvalid"));
			System.exit(11);
		}
		// A missing argument and an explicit empty argument both fall back to "all".
		if (args.length == 0 || args[0].equals("")) {
			mode = "all";
		} else {
			if (args.length == 1) {
				mode = args[0];
			}
		}

		// Keywords are compared case-insensitively, so "ACCESS" and "access" select the same
		// block. A keyword that matches no block imports nothing, and the run still logs out and
		// exits with 0.
		if (mode.equalsIgnoreCase("access") || mode.equalsIgnoreCase("all")) {
			new ImportAccess().importAccess();
		}

		if (mode.equalsIgnoreCase("mail") || mode.equalsIgnoreCase("all")) {
			new ImportMailTemplate().importMailTemplate();
		}

		if (mode.equalsIgnoreCase("node") || mode.equalsIgnoreCase("all")) {
			new ImportNode().importNode();
		}
		// ノードインポート後に実施
		if (mode.equalsIgnoreCase("scope") || mode.equalsIgnoreCase("all")) {
			// The keyword "scope" always runs both calls together, with ImportScope first and
			// ImportNodeScope second.
			new ImportScope().importScope();
			new ImportNodeScope().importNodeScope();
		}

		if (mode.equalsIgnoreCase("notify") || mode.equalsIgnoreCase("all")) {
			new ImportNotify().importNotify();
		}

		if (mode.equalsIgnoreCase("cal") || mode.equalsIgnoreCase("all")) {
			new ImportCalendar().importCalendar();
		}

		if (mode.equalsIgnoreCase("log") || mode.equalsIgnoreCase("all")) {
			new ImportLogTransfer().importLogTransfer();
		}

		if (mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorAgent().importAgent();
		}

		if (mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")) {
			// The keyword "http" runs both importers, ImportMonitorHttp first and then
			// ImportMonitorHttpString.
			new ImportMonitorHttp().importHttp();
			new ImportMonitorHttpString().importHttp();
		}

		if (mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorPing().importPing();
		}

		if (mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorPort().importPort();
		}

		if (mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorProcess().importProcess();
		}

		if (mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")) {
			// The keyword "resource" selects ImportMonitorPerformance, while "perf" further down
			// selects the separate ImportPerformance.
			new ImportMonitorPerformance().importPerformance();
		}

		if (mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")) {
			// Here the string variant runs before ImportMonitorSql, the reverse of the order used
			// in the http and snmp blocks.
			new ImportMonitorSqlString().importSql();
			new ImportMonitorSql().importSql();
		}

		if (mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorSnmp().importSnmp();
			new ImportMonitorSnmpString().importSnmp();
		}

		if (mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorSnmpTrap().importSnmpTrap();
		}

		if (mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")) {
			new ImportMonitorSyslogng().importSyslogng();
		}

		if (mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all")) {
			new ImportPerformance().importPerformance();
		}

		if (mode.equalsIgnoreCase("mainte") || mode.equalsIgnoreCase("all")) {
			new ImportMaintenance().importMaintenance();
		}

		if (mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")) {
			new ImportJob().importJob();
		}

		if (mode.equalsIgnoreCase("sche") || mode.equalsIgnoreCase("all")) {
			new ImportSchedule().importSchedule();
		}

		// Logout runs once, after all selected imports, whichever mode was chosen. A
		// NamingException only logs a warning, and the run still ends with code 0.
		try {
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			log.warn(Messages.getMsg("DisconnectManagerFailed"), e);
		}

		log.info(Messages.getMsg("ImportTool.Exit"));
		// System.exit ends the JVM here even if non-daemon threads are still running.
		System.exit(0);
	}
}
