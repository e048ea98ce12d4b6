/*
 * Command-line entry that reads a target keyword and an on/off flag, then passes the flag to the
 * changeValid method of each handler whose keyword matches, or of every handler when the keyword
 * is "all". The parsed values are kept in two static fields that each block below reads. After the
 * handlers run, the shared manager context is logged out and the process exits with 0. Invalid
 * arguments end the run with exit code 11 before any handler is called.
 */
package jp.co.evnotec.hinemos.importtool;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.importtool.conf.job.ChangeValidSchedule;
import jp.co.evnotec.hinemos.importtool.conf.logtransfer.ChangeValidLogTransfer;
import jp.co.evnotec.hinemos.importtool.conf.maintenance.ChangeValidMaintenance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorAgent;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorHttp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorPerformance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorPort;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorProcess;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorSnmp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorSnmpTrap;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorSql;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorSyslogng;
import jp.co.evnotec.hinemos.importtool.conf.notify.ChangeValidNotify;
import jp.co.evnotec.hinemos.importtool.conf.repository.ChangeValidNode;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChangeValidConf {
	/**
	 * Target keyword, compared case-insensitively against each block's keyword; stays "all" when
	 * only the flag is given.
	 */
	private static String mode = "all";
	/**
	 * Flag passed to every selected handler: true for "on", false for "off".
	 */
	private static boolean valid = true;

	private static Log log = LogFactory.getLog(ChangeValidConf.class);

	public static void main(String[] arg) {

		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(arg));

		boolean argsOk = true;
		String modeArg;
		String onoffArg;
		// Accepts one argument (the flag alone) or two (keyword, then flag); zero, three or more
		// are rejected.
		if (arg.length < 1 || arg.length > 2) {
			argsOk = false;
		} else {
			modeArg = "";
			onoffArg = "";
			if (arg.length == 1) {
				modeArg = "all";
				onoffArg = arg[0];
			} else {
				modeArg = arg[0];
				onoffArg = arg[1];
			}
			// The flag test is case-sensitive, so "On" is rejected, while the keyword is matched
			// ignoring case; e.g. "ping off" sets mode "ping" and valid false, so only the Ping
			// block runs.
			if (onoffArg.equals("on") || onoffArg.equals("off")) {
				mode = modeArg;
				if (onoffArg.equals("on")) {
					valid = true;
				} else {
					valid = false;
				}
			} else {
				argsOk = false;
			}
		}
		// Exits here so that no handler runs with defaults that were not asked for.
		if (argsOk == false) {
			log.error(Messages.getMsg("ImportTool.ArgsInvalid"));
			System.exit(11);
		}

		// A keyword that matches no block, such as "foo on", runs nothing yet still reaches the
		// logout and exits 0.
		if (mode.equalsIgnoreCase("notify")
				|| mode.equalsIgnoreCase("all")) {
			// Notify
			new ChangeValidNotify().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("node")
				|| mode.equalsIgnoreCase("all")) {
			// ノード
			new ChangeValidNode().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("log")
				|| mode.equalsIgnoreCase("all")) {
			// ログ転送
			new ChangeValidLogTransfer().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("agent")
				|| mode.equalsIgnoreCase("all")) {
			// エージェント
			new ChangeValidMonitorAgent().changeValid(valid);
		}

		if (mode.equalsIgnoreCase("http")
				|| mode.equalsIgnoreCase("all")) {
			// HTTP
			new ChangeValidMonitorHttp().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("ping")
				|| mode.equalsIgnoreCase("all")) {
			// Ping
			new ChangeValidMonitorPing().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("port")
				|| mode.equalsIgnoreCase("all")) {
			// ポート
			new ChangeValidMonitorPort().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("process")
				|| mode.equalsIgnoreCase("all")) {
			// プロセス
			new ChangeValidMonitorProcess().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("resource")
				|| mode.equalsIgnoreCase("all")) {
			// リソース
			new ChangeValidMonitorPerformance().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("sql")
				|| mode.equalsIgnoreCase("all")) {
			// SQL
			new ChangeValidMonitorSql().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("snmp")
				|| mode.equalsIgnoreCase("all")) {
			// SNMP
			new ChangeValidMonitorSnmp().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("trap")
				|| mode.equalsIgnoreCase("all")) {
			// トラップ
			new ChangeValidMonitorSnmpTrap().changeValid(valid);
		}
		if (mode.equalsIgnoreCase("syslog")
				|| mode.equalsIgnoreCase("all")) {
			// syslogng
			new ChangeValidMonitorSyslogng().changeValid(valid);
		}

		if (mode.equalsIgnoreCase("mainte")
				|| mode.equalsIgnoreCase("all")) {
			// メンテナンス
			new ChangeValidMaintenance().changeValid(valid);
		}

		if (mode.equalsIgnoreCase("sche")
				|| mode.equalsIgnoreCase("all")) {
			// スケジュール
			new ChangeValidSchedule().changeValid(valid);
		}

		// A logout failure is only warned about; the run still ends with status 0.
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
