/*
 * Orders lists by the string at one fixed position, using natural String order. A list too short
 * to reach that position counts as the empty string, so it sorts before any non-empty value. If
 * either argument is not a List, the pair compares as equal.
 */
package jp.co.evnotec.hinemos.util;

import java.util.Comparator;
import java.util.List;

/**
 * 配列の文字列要素をCompareするためのクラス
 *
 */
public class StringListComparator implements Comparator {
	/** 要素 */
	private int index = 0;

	/**
	 * StringListComparator インスタンスを設定します。
	 *
	 * @param index Listのインデックス
	 */
	public StringListComparator(int index){
		this.index = index;
	}

	/**
	 * 配列の文字列要素同士の比較をします。
	 *
	 * @param o1 比較元List
	 * @param o2 比較先List
	 * @return 比較結果
	 */
	@Override
	public int compare(Object o1, Object o2){
		if (o1 instanceof List && o2 instanceof List) {
			List<String> list1 = (List<String>) o1;
			List<String> list2 = (List<String>) o2;

			String obj1 = "";
			String obj2 = "";
			// A list needs at least index + 1 elements; for example, index 2 needs size 3.
			if( list1.size() >= index + 1 )
			{
			    obj1 = list1.get(this.index);
			}
			if( list2.size() >= index + 1 )
			{
			    obj2 = list2.get(this.index);
			}
			return obj1.compareTo(obj2);
		} else {
			return 0;
		}
	}
}
