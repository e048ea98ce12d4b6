/*
 * Command-line entry point that surveys monitor settings on the manager and writes a CSV summary.
 * It reads one optional mode argument, runs the checker for each matching monitor type, and
 * collects their four-column rows (type, monitor count, node count, notification count). It sums
 * columns 1 to 3 into a Total row, sorts the type rows on column 0, puts the header first and
 * Total last, and writes the file under the configured Export.Dir as CHECK_ plus a yyyyMMdd_HHmmss
 * timestamp. It then logs out and exits with status 0.
 */
package jp.co.evnotec.hinemos.check;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.check.conf.CheckMonitor;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorAgent;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorHttp;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorPerformance;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorPing;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorPort;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorProcess;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorSnmp;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorSnmpTrap;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorSql;
import jp.co.evnotec.hinemos.check.conf.CheckMonitorSyslogng;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckConf {

	/**
	 * Defaults to "all"; main overwrites it from the argument.
	 */
	private static String mode = "all";

	private static Log log = LogFactory.getLog(CheckConf.class);

	public static void main(String[] args) {

		log.info(Messages.getMsg("CheckTool.Exec") + " : " + Arrays.toString(args));

		// 引数の数が不正だった場合
		if(args.length > 1){
			// More than one argument ends the process with status 11 before any manager call.
			log.error(Messages.getMsg("ArgsInvalid"));
			System.exit(11);
		}

		// モード中身がない場合
		if(args.length == 0 || args[0].equals("")){
			// No argument or an empty one means all types; any other value is used as given, so an
			// unknown mode runs no checker and the file holds only the header and a Total row of
			// zeros.
			mode = "all";
		}else if(args.length == 1){
			mode = args[0];
		}

		// Each selected checker appends one row. Matching is case-insensitive, and "resource",
		// "syslog" and "trap" select the performance, Syslogng and SnmpTrap checkers; run order
		// only affects logging, since rows are sorted later.
		ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();

		// 各監視項目毎の情報を取得
		// 監視設定取得 & 通知設定取得 & 対象ノード情報取得

		if(mode.equalsIgnoreCase("ping") || mode.equalsIgnoreCase("all")){
			CheckMonitorPing ping = new CheckMonitorPing();
			lists.add(ping.checkPing());
		}
		if(mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")){
			CheckMonitorAgent agent = new CheckMonitorAgent();
			lists.add(agent.checkAgent());
		}
		if(mode.equalsIgnoreCase("process") || mode.equalsIgnoreCase("all")){
			CheckMonitorProcess process = new CheckMonitorProcess();
			lists.add(process.checkProcess());
		}
		if(mode.equalsIgnoreCase("resource") || mode.equalsIgnoreCase("all")){
			CheckMonitorPerformance performance = new CheckMonitorPerformance();
			lists.add(performance.checkPerformance());
		}
		if(mode.equalsIgnoreCase("syslog") || mode.equalsIgnoreCase("all")){
			CheckMonitorSyslogng syslog = new CheckMonitorSyslogng();
			lists.add(syslog.checkSyslogng());
		}
		if(mode.equalsIgnoreCase("snmp") || mode.equalsIgnoreCase("all")){
			CheckMonitorSnmp snmp = new CheckMonitorSnmp();
			lists.add(snmp.checkSnmp());
		}
		if(mode.equalsIgnoreCase("trap") || mode.equalsIgnoreCase("all")){
			CheckMonitorSnmpTrap trap = new CheckMonitorSnmpTrap();
			lists.add(trap.checkSnmpTrap());
		}
		if(mode.equalsIgnoreCase("port") || mode.equalsIgnoreCase("all")){
			CheckMonitorPort port = new CheckMonitorPort();
			lists.add(port.checkPort());
		}
		if(mode.equalsIgnoreCase("http") || mode.equalsIgnoreCase("all")){
			CheckMonitorHttp http = new CheckMonitorHttp();
			lists.add(http.checktHttp());
		}
		if(mode.equalsIgnoreCase("sql") || mode.equalsIgnoreCase("all")){
			CheckMonitorSql sql = new CheckMonitorSql();
			lists.add(sql.checkSql());
		}

		// 合計行の監視数、ノード数、通知数を算出
		int countMonitor = 0;
		int countNode = 0;
		int countNotify = 0;

		// Parses the strings createOutput produced; for example, rows with 3,5,10 and 2,2,4 in
		// columns 1 to 3 give a Total of 5,7,14.
		for(ArrayList list : lists){
			// 監視数の取得
			countMonitor += Integer.parseInt((String) list.get(1));

			// ノード数の取得
			countNode += Integer.parseInt((String) list.get(2));

			// 通知数の取得
			countNotify += Integer.parseInt((String) list.get(3));

		}

		// 合計行作成
		ArrayList<String> totalLists = new ArrayList<String>();

		// Built before sorting but appended only after the sort and header insert, so it stays
		// last and the header stays first.
		totalLists.add("Total");
		totalLists.add(String.valueOf(countMonitor));
		totalLists.add(String.valueOf(countNode));
		totalLists.add(String.valueOf(countNotify));

		// リストのソート
		Collections.sort(lists, new StringListComparator(0));

		// ヘッダ行作成
		lists.add(0, CheckMonitor.createOutputHeader());

		// 合計行追加
		lists.add(totalLists);

		// 作成時刻
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		// ファイル書き込み
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/CHECK_" + sdf.format(new Date()) + ".csv", lists);

		// 切断
		try {
			// A logout failure is only logged as a warning; the process still exits with 0.
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			log.warn(Messages.getMsg("DisconnectManagerFailed"), e);
		}

		log.info(Messages.getMsg("CheckTool.Exit"));
		System.exit(0);

	}

}
