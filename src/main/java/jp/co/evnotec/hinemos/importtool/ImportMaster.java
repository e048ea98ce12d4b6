/*
 * Entry point for master-data import. The first argument picks the mode, and only "mib" is
 * handled; the remaining arguments go to ImportMib, then the tool logs out and exits with 0.
 */
package jp.co.evnotec.hinemos.importtool;

import java.util.Arrays;

import javax.naming.NamingException;

import jp.co.evnotec.hinemos.importtool.master.mib.ImportMib;
import jp.co.evnotec.hinemos.util.LoginManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * マスタ情報インポートエントリクラス
 * 
 */
public class ImportMaster {

	private static String mode = "";
	private static Log log = LogFactory.getLog(ImportMaster.class);

	/**
	 * マスタ情報インポート処理開始メソッド
	 */
	public static void main(String[] args) {
		log.info(Messages.getMsg("ImportTool.Exec") + " : " + Arrays.toString(args));
		if (args.length == 0) {
			log.error(Messages.getMsg("ArgsInvalid"));
			System.exit(11);
		}

		mode = args[0];
		if (mode.equalsIgnoreCase("mib")) {
			// Drops the mode word, so {"mib","a","b"} becomes {"a","b"}, and a lone "mib" gives an
			// empty array.
			String[] modeArgs = new String[args.length-1];
			for(int i = 1; i < args.length; i++){
				modeArgs[i-1] = args[i];
			}
			new ImportMib().importMib(modeArgs);
		} else {
			// An unknown mode exits with code 12 without logging out.
			log.error(Messages.getMsg("ModeNotFound"));
			System.exit(12);
		}

		try {
			LoginManager.getContextManager().logout();
		} catch (NamingException e) {
			log.warn(Messages.getMsg("DisconnectManagerFailed"), e);
		}

		log.info(Messages.getMsg("ImportTool.Exit"));
		System.exit(0);
	}
}
