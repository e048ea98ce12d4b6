/*
 * Command-line entry point that accepts zero or one argument as a component key and dispatches to
 * the same sequence of import classes: one key selects its own imports, while no argument, an
 * empty string or "all" runs every one in the written order. Matching uses equalsIgnoreCase, so
 * "SNMP" selects the snmp import. More than one argument ends the process with status 11 before
 * anything else happens. Otherwise the selected imports run, the login context manager is logged
 * out and the process exits with status 0. The static mode field passes the key from parsing to
 * the checks.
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
 * <p>コンポーネントの有効化・無効化ツールクラス</p>
 *
 */
public class ChangeOnOff {
	/**
	 * Holds the key for this run; main assigns either "all" or args[0] to it before the first
	 * check, so its initial value is never read.
	 */
	private static String mode = "all";
	/**
	 * Logger shared by the start, error, warning and exit messages of main.
	 */
	private static Log log = LogFactory.getLog(ChangeOnOff.class);

	/**
	 * <p>コンポーネントの有効化・無効化ツール実行メインクラス</p>
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// The argument list is logged before it is checked, so an invalid call still leaves a
		// record; no arguments print as "[]".
		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(args));
		/*
		 * 引数が2つ以上の場合、エラーコードを返して終了する。
		 */
		if(args.length > 1){
			// System.exit stops the JVM here, so with two or more arguments no import and no
			// logout take place.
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
		// From here each monitor key maps to one import class. An unknown key, such as "pings",
		// matches none of the checks, and the run goes on to logout with nothing imported.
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
		// "resource" selects ImportMonitorPerformance and "perf" selects ImportPerformance; the
		// two keys are independent, and "all" runs both, this one first.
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
		if(mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")){
			(new ImportJob()).importJob();
		}
		// Schedule import is the final check, so under "all" it runs after the job import.
		if(mode.equalsIgnoreCase("sche") || mode.equalsIgnoreCase("all")){
			(new ImportSchedule()).importSchedule();
		}
		//コンテキストを破棄する。
		try {
			// Runs after the imports for every accepted argument, even when the key matched no
			// component.
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			// A NamingException from logout is logged as a warning only; the exit status stays 0.
			log.warn(Messages.getMsg("ImportTool.DisconnectManagerFailed"), e);
		}
		log.info(Messages.getMsg("ImportTool.Exit"));
		// Returns 0 whenever argument checking passed, independent of how many imports ran.
		System.exit(0);
	}
}
