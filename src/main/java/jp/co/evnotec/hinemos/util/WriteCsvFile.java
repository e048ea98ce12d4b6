/*
 * Appends rows to a file as tab-separated lines, holding an exclusive lock on the file's channel
 * while writing. If the lock cannot be taken, or any write fails, the error is logged and the
 * process exits with status 51.
 */
package jp.co.evnotec.hinemos.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * リストをcsvで出力するクラス。
 * 
 */
public class WriteCsvFile {

	/** ログ */
	private static Log log = LogFactory.getLog(WriteCsvFile.class);
	
	/**
	 * csvファイルを出力します。
	 * 
	 * @param fileName
	 * @param dataList
	 */
	public static void writeCsvFile(String fileName, ArrayList<ArrayList<String>> dataList) {
		BufferedOutputStream writer = null;
		FileLock lock = null;
		StringBuffer strbuf = new StringBuffer();
		try {
			// The file is opened in append mode, so existing content is kept and new rows go to
			// the end.
			FileOutputStream fs = new FileOutputStream(fileName, true);
			FileChannel fc = fs.getChannel();
			// tryLock returns null at once, without waiting, when another program holds an
			// overlapping lock.
			lock = fc.tryLock();
			if (lock == null) {
				log.error(Messages.getMsg("JMXTool.LockFileFailed"));
				System.exit(51);
			}
			writer = new BufferedOutputStream(fs);
			
			// csvファイルに出力
			for (ArrayList<String> data : dataList) {
				// The same buffer is reused for each row, so it is emptied first.
				strbuf.delete(0, strbuf.length());
				int i = 0;
				for (String item : data) {
					if (i > 0)
						strbuf.append("\t");
					// A null item is written as an empty cell; items are tab-separated and each
					// row ends in "\n".
					strbuf.append(item == null ? "" : item);
					i ++;
				}
				strbuf.append("\n");
				// getBytes encodes the text with the platform's default charset.
				writer.write(strbuf.toString().getBytes());
			}
		} catch (Exception e) {
			log.error(Messages.getMsg("JMXTool.WriteFileFailed"), e);
			System.exit(51);
		} finally {
			try {
				// ファイルロックはWriterを閉じる時には開放される
				if (writer != null) {
					// The buffered bytes must be flushed before close so that the last rows reach
					// the file.
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				log.error(Messages.getMsg("JMXTool.WriteFileFailed"), e);
				System.exit(51);
			}
		}
		
	}
	
}
