/*
 * Orders lists lexicographically by the string at one column, and a list too short to reach that
 * column sorts as an empty string.
 */
package jp.co.evnotec.hinemos.importtool.util;

import java.util.Comparator;
import java.util.List;

public class StringListComparator implements Comparator{

	private int index = 0;

	public StringListComparator(int index){
		this.index = index;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		if( arg0 instanceof List && arg1 instanceof List ){
			String str1 = "";
			String str2 = "";
			if( ((List)arg0).size() >= index + 1){
				str1 = (String) ((List)arg0).get(index);
			}
			if( ((List)arg1).size() >= index + 1){
				str2 = (String) ((List)arg1).get(index);
			}
			return str1.compareTo(str2);
		}else{
			// Arguments that are not lists compare as equal.
			return 0;
		}
	}
}
