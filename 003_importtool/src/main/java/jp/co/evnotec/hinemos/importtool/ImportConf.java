/*
 * Command-line entry point that takes at most one argument, a component key, and runs the matching
 * import classes in a fixed order, or every one of them when the key is absent, empty or "all".
 * Keys are compared case-insensitively, so "Job" and "JOB" both select the job import. After the
 * selected imports it calls logout on the login context manager and exits with status 0. Two or
 * more arguments exit with status 11 before any import or logout runs. The static mode field
 * carries the chosen key from argument parsing to the dispatch checks.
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
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPerformance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPort;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorProcess;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmpTrap;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSql;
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
 * <p>各種コンポーネントのインポートツールクラス</p>
 *
 */
public class ImportConf {
	/**
	 * Selected component key. It starts as "all" and main always overwrites it before any check
	 * reads it, with either "all" or the single argument.
	 */
	private static String mode = "all";
	private static Log log = LogFactory.getLog(ImportConf.class);

	/**
	 * <p>コンポーネントのインポートツール実行メインクラス</p>
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// Logs the raw arguments before validation, so a rejected call is also recorded; with no
		// arguments Arrays.toString prints "[]".
		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(args));
		/*
		 * 引数が2つ以上の場合、エラーコードを返して終了する。
		 */
		if(args.length > 1){
			// The exit comes before mode is set and before logout, so a call such as "job sche"
			// imports nothing and ends with status 11.
			log.error(Messages.getMsg("ImportTool.ArgsInvalid"));
			//エラーコードとして、不正な引数のため、11を返して終了する。
			System.exit(11);
		}
		/*
		 * 引数を処理する。
		 */
		if(args.length == 0 || args[0].equals("")){
			/*
			 * 引数が無い場合  -> パラメータなし のため、全コンポーネントのインポートを実行する。
			 */
			mode = "all";
		} else if (args.length == 1){
			/*
			 * 引数が1つの場合  -> パラメータ有り のため、その引数指定のコンポーネントのインポートを実行する。
			 */
			mode = args[0];
		}

		//アクセス許可コンポーネント
		if(mode.equalsIgnoreCase("access") || mode.equalsIgnoreCase("all")){
			(new ImportAccess()).importAccess();
		}
		//テンプレートコンポーネント
		if(mode.equalsIgnoreCase("mail") || mode.equalsIgnoreCase("all")){
			(new ImportMailTemplate()).importMailTemplate();
		}
		//通知コンポーネント
		if(mode.equalsIgnoreCase("notify") || mode.equalsIgnoreCase("all")){
			(new ImportNotify()).importNotify();
		}
		//ノードコンポーネント
		if(mode.equalsIgnoreCase("node") || mode.equalsIgnoreCase("all")){
			(new ImportNode()).importNode();
		}
		//スコープノートコンポーネント
		if(mode.equalsIgnoreCase("scope") || mode.equalsIgnoreCase("all")){
			(new ImportScope()).importScope();
			(new ImportNodeScope()).importNodeScope();
		}
		//カレンダ ID・カレンダ説明
		if(mode.equalsIgnoreCase("cal") || mode.equalsIgnoreCase("all")){
			(new ImportCalendar()).importCalendar();
		}
		//ログファイル取り込み設定・ログファイル監視一般設定
		if(mode.equalsIgnoreCase("log") || mode.equalsIgnoreCase("all")){
			(new ImportLogTransfer()).importLogTransfer();
		}
		// Monitor imports start here, one class per key. A key that matches none of these checks,
		// such as "jobs", skips every import but still reaches logout.
		if(mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorAgent()).importAgent();
		}
		if(mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorHttp()).importHttp();
		}
		if(mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorPing()).importPing();
		}
		if(mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorPort()).importPort();
		}
		if(mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorProcess()).importProcess();
		}
		// The key "resource" runs the monitor class ImportMonitorPerformance, while "perf" below
		// runs the separate ImportPerformance; under "all" both run, this one first.
		if(mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorPerformance()).importPerformance();
		}
		if(mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorSql()).importSql();
		}
		if(mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorSnmp()).importSnmp();
		}
		if(mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorSnmpTrap()).importSnmpTrap();
		}
		if(mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")){
			(new ImportMonitorSyslogng()).importSyslogng();
		}
		if(mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all")){
			(new ImportPerformance()).importPerformance();
		}
		if(mode.equalsIgnoreCase("mainte") || mode.equalsIgnoreCase("all")){
			(new ImportMaintenance()).importMaintenance();
		}
		// Under "all", job import and then schedule import run last, in that order; "job" or
		// "sche" alone runs just one of them.
		if(mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")){
			(new ImportJob()).importJob();
		}
		if(mode.equalsIgnoreCase("sche") || mode.equalsIgnoreCase("all")){
			(new ImportSchedule()).importSchedule();
		}
		//コンテキストを破棄する。
		try {
			// Reached for every accepted argument, including an unrecognised key for which no
			// import ran.
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			// A failed logout is only logged as a warning; the run still logs its exit message and
			// returns status 0.
			log.warn(Messages.getMsg("ImportTool.DisconnectManagerFailed"), e);
		}
		log.info(Messages.getMsg("ImportTool.Exit"));
		// Status 0 is returned whenever argument checking passed, whether or not any import ran.
		System.exit(0);
	}
}
