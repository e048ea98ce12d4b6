/*
 * Exports the monitor, job and other settings held in the manager as test cases, one exporter per
 * feature, chosen by an optional single mode argument. Each selected exporter is built with no
 * arguments and its exportTestCase is called, one after another, in the fixed order below. The
 * static mode field carries the parsed argument into that dispatch. After the exports, the manager
 * login context is closed and the process exits with 0, or with 11 earlier if more than one
 * argument is given.
 */
package jp.co.evnotec.hinemos.test;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.test.job.ExportTestCaseJob;
import jp.co.evnotec.hinemos.test.job.ExportTestCaseSchedule;
import jp.co.evnotec.hinemos.test.logtransfer.ExportTestCaseLogTransfer;
import jp.co.evnotec.hinemos.test.maintenance.ExportTestCaseMaintenamce;
import jp.co.evnotec.hinemos.test.monitor.agent.ExportTestCaseMonitorAgent;
import jp.co.evnotec.hinemos.test.monitor.http.ExportTestCaseMonitorHttp;
import jp.co.evnotec.hinemos.test.monitor.performance.ExportTestCaseMonitorPerformance;
import jp.co.evnotec.hinemos.test.monitor.ping.ExportTestCaseMonitorPing;
import jp.co.evnotec.hinemos.test.monitor.port.ExportTestCaseMonitorPort;
import jp.co.evnotec.hinemos.test.monitor.process.ExportTestCaseMonitorProcess;
import jp.co.evnotec.hinemos.test.monitor.snmp.ExportTestCaseMonitorSnmp;
import jp.co.evnotec.hinemos.test.monitor.snmptrap.ExportTestCaseMonitorSnmpTrap;
import jp.co.evnotec.hinemos.test.monitor.sql.ExportTestCaseMonitorSql;
import jp.co.evnotec.hinemos.test.monitor.syslogng.ExportTestCaseMonitorSyslogng;
import jp.co.evnotec.hinemos.test.performance.ExportTestCasePerformance;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hinemos⇒試験シートのExcelファイルでのテストケース出力ツール ※各機能モードに応じたExportTestCaseXxxx.javaを呼び出す。
 * 
 */
public class ExportTestCase {
	/**
	 * Compared case-insensitively against the keywords below; "all" selects every exporter.
	 */
	private static String mode = "all";			// 動作モード.
	private static Log log = LogFactory.getLog(ExportTestCase.class);
	private static final String action = "ExportTestCase";

	public static void main(String[] args) {

    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Exec")
				+ " : " + Arrays.toString(args));

		// 起動パラメータの数チェック.
    	if(args.length > 1){
    		log.error("[" + Messages.getMsg(action) + "] "
					+ Messages.getMsg("TestTool.ExportTestCase.ArgsInvalid"));
    		System.exit(11);
    	}

    	// 動作モードの設定.
    	if(args.length != 0 && !args[0].equals("")){
    		if(1 <= args.length) mode = args[0];	// all以外を指定した場合、機能が限定される
    	}
    	else{
    		mode = "all";
    	}
    	
    	// 機能毎に処理分け.
    	
    	// ログ転送.
    	if(mode.equalsIgnoreCase("log") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseLogTransfer etclt = new ExportTestCaseLogTransfer();
    		etclt.exportTestCase();
    	}

    	// メンテナンス.
    	if(mode.equalsIgnoreCase("mainte") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMaintenamce etcm = new ExportTestCaseMaintenamce();
    		etcm.exportTestCase();
    	}

    	// ping監視.
    	if(mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorPing etcmp = new ExportTestCaseMonitorPing();
    		etcmp.exportTestCase();
    	}

    	// エージェント監視.
    	if(mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorAgent etcma = new ExportTestCaseMonitorAgent();
    		etcma.exportTestCase();
    	}

    	// プロセス監視.
    	if(mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorProcess etcmpro = new ExportTestCaseMonitorProcess();
    		etcmpro.exportTestCase();
    	}

    	// リソース監視.
    	if(mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorPerformance etcmpe = new ExportTestCaseMonitorPerformance();
    		etcmpe.exportTestCase();
    	}
    	
		// パフォーマンス監視.
    	if(mode.equalsIgnoreCase("perf") || mode.equalsIgnoreCase("all")){
    		ExportTestCasePerformance etcp = new ExportTestCasePerformance();
    		etcp.exportTestCase();
    	}

    	// syslog監視.
    	if(mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorSyslogng etcmsyslogng = new ExportTestCaseMonitorSyslogng();
    		etcmsyslogng.exportTestCase();
    	}

    	// SNMP監視.
    	if(mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorSnmp etcmsnmp = new ExportTestCaseMonitorSnmp();
    		etcmsnmp.exportTestCase();
    	}

    	// SNMPTRAP監視.
    	if(mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorSnmpTrap etcmsnmptrap = new ExportTestCaseMonitorSnmpTrap();
    		etcmsnmptrap.exportTestCase();
    	}

    	// ポート監視.
    	if(mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorPort etcmp = new ExportTestCaseMonitorPort();
    		etcmp.exportTestCase();
    	}

    	// HTTP(s)監視.
    	if(mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorHttp etcmh = new ExportTestCaseMonitorHttp();
    		etcmh.exportTestCase();
    	}

    	// SQL監視.
    	if(mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")){
    		ExportTestCaseMonitorSql etcms = new ExportTestCaseMonitorSql();
    		etcms.exportTestCase();
    	}

    	// ジョブ.
    	if(mode.equalsIgnoreCase("job") || mode.equalsIgnoreCase("all")){
    		// The job mode always exports both the job definitions and the schedules, in that
    		// order.
    		ExportTestCaseJob etcmj = new ExportTestCaseJob();
    		etcmj.exportTestCase();
    		ExportTestCaseSchedule etcms = new ExportTestCaseSchedule();
    		etcms.exportTestCase();
    	}

    	try {
    		// A NamingException during logout is only logged as a warning, and the exit code stays
    		// 0.
    		LoginManager.getContextManager().logout();
		}
    	catch (NamingException e) {
			log.warn("[" + Messages.getMsg(action) + "] "
					+ Messages.getMsg("TestTool.DisconnectManagerFailed"), e);
		}

    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Exit"));
    	// Ends the JVM explicitly once all exports and the logout have finished.
    	System.exit(0);
	}

}
