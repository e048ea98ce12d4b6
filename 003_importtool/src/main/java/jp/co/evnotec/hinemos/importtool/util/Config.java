/*
 * Reads string values by key from the "config" resource bundle, loaded once at class
 * initialization; an absent key makes getString throw MissingResourceException.
 */
package jp.co.evnotec.hinemos.importtool.util;

import java.util.ResourceBundle;

/**
 * Config.propertiesに設定されているキー値を取得します。
 * 
 */
public class Config {
	private static final ResourceBundle CONFIG = ResourceBundle.getBundle("config");

	/**
	 * Config.propertiesに設定されている引数のキー値を問い合わせます。
	 *
	 * @param key 問い合わせるキー値
	 * @return キー値に対応する値
	 */
	public static String getConfig(String key) {
		return CONFIG.getString(key);
	}
}
