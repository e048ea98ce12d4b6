package jp.co.evnotec.hinemos.importtool.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ImportTool用のメッセージプロパティファイルから内容を取得します。
 * 
 */
public class Messages {
	private static final ResourceBundle MSG = ResourceBundle.getBundle("messages");

	/**
	 * メッセージプロパティファイルの引数に対応する内容を戻します。
	 * 
	 * @param key キー
	 * @return キーに対応する内容
	 */
	public static String getMsg(String key) {
		try {
			return MSG.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields an empty message rather than an exception.
			return "";
		}
	}

	/**
	 * キーと指定に従って文字列を取得します。
	 * 
	 * @param key キー
	 * @param args 引数
	 * @return キーに対応する内容
	 */
	public static String getMsg(String key, Object[] args) {
		// MessageFormat fills {0}, {1} and so on from args; single quotes in the pattern act as
		// quoting.
		return MessageFormat.format(getMsg(key), args);
	}
}
