/*
 * Filters rows by a regular expression on one column. A row is kept only when it has that column,
 * the cell is not null, and the whole cell matches the pattern. The kept rows are returned in
 * their original order in a new list.
 */
package jp.co.evnotec.hinemos.util;

import java.util.ArrayList;

/**
 * 指定した配列の指定した数値カラムの値で正規表現でリストを抽出するクラス。
 * 
 */
public class SelectArrayList {
	
	/**
	 * 引数に指定された条件に合ったリストを返す
	 * @param dataList 選択対象の配列
	 * @param column パターンチェックをするカラムの数値
	 * @param pattern パターン
	 * @return
	 */
	public static ArrayList<ArrayList<String>> select(ArrayList<ArrayList<String>> dataList, int column, String pattern) {
		ArrayList<ArrayList<String>> dataList2 = new ArrayList<ArrayList<String>>();
		for (ArrayList<String> data : dataList) {
			// matches requires the whole cell to match. For example, the pattern "a" does not keep
			// the cell "ab".
			if (column < data.size() && data.get(column) != null && data.get(column).matches(pattern))
				dataList2.add(data);
		}
		return dataList2;
	}
}
