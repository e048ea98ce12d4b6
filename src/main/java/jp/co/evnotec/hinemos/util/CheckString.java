package jp.co.evnotec.hinemos.util;

/**
 * <code>String</code> を変換するクラス
 *
 */
public class CheckString {
	/**
	 * 改行コードを含む場合は、ダブルクォートで囲む
	 * @param str
	 * @return
	 */
	public static String checkReturn(String str) {
		// Null is returned unchanged; only text containing a line feed is wrapped in double
		// quotes.
		if (str instanceof String) {
			if (str.indexOf("\n") >= 0) {
				str = "\"" + str + "\"";
			}
		}
		return str;
	}

	/**
	 * 長さを超える場合は、切り捨てる
	 * @param str
	 * @param len
	 * @return
	 */
	public static String checkLength(String str, Integer len) {
		// Both arguments must be non-null and len must not be negative; a string within len is
		// returned as is.
		if (str.length() > len) {
			return str.substring(0, len);
		} else {
			return str;
		}
	}
}
