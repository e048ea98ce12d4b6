package jp.co.evnotec.hinemos.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * メッセージ保持クラス<BR>
 *
 * messages.propertiesからキーを指定して文字列を取得します。<BR>
 *
 */
public class Messages {

	/** ResourceBundle: メッセージ */
	private static final ResourceBundle MSG = ResourceBundle.getBundle("messages");

	/**
	 * メッセージからキーを指定して文字列を取得します。
	 *
	 * @param key キー
	 * @return 値
	 */
	public static String getMsg(String key) {
		try {
			// A missing key yields an empty string rather than an exception.
			return MSG.getString(key);
		}
		catch (MissingResourceException e) {
			return "";
		}
	}

	/**
	 * キーを指定して文字列を取得し、引数でフォーマットします。<BR>
	 *
	 * @param key キー
	 * @param arguments フォーマットに使用される引数
	 * @return 文字列
	 */
	public static String getMsg(String key, Object[] arguments) {
		// The text is a MessageFormat pattern, e.g. "{0} failed" with {"x"} gives "x failed";
		// literal single quotes must be doubled.
		return MessageFormat.format(getMsg(key), arguments);
	}
}
