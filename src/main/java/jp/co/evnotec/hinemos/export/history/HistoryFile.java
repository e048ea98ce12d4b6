/*
 * Builds the output paths and the date text used by the history exporters. It can also turn a list
 * of list-shaped history rows into string rows for the CSV writer.
 */
package jp.co.evnotec.hinemos.export.history;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.evnotec.hinemos.util.Config;

/**
 * 履歴エクスポートの出力ファイル名と日時の書式
 */
class HistoryFile {

	/**
	 * 出力ファイル名（Export.Dir/種別[_タイムスタンプ].csv）を返します。
	 */
	static String fileName(String kind) {
		String str = "";
		// The value "on" in any letter case adds the suffix, built as "_" plus local time in
		// yyyyMMdd_HHmmss form, so two runs in the same second get the same name.
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
			str = "_" + datefmt.format(new Date());
		}
		return Config.getConfig("Export.Dir") + "/" + kind + str + ".csv";
	}

	static String format(Object date) {
		// Uses the default locale's date-time style, and anything that is not a Date, null
		// included, becomes an empty string.
		return date instanceof Date ? DateFormat.getDateTimeInstance().format((Date) date) : "";
	}

	/**
	 * 履歴一覧の各行から指定した列を取り出し、日時は書式を整え、null は空欄にします。
	 */
	static ArrayList<ArrayList<String>> rows(List<?> history, int[] columns) {
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (Object run : history) {
			ArrayList<String> row = new ArrayList<String>();
			for (int column : columns) {
				// Each row must itself be a List with an entry at every requested index. The
				// columns array picks the entries and sets their order, so {2, 0} puts entry 2
				// first.
				Object value = ((List<?>) run).get(column);
				// Dates are formatted, null becomes "", and every other value uses its toString.
				row.add(value instanceof Date ? format(value) : value == null ? "" : value.toString());
			}
			list.add(row);
		}
		return list;
	}
}
