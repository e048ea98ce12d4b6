package jp.co.evnotec.hinemos.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 設定情報保持クラス<BR>
 *
 * config.propertiesからキーを指定して値を取得します。<BR>
 *
 */
public class Config {

	/** ResourceBundle: 設定情報 */
	private static final ResourceBundle CONFIG = ResourceBundle.getBundle("config");

	/**
	 * 設定情報からキーを指定して値を取得します。
	 *
	 * @param key キー
	 * @return 値
	 */
	public static String getConfig(String key) {
		try {
			// A missing key yields an empty string, so callers cannot tell an absent key from an
			// empty value.
			return CONFIG.getString(key);
		} catch (MissingResourceException e) {
			return "";
		}
	}
}
