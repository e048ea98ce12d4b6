/*
 * Keeps the rows whose cell at the given column fully matches a regex, in input order.
 */
package jp.co.evnotec.hinemos.importtool.util;

import java.util.ArrayList;

public class SelectArrayList {
	
	public static ArrayList<ArrayList<String>> select(
			ArrayList<ArrayList<String>> input,
			int index,
			String regex){
		ArrayList<ArrayList<String>> ret = new ArrayList<ArrayList<String>>();
		for( ArrayList<String> line: input ){
			// Short rows and null cells are skipped rather than raising errors.
			if( index < line.size() ){
				if(line.get(index) != null && line.get(index).matches(regex)){
					ret.add(line);
				}
			}
		}
		return ret;
	}
}
