/*
 * Reads a tab-separated file into rows of string fields. Physical lines are joined with newlines
 * until the buffered text holds an even number of double quotes, so a quoted field can span lines;
 * the buffer is then split on tabs, and one leading and one trailing quote is removed from each
 * field. Any read error logs and exits with code 51.
 */
package jp.co.evnotec.hinemos.importtool.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSVファイルからデータを読み込みます。
 *
 */
public class ReadCsvFile {

	private static Log log = LogFactory.getLog(ReadCsvFile.class);

	/**
	 * CSVファイルを1行ずつ読み込んだ内容をArrayListに格納します。ダブルコーテーションで
	 * 囲まれた部分については、改行を含んでいたとして扱い、前後のダブルコーテーションを
	 * 取り除きます。
	 *
	 * @param csvFile CSVファイルのファイルパス
	 * @return CSVファイルの内容
	 * @see java.io.BufferedReader
	 */
	public static ArrayList<ArrayList<String>> readCsvFile(String csvFile) {
		BufferedReader reader = null;
		ArrayList<ArrayList<String>> retList = new ArrayList<ArrayList<String>>();

		try {
			reader = new BufferedReader(new FileReader(csvFile));
			StringBuffer line = new StringBuffer();
			String str = "";

			while ((str = reader.readLine()) != null) {
				// line.length()が0より大きかったら改行を格納する
				if (line.length() > 0) {
					line.append("\n");
				}

				// strの内容を格納する
				line.append(str);

				// "の数を数える
				int i = -1;
				int count = 0;
				// Example: the line a, tab, quote, b has one quote and waits; the next line c,
				// quote, tab, d brings the count to two, giving fields a, b and c joined by a
				// newline, and d.
				while ((i = line.toString().indexOf("\"", i + 1)) != -1) {
					count += 1;
				}

				// "の数が偶数か否か
				if (count % 2 == 0) {
					// タブ毎に分割する.
					String[] datas = line.toString().split("\t");
					ArrayList<String> list = new ArrayList<String>();
					// 前後のダブルコーテーションを削除する
					for (String str2 : datas) {
						String str3 = str2.replaceFirst("^\"", "");
						String str4 = str3.replaceFirst("\"$", "");
						list.add(str4);
					}
					retList.add(list);
					line = new StringBuffer();
				}
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ReadFileFailed"), e);
			System.exit(51);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				} catch (IOException e) {
					log.error(Messages.getMsg("ImportTool.ReadFileFailed"), e);
					System.exit(51);
				}
		}
		// Text still buffered with an odd quote count at end of file is not returned.
		return retList;
	}
}
