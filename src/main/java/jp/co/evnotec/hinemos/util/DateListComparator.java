/*
 * Orders lists by the date-time string at one fixed position. Both strings are parsed with the
 * default locale's date-time format, and the resulting dates are compared. If either argument is
 * not a List, or either string fails to parse, the pair compares as equal (0).
 */
package jp.co.evnotec.hinemos.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 配列の日付要素をCompareするためのクラス
 *
 */
public class DateListComparator implements Comparator {
	/** 要素 */
	private int index = 0;

	/**
	 * DateListComparator インスタンスを設定します。
	 *
	 * @param index Listのインデックス
	 */
	public DateListComparator(int index){
		this.index = index;
	}

	/**
	 * 配列の日付要素同士の比較をします。
	 *
	 * @param o1 比較元List
	 * @param o2 比較先List
	 * @return 比較結果(0, 1, -1)
	 */
	@Override
	public int compare(Object o1, Object o2){
		int ret = 0;
		if (o1 instanceof List && o2 instanceof List) {
			// パースするdateFormat
			DateFormat df = DateFormat.getDateTimeInstance();

			List list1 = (List) o1;
			List list2 = (List) o2;

			try {
				Date do1 = df.parse((String) list1.get(this.index));
				Date do2 = df.parse((String) list2.get(this.index));
				ret = do1.compareTo(do2);
			} catch (ParseException e) {
				// An unparsable value on either side makes the pair compare as equal instead of
				// throwing, so such rows stay where the sort leaves them.
				ret = 0;
			}
		}
		return ret;
	}
}
