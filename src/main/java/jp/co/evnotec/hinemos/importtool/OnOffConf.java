package jp.co.evnotec.hinemos.importtool;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.importtool.conf.monitor.ChangeValidMonitorAgent;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OnOffConf Class
 * 
 */
public class OnOffConf {

	/** 処理モード */
	private static String mode = "all";

	/** true:有効 false:無効 */
	private static boolean valid = true;

	/** ログ */
	private static Log log = LogFactory.getLog(OnOffConf.class);

	/**
	 * [概要] OnOffConf クラスのメイン処理 <br>
	 * [引数] 処理モード (agentまたはall)、有効/無効 (onまたはoff、省略時はon) <br>
	 * [戻り値] 終了コード : 別表 <br>
	 * 
	 */
	public static void main(String[] args) {

		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(args));

		// 引数チェック
		// パラメータ数が多すぎる場合
		if (args.length > 2) {
			// メッセージを出力して処理終了
			log.error(Messages.getMsg("ImportTool.ArgsInvalid"));
			// More than two arguments stop the run with exit code 11 before any connection to the
			// manager is made.
			System.exit(11);
		}

		// 引数なしの場合
		if (args.length == 0 || args[0].equals("")) {
			// インポートモードをセット("all")
			mode = "all";
		}

		// パラメータが1つの場合
		else if (args.length >= 1) {
			// インポートモードをセット(agentまたはall)
			mode = args[0];
		}

		// パラメータが2つの場合
		if (args.length == 2) {

			// パラメータが "on"の場合
			if (args[1].equals("on")) {
				// 監視を有効にする
				valid = true;

			} else {

				// 監視を無効にする
				valid = false;
			}
		}

		// 処理名がagentまたはallの場合
		if (mode.equalsIgnoreCase("agent") || mode.equalsIgnoreCase("all")) {
			// 監視情報の有効/無効更新
			ChangeValidMonitorAgent monitor = new ChangeValidMonitorAgent();
			// valid starts as true. Any mode other than "agent" or "all" (case ignored) skips this
			// update but still logs out and exits with 0.
			monitor.changeValid(valid);
		}

		// Managerとの接続を解除
		try {
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			// A logout failure is only warned, so the exit code stays 0.
			log.warn(Messages.getMsg("ImportTool.DisconnectManagerFailed"), e);
		}

		log.info(Messages.getMsg("ImportTool.Exit"));

		System.exit(0);
	}
}
