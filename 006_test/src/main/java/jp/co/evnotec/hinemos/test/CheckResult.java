/*
 * Reads up to three command-line arguments (a mode, an optional start date and an optional end
 * date), checks them, and then runs the result-check classes that the mode selects. Each check
 * class is built with the parsed dates and its checkResult is called, one after another, in the
 * fixed order below; the job and schedule checks receive only the start date. The static fields
 * carry the parsed mode and dates from the argument handling into the dispatch. After the checks,
 * the manager login context is closed and the process exits with 0, or with 11 earlier if the
 * arguments are rejected.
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
 * 試験シート⇔Hinemosの比較結果出力ツール ※各機能モードに応じたCheckResultXxxx.javaを呼び出す。
 * 
 */
public class CheckResult {
	/**
	 * Compared case-insensitively against the mode keywords below; "all" selects every check.
	 */
	private static String mode = "all";			// 動作モード.
	/**
	 * Stays null when the argument is absent or cannot be parsed, and null is then passed on to
	 * the check classes.
	 */
	private static Date startDate = null;
	private static Date endDate = null;
	private static Log log = LogFactory.getLog(CheckResult.class);
	private static final String action = "CheckResult";

    public static void main(String[] args) {
    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Exec")
				+ " : " + Arrays.toString(args));

		// 起動パラメータの数チェック.
    	if(args.length > 3){
    		log.error("[" + Messages.getMsg(action) + "] "
					+ Messages.getMsg("TestTool.CheckResult.ArgsInvalid"));
    		System.exit(11);
    	}

    	// 動作モードの設定.
    	if(args.length != 0 && !args[0].equals("")){
    		if(1 <= args.length) mode = args[0];	// all以外を指定した場合、機能が限定される
    	}
    	else{
    		mode = "all";
    	}
    	
    	// 日付の設定.
    	if(args.length >= 2){
    		try {
				// The default-locale date-time format is tried first; a date-only string fails
				// here and is retried with the date-only format, giving midnight of that day. If
				// both fail, the bound is left null and the run continues, with no error.
				startDate = DateFormat.getDateTimeInstance().parse(args[1]);
			}
    		catch (ParseException e) {
    			try {
    				startDate = DateFormat.getDateInstance().parse(args[1]);
				}
        		catch (ParseException ee) {
        			startDate = null;
				}
			}
    	}
    	// The end date is read only when exactly three arguments are given, so with two arguments
    	// it stays null.
    	if(args.length == 3){
    		try {
				endDate = DateFormat.getDateTimeInstance().parse(args[2]);
			}
    		catch (ParseException e) {
    			try {
    				endDate = DateFormat.getDateInstance().parse(args[2]);
				}
        		catch (ParseException ee) {
        			endDate = null;
				}
			}
    	}
    	
    	// 開始日時と終了日時の前後チェック.
    	if((startDate instanceof Date) && (endDate instanceof Date) && startDate.after(endDate)){
    		log.error("[" + Messages.getMsg(action) + "] "
					+ Messages.getMsg("TestTool.CheckResult.ArgsInvalid"));
    		System.exit(11);
    	}

    	// 機能毎に処理分け.

    	// ログ転送
    	if(mode.equalsIgnoreCase("log") || mode.equalsIgnoreCase("all")){
    		CheckResultLogTransfer crlt = new CheckResultLogTransfer(startDate, endDate);
    		crlt.checkResult();
    	}

    	// メンテナンス.
    	if(mode.equalsIgnoreCase("mainte") || mode.equalsIgnoreCase("all")){
    		CheckResultMaintenamce cres = new CheckResultMaintenamce(startDate, endDate);
    		cres.checkResult();
    	}

    	// ping監視.
    	if(mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorPing crmp = new CheckResultMonitorPing(startDate, endDate);
    		crmp.checkResult();
    	}

    	// エージェント監視.
    	if(mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorAgent crma = new CheckResultMonitorAgent(startDate, endDate);
    		crma.checkResult();
    	}

    	// プロセス監視.
    	if(mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorProcess crmpro = new CheckResultMonitorProcess(startDate, endDate);
    		crmpro.checkResult();
    	}

    	// リソース監視.
    	if(mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorPerformance crmper = new CheckResultMonitorPerformance(startDate, endDate);
    		crmper.checkResult();
    	}

    	// syslog監視.
    	if(mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorSyslogng crmsyslogng = new CheckResultMonitorSyslogng(startDate, endDate);
    		crmsyslogng.checkResult();
    	}

    	// SNMP監視.
    	if(mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorSnmp crmsnmp = new CheckResultMonitorSnmp(startDate, endDate);
    		crmsnmp.checkResult();
    	}
    	// SNMPTRAP監視.
    	if(mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorSnmpTrap crmsnmptrap = new CheckResultMonitorSnmpTrap(startDate, endDate);
    		crmsnmptrap.checkResult();
    	}
    	// ポート監視.
    	if(mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorPort crmp = new CheckResultMonitorPort(startDate, endDate);
    		crmp.checkResult();
    	}
    	// HTTP(S)監視.
    	if(mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorHttp crmh = new CheckResultMonitorHttp(startDate, endDate);
    		crmh.checkResult();
    	}
    	// SQL監視.
    	if(mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")){
    		CheckResultMonitorSql crms = new CheckResultMonitorSql(startDate, endDate);
    		crms.checkResult();
    	}
    	// パフォーマンス監視.
    	if(mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all")){
    		CheckResultPerformance crmp = new CheckResultPerformance(startDate, endDate);
    		crmp.checkResult();
    	}
    	// ジョブ.
    	if(mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")){
    		// The end date is not passed here, so the job and schedule results are limited only
    		// from the start date.
    		CheckResultJob crmj = new CheckResultJob(startDate);
    		crmj.checkResult();
    		CheckResultSchedule crms = new CheckResultSchedule(startDate);
    		crms.checkResult();
    	}
    	
    	try {
    		// Runs after every selected check; a NamingException is only logged as a warning and
    		// the exit code stays 0.
    		LoginManager.getContextManager().logout();
		}
    	catch (NamingException e) {
			log.warn("[" + Messages.getMsg(action) + "] "
					+ Messages.getMsg("TestTool.DisconnectManagerFailed"), e);
		}

    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Exit"));
    	// Ends the JVM explicitly once all checks and the logout have finished.
    	System.exit(0);
	}

}
