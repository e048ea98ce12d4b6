/*
 * Imports log transfer settings from LOGTRANSFER.csv. importLogTransfer reads all rows, fetches
 * the existing transfer list once into logTransferList, then converts each row with
 * createMaintenanceInfo and adds or modifies it through registerLogTransferInfo. Each CSV row
 * yields one transfer with a single file entry. An over-long ID, an unknown facility ID or a
 * duplicate key stops the process with exit code 20; other manager failures stop it with exit code
 * 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.logtransfer;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.logtransfer.bean.LogTransferFileInfo;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.RepositoryUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportLogTransfer {
	private static Log log = LogFactory.getLog( ImportLogTransfer.class );

	/** Log Transfer List */
	private ArrayList	logTransferList = null;

	/** Log Transfer Info */
	private ArrayList<ArrayList<String>> logTransferInfos = null;

	/**
	 * Import Log Transfer Info
	 */
	public void importLogTransfer(){
		log.info(Messages.getMsg("LogTransfer.Start", new String[] {Messages.getMsg("ImportTool.Import")}));

		// Read Csv File
		logTransferInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/LOGTRANSFER.csv");

		// Get Log Transfer List
		logTransferList = getLogTransferList();

		// Rows are processed in file order, so if the process exits on one row, the rows before it
		// are already registered.
		for (ArrayList<String> val : logTransferInfos) {
			registerLogTransferInfo(createMaintenanceInfo(val));
		}
		log.info(Messages.getMsg("LogTransfer.End", new String[] {Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * Create Log Transfer Info
	 *
	 * @param info ログ転送情報の行配列
	 *
	 * @return LogTransferInfo
	 */
	public LogTransferInfo createMaintenanceInfo(ArrayList<String> info) {
		LogTransferInfo logTransferInfo = new LogTransferInfo();
		String strCheck = null;

		// ※ check Length is required.
		strCheck = CheckString.checkLength(info.get(0), 64);
		// An ID longer than 64 characters, detected when checkLength returns something other than
		// the input, is fatal.
		if (!strCheck.equals(info.get(0))) {
			String[] args = {
					com.clustercontrol.util.Messages.getString("logtransfer.id"),
					"64" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		logTransferInfo.setTransferId(strCheck);

		// ※ check Length is required.
		strCheck = CheckString.checkLength(info.get(1), 256);
		if (!strCheck.equals(info.get(1))) {
			String[] args = {
					com.clustercontrol.util.Messages.getString("description"),
					"256" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		// the description is set as read, not truncated
		logTransferInfo.setDescription(info.get(1));

		logTransferInfo.setFacilityId(info.get(2));
		// check FacilityId existence
		if(!RepositoryUtil.findFacilityId(info.get(2))){
			// An unknown facility stops the whole import, and the message names both the transfer
			// ID and the facility ID.
			String[] args = {logTransferInfo.getTransferId(), info.get(2)};
			log.error(Messages.getMsg("ImportTool.Repository.1", args));
			System.exit(20);
		}

		// Only one file entry is built per row, from columns 3 to 6.
		ArrayList logTransferFileInfos = new ArrayList();
		LogTransferFileInfo logTransferFileInfo = new LogTransferFileInfo();
		// ※ check Length is required.
		strCheck = CheckString.checkLength(info.get(3), 4096);
		if (!strCheck.equals(info.get(3))) {
			String[] args = {
					com.clustercontrol.util.Messages.getString("description"),
					"4096" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		// The path stored is the value checkLength returned, so an over-long path only logs a
		// warning.
		logTransferFileInfo.setFilePath(strCheck);
		// The interval column must be an integer string; Integer.parseInt throws
		// NumberFormatException for empty or non-numeric text.
		logTransferFileInfo.setRunInterval(Integer.parseInt(info.get(4)));
		logTransferFileInfo.setExistenceFlg(YesNoConstant.stringToType(info.get(5)));
		logTransferFileInfo.setValid(ValidConstant.stringToType(info.get(6)));

		logTransferFileInfos.add(logTransferFileInfo);
		logTransferInfo.setFileInfo(logTransferFileInfos);

		// Column 7 is the transfer's own valid flag, separate from the file entry's flag in column
		// 6.
		logTransferInfo.setValid(ValidConstant.stringToType(info.get(7)));
		return logTransferInfo;
	}

	/**
	 * Check Transfer ID existence
	 *
	 * @param transferId
	 */
	protected ArrayList checkLogTransferList(String transferId){
		if( logTransferList instanceof ArrayList ){
			for( Iterator it = logTransferList.iterator() ; it.hasNext() ; ){
				ArrayList list = (ArrayList)it.next();
				if(((String)list.get(0)).compareTo(transferId) == 0){
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * Register Log Transfer Info
	 *
	 * @param logTransferInfo
	 */
	protected void registerLogTransferInfo(LogTransferInfo logTransferInfo){
		Object[] args = null;
        LogTransferController controller
          = EjbConnectionManager.getConnectionManager().getLogTransferController();
		try{
			// An existing row whose column 0 equals the transfer ID turns this row into a modify.
			ArrayList oldVal = checkLogTransferList(logTransferInfo.getTransferId());
			if(oldVal instanceof ArrayList){
				// Columns 5 and 4 of the existing row hold the registration date and user; the
				// date is wrapped in a java.sql.Timestamp for setRegDate.
				Date regDate = (Date)oldVal.get(5);
				String regUser = (String)oldVal.get(4);
				logTransferInfo.setRegDate(new Timestamp(regDate.getTime()));
				logTransferInfo.setRegUser(regUser);
				args = new Object[] { logTransferInfo.getTransferId() };
				log.info(Messages.getMsg("TransferID", args) + " (" + Messages.getMsg("modify") + ")");
				controller.modifyLogTransfer(logTransferInfo);
			}else{
				args = new Object[] { logTransferInfo.getTransferId() };
				log.info(Messages.getMsg("TransferID", args) + " (" + Messages.getMsg("add") + ")");
				controller.addLogTransfer(logTransferInfo);
			}
		}catch (DuplicateKeyException e) {
			// A duplicate key from the manager is treated as a data error with exit code 20, not
			// as a connection failure.
			String[] errArgs = { logTransferInfo.getTransferId() };
			log.error(Messages.getMsg("ImportTool.Common.1", errArgs));
			System.exit(20);
		}catch (Exception e) {
			// This clause must stay after the DuplicateKeyException clause, because catching the
			// supertype first would make that clause unreachable and fail to compile.
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * Get Log Transfer List
	 * @return list
	 */
	protected ArrayList getLogTransferList(){
		LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		ArrayList list = null;
		try{
			// Fetched once per import; every add-or-modify decision is made against this list.
			list = controller.getLogTransferList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
