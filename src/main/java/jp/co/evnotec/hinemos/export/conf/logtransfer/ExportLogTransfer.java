/*
 * Exports log transfer settings to one CSV file. exportLogTransfer reads the list of transfer IDs
 * and fetches the full LogTransferInfo for each ID in a separate call. createCsvFormat flattens
 * each one into an eight-column row, and the rows are sorted on the ID column and passed to
 * WriteCsvFile. An exception from either manager call is logged and ends the process with status
 * 14.
 */
package jp.co.evnotec.hinemos.export.conf.logtransfer;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.logtransfer.bean.LogTransferFileInfo;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportLogTransfer {

	// ログ
	private static Log log = LogFactory.getLog(ExportLogTransfer.class);

	public void exportLogTransfer() {

		log.info(Messages.getMsg("LogTransfer.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));

		ArrayList<ArrayList<String>> logTransferAll = new ArrayList<ArrayList<String>>();

		//マスタデータの取得と文字列に変換
		ArrayList logTransferIdList = getLogTransferIdList();
		// A null ID list is not an ArrayList, so the loop and the sort are skipped and an empty
		// row list is written.
		if (logTransferIdList instanceof ArrayList<?>) {
			for (ArrayList logtransferId : (ArrayList<ArrayList>)logTransferIdList) {

				Object[] message = new Object[1];
				message[0] = (String)logtransferId.get(0);
				log.info(Messages.getMsg("TransferID", message));

				//マスタデータを文字列に変換
				LogTransferInfo logTransferInfo = getLogTransfer((String)logtransferId.get(0));
				ArrayList<String> logTransferString = createCsvFormat(logTransferInfo);
				logTransferAll.add(logTransferString);
			}

			//ソート
			Collections.sort(logTransferAll, new StringListComparator(0));
		}

		//ファイル出力
		String appendTimeStamp = "";
		// The timestamp rule matches the other exports: "on" in any letter case appends an
		// underscore, eight date digits, an underscore and six time digits to LOGTRANSFER.
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			appendTimeStamp = "_" + dateformat.format(new java.util.Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/LOGTRANSFER" + appendTimeStamp + ".csv", logTransferAll);

		log.info(Messages.getMsg("LogTransfer.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	public ArrayList<String> createCsvFormat(LogTransferInfo logTransferInfo) {
		ArrayList<String> logTransferString = new ArrayList<>();
		// Row layout: transfer ID, description, facility ID, file path, run interval, existence
		// flag, the file's valid flag, and then the setting's own valid flag.
		logTransferString.add(logTransferInfo.getTransferId());
		logTransferString.add(logTransferInfo.getDescription());
		logTransferString.add(logTransferInfo.getFacilityId());
		// 先頭のファイル情報のみ出力
		Iterator itr = logTransferInfo.getFileInfo().iterator();
		// Only the first file entry is exported. With no file entries the four file columns are
		// written empty, so the valid flag stays in column 7.
		if (itr.hasNext()) {
			LogTransferFileInfo fileInfo = (LogTransferFileInfo)itr.next();
			logTransferString.add(fileInfo.getFilePath());
			// The interval is written as its plain decimal string.
			logTransferString.add(String.valueOf(fileInfo.getRunInterval()));
			logTransferString.add(YesNoConstant.typeToString(fileInfo.getExistenceFlg()));
			logTransferString.add(ValidConstant.typeToString(fileInfo.getValid()));
		} else {
			for (int i = 0; i < 4; i++) {
				logTransferString.add("");
			}
		}
		logTransferString.add(ValidConstant.typeToString(logTransferInfo.getValid()));
		return logTransferString;
	}

	protected LogTransferInfo getLogTransfer(String id) {
		LogTransferController wrapper
		= EjbConnectionManager.getConnectionManager().getLogTransferController();
		LogTransferInfo logTransferInfo = null;
		try {
			logTransferInfo = wrapper.getLogTransfer(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// The process exits here, so getLogTransfer returns only when the remote call
			// succeeded.
			System.exit(14);
		}
		return logTransferInfo;
	}

	protected ArrayList getLogTransferIdList() {
		LogTransferController wrapper
		= EjbConnectionManager.getConnectionManager().getLogTransferController();
		ArrayList objList = null;
		try {
			objList = wrapper.getLogTransferList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// The same exit rule applies to the ID list, so exportLogTransfer only sees a list
			// from a successful call.
			System.exit(14);
		}
		return objList;
	}
}
