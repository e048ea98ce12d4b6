/*
 * Reads a tab-separated text file into a list of rows, each row a list of cell strings. While the
 * buffered text holds an odd number of double quotes, physical lines are joined so that a quoted
 * cell can span lines. One leading and one trailing quote are stripped from each cell, and inner
 * quotes are kept. Any read failure is logged and ends the process with exit status 51.
 */
package jp.co.evnotec.hinemos.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * csvからリストに読み込むクラス。
 * 
 */
public class ReadCsvFile {

	/** ログ */
	private static Log log = LogFactory.getLog(ReadCsvFile.class);
	
	/**
	 * csvファイルを読み込みます。
	 * 
	 * @param fileName
	 * @return csvファイルから読み込んだデータのリスト
	 */
	public static ArrayList<ArrayList<String>> readCsvFile(String fileName) {
		BufferedReader reader = null;
		String line = "";
		String readData = "";
		ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
	
		try {
			// FileReader decodes the file with the platform's default charset.
			reader = new BufferedReader(new FileReader(fileName));
			StringBuffer strbuf = new StringBuffer();
			
			 while ((line = reader.readLine()) != null) {
				 // StringBufferに改行を追加
				 if (strbuf.length() > 0) {
					 strbuf.append("\n");
				 }
				 strbuf.append(line);
				 
				 // 二重クォートの数を数える
				 int pos = -1;
				 int count = 0;
				 // Every quote in the whole buffer is counted again after each appended line. For
				 // example, the line "a gives a count of 1, which is odd, so joining continues.
				 // Appending b" gives 2, so one row is emitted whose cell is a, a line break, then
				 // b.
				 while ((pos = strbuf.toString().indexOf("\"", pos + 1)) != -1) {
					 count++;
				 }
				 // 二重クォートが奇数の場合は、くくられた改行があるため次の行につなげる
				 if (count % 2 == 0) {
					 // タブで分割し、前後のダブルクォートを除去する
					 String[] arrys = strbuf.toString().split("\t");
					 ArrayList<String> dataArray = new ArrayList<String>();
					 for (String item : arrys) {
						 dataArray.add(item.replaceFirst("^\"", "").replaceFirst("\"$", ""));
					 }
					 dataList.add(dataArray);
					 strbuf = new StringBuffer();
				 }
			 }
			 // 二重クォートが閉じられないまま終わった場合は、残りの各行をそれぞれ1行として扱う
			 if (strbuf.length() > 0) {
				 for (String rest : strbuf.toString().split("\n")) {
					 String[] arrys = rest.split("\t");
					 ArrayList<String> dataArray = new ArrayList<String>();
					 for (String item : arrys) {
						 dataArray.add(item.replaceFirst("^\"", "").replaceFirst("\"$", ""));
					 }
					 dataList.add(dataArray);
				 }
			 }
		} catch (Exception e) {
			log.error(Messages.getMsg("ReadFileFailed"), e);
			// The process exits instead of returning the rows read so far.
			System.exit(51);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				log.error(Messages.getMsg("ReadFileFailed"), e);
				System.exit(51);
			}
		}
		
		return dataList;
	}
}
