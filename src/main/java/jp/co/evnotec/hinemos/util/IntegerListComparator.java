package jp.co.evnotec.hinemos.util;

import java.util.Comparator;
import java.util.List;

/**
 * 配列の数値要素をCompareするためのクラス
 *
 */
public class IntegerListComparator implements Comparator {
	/** 要素 */
	private int index = 0;

	/**
	 * IntegerListComparator インスタンスを設定します。
	 *
	 * @param index Listのインデックス
	 */
	public IntegerListComparator(int index){
		this.index = index;
	}

	/**
	 * 配列の数値要素同士の比較をします。
	 *
	 * @param o1 比較元List
	 * @param o2 比較先List
	 * @return 比較結果(0, 1, -1)
	 */
	@Override
	public int compare(Object o1, Object o2){
		if (o1 instanceof List && o2 instanceof List) {
			List<String> list1 = (List<String>) o1;
			List<String> list2 = (List<String>) o2;

			// Values compare numerically, so "9" sorts before "10"; a blank or non-numeric value
			// throws NumberFormatException out of the sort.
			int ret = new Integer(list1.get(this.index)).compareTo(new Integer(list2.get(this.index)));
			return ret;
		} else {
			return 0;
		}
	}
}
