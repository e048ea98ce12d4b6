/*
 * Reads a test mode and an optional start and end time from the command line, then runs the
 * matching result checks on the manager and ends the process with an explicit exit status. The two
 * bounds are parsed once into static fields and handed unchanged to every check that runs, so
 * every check in one run sees the same range, and either bound may be null to leave that side
 * open. Mode "all" runs every check in the fixed order below, and "job" runs two of them. After
 * the checks the manager session is logged out once, whatever checks ran.
 */
package jp.co.evnotec.hinemos.test;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.test.job.CheckResultJob;
import jp.co.evnotec.hinemos.test.job.CheckResultSchedule;
import jp.co.evnotec.hinemos.test.logtransfer.CheckResultLogTransfer;
import jp.co.evnotec.hinemos.test.maintenance.CheckResultMaintenamce;
import jp.co.evnotec.hinemos.test.monitor.agent.CheckResultMonitorAgent;
import jp.co.evnotec.hinemos.test.monitor.http.CheckResultMonitorHttp;
import jp.co.evnotec.hinemos.test.monitor.performance.CheckResultMonitorPerformance;
import jp.co.evnotec.hinemos.test.monitor.ping.CheckResultMonitorPing;
import jp.co.evnotec.hinemos.test.monitor.port.CheckResultMonitorPort;
import jp.co.evnotec.hinemos.test.monitor.process.CheckResultMonitorProcess;
import jp.co.evnotec.hinemos.test.monitor.snmp.CheckResultMonitorSnmp;
import jp.co.evnotec.hinemos.test.monitor.snmptrap.CheckResultMonitorSnmpTrap;
import jp.co.evnotec.hinemos.test.monitor.sql.CheckResultMonitorSql;
import jp.co.evnotec.hinemos.test.monitor.syslogng.CheckResultMonitorSyslogng;
import jp.co.evnotec.hinemos.test.performance.CheckResultPerformance;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * テストツールメイン処理クラス。<BR>
 * <br>
 * main()メソッドを定義し、テストクラスを起動する。<BR>
 * <br>
 *
 */
public class CheckResult {
	/** 実行モード */
	private static String mode = "all";
	/** 確認開始時間 */
	private static Date startDate = null;
	/** 確認終了時間 */
	private static Date endDate = null;
	
	/** ログ出力 */
	private static Log log = LogFactory.getLog(CheckResult.class);
	
	/**
	 * テストツールのメイン処理
	 * <br>
	 * 引数を元にテストを選択し、テスト結果を確認する。<br>
	 * <br>
	 * 実行時引数:<br>
	 * [0] * - テストモード（設定値「all」ですべてのテスト結果を確認する）<br>
	 *     log     - ログ転送のテストを実施<br>
	 *     mainte  - ログ削除のテストを実施<br>
	 *     ping    - Ping監視のテストを実施<br>
	 *     agent   - エージェントのテストを実施<br>
	 *     process - プロセス監視のテストを実施<br>
	 *     resource- リソース監視のテストを実施<br>
	 *     syslog  - syslogのテストを実施<br>
	 *     snmp    - snmp監視のテストを実施<br>
	 *     trap    - snmp trap、SDMLのテストを実施<br>
	 *     port    - ポート監視のテストを実施<br>
	 *     http    - HTTP監視のテストを実施<br>
	 *     sql     - SQL監視のテストを実施<br>
	 *     perf    - 性能監視のテストを実施<br>
	 *     job     - ジョブのテストを実施<br>
	 * [1] * 確認開始日時（日時形式 または 日付形式） - 無指定の場合は開始日時の指定なし<BR>
	 * [2] * 確認終了日時（日時形式 または 日付形式） - 無指定の場合は終了日時の指定なし
	 */
	public static void main(String[] args) {
		// Arrays.toString echoes the arguments exactly as received, including empty strings, which
		// helps explain how they were parsed.
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Exec") + " : " + Arrays.toString(args));
		
		// 引数確認
		if(args.length > 3) {
			// More than three arguments is rejected before any check contacts the manager.
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.CheckResult.ArgsInvalid"));
			// Exit status 11 marks an argument error, the same status used below for a reversed
			// date range.
			System.exit(11);
		}
		
		// 実行モード
		if(args.length == 0 || args[0].equals("")) {
			// An empty first argument still selects every check, so a caller can pass "" as the
			// mode just to reach the date arguments.
			mode = "all";
		} else {
			if(args.length >= 1) {
				// The mode is kept as given and the comparisons below ignore case, so "PING"
				// selects ping. A value that matches no check runs nothing but still logs out and
				// exits with 0.
				mode = args[0];
			}
		}
		if(args.length >= 2) {
			try {
				// The default-locale date-time pattern is tried first and the date-only pattern
				// second. A value that fits neither, including an empty string, leaves the start
				// open.
				startDate = DateFormat.getDateTimeInstance().parse(args[1]);
			} catch (ParseException e) {
				try {
					startDate = DateFormat.getDateInstance().parse(args[1]);
				} catch (ParseException e2) {
					// 無指定もここに入る。
					startDate = null;
				}
			}
		}
		// The end bound is parsed only when there are exactly three arguments; with one or two it
		// keeps its initial null and the range has no upper limit.
		if(args.length == 3) {
			try {
				// Parsing falls back the same way as for the start bound, and an unparseable end
				// also means no upper limit.
				endDate = DateFormat.getDateTimeInstance().parse(args[2]);
			} catch (ParseException e) {
				try {
					endDate = DateFormat.getDateInstance().parse(args[2]);
				} catch (ParseException e2) {
					// 無指定もここに入る。
					endDate = null;
				}
			}
		}
		
		// 引数チェック
		if((startDate instanceof Date) && (endDate instanceof Date) && startDate.after(endDate)) {
			// 開始日時と終了日時が逆順の場合エラー
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.CheckResult.ArgsInvalid"));
			// Only a start strictly after the end fails here; equal bounds, or a range with either
			// side open, pass.
			System.exit(11);
		}
		
		// ログ転送のテスト結果を確認する
		if(mode.equalsIgnoreCase("log") || mode.equalsIgnoreCase("all")) {
			// Each check gets the same two bounds, either of which may be null. With "all" the
			// checks run one after another in the order written here.
			new CheckResultLogTransfer(startDate, endDate).checkResult();
		}
		
		// ログ削除のテスト結果を確認する
		if(mode.equalsIgnoreCase("mainte") || mode.equalsIgnoreCase("all")) {
			new CheckResultMaintenamce(startDate, endDate).checkResult();
		}
		
		// Ping監視のテスト結果を確認する
		if(mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorPing(startDate, endDate).checkResult();
		}

		// エージェントのテスト結果を確認する
		if(mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorAgent(startDate, endDate).checkResult();
		}
		
		// プロセス監視のテスト実施
		if(mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorProcess(startDate, endDate).checkResult();
		}
		
		// リソース監視のテスト実施
		if(mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorPerformance(startDate, endDate).checkResult();
		}
		
		// Syslog監視のテスト実施
		if(mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorSyslogng(startDate, endDate).checkResult();
		}

		// SNMP監視のテスト実施
		if(mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorSnmp(startDate, endDate).checkResult();
		}

		// SNMPトラップ監視のテスト実施
		if(mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorSnmpTrap(startDate, endDate).checkResult();
		}
		
		// ポート監視のテスト実施
		if(mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorPort(startDate, endDate).checkResult();
		}
		
		// HTTP監視のテスト実施
		if(mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorHttp(startDate, endDate).checkResult();
		}
		
		// SQL監視のテスト実施
		if(mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")) {
			new CheckResultMonitorSql(startDate, endDate).checkResult();
		}
		
		// 性能監視のテスト実施
		if(mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all")) {
			new CheckResultPerformance(startDate, endDate).checkResult();
		}
		
		// ジョブのテスト実効確認
		if(mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")) {
			// Job mode runs two checks, each writing its own CSV file: first the per-job event
			// dates, then the schedule run history.
			new CheckResultJob(startDate, endDate).checkResult();
			new CheckResultSchedule(startDate, endDate).checkResult();
		}
		
		// マネージャから切断する
		try {
			// Logout runs once, after every selected check has finished.
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			// A failed logout only logs a warning, so the run still ends with status 0.
			log.warn("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.DisconnectManagerFailed"), e);
		}

		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.Exit"));
		// Status 0 marks normal completion. Argument errors exit with 11 above, and the job checks
		// exit with 14 when a manager call fails.
		System.exit(0);
	}
}
