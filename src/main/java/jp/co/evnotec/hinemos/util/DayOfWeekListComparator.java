/*
 * Orders lists by the day-of-week name at one fixed position. Each name is converted to its
 * numeric type through DayOfWeekConstant.stringToType, and the two numbers are compared. If either
 * argument is not a List, the pair compares as equal.
 */
package jp.co.evnotec.hinemos.util;

import com.clustercontrol.bean.DayOfWeekConstant;

import java.util.Comparator;
import java.util.List;

/**
 * 配列の曜日要素をCompareするためのクラス
 *
 */
public class DayOfWeekListComparator implements Comparator {
	/** 要素 */
	private int index = 0;

	/**
	 * DayOfWeekListComparator インスタンスを設定します。
	 *
	 * @param index Listのインデックス
	 */
	public DayOfWeekListComparator(int index){
		this.index = index;
	}

	/**
	 * 配列の曜日要素同士の比較をします。
	 *
	 * @param o1 比較元List
	 * @param o2 比較先List
	 * @return 比較結果(0, 1, -1)
	 */
	@Override
	public int compare(Object o1, Object o2){
		if (o1 instanceof List && o2 instanceof List) {
			List list1 = (List) o1;
			List list2 = (List) o2;

			String str1 = (String) list1.get(this.index);
			String str2 = (String) list2.get(this.index);

			// The resulting order follows the numbers that stringToType returns, not the
			// alphabetical order of the names.
			Integer obj1 = Integer.valueOf(DayOfWeekConstant.stringToType(str1));
			Integer obj2 = Integer.valueOf(DayOfWeekConstant.stringToType(str2));
			return obj1.compareTo(obj2);
		} else {
			return 0;
		}
	}
}
