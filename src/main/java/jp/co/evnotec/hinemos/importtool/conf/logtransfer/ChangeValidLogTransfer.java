/*
 * Sets every log transfer on the manager to valid or invalid in one pass. changeValid fetches the
 * transfer list, loads each full LogTransferInfo by the ID in column 0 of its row, sets the flag
 * from the boolean argument and sends a modify. Any failed manager call ends the process with exit
 * code 14, and transfers handled before it stay changed.
 */
package jp.co.evnotec.hinemos.importtool.conf.logtransfer;

import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChangeValidLogTransfer {
	private static Log log = LogFactory.getLog( ChangeValidLogTransfer.class );

	public void changeValid(boolean valid){
		log.info(Messages.getMsg("LogTransfer.Start", new String[] {Messages.getMsg("ImportTool.Change.Valid")}));
		LogTransferInfo logTransfer = null;

		// Get Log Transfer List
		ArrayList logTransferList = getLogTransferList();

		// A null list skips the loop, so nothing changes and only the start and end messages are
		// logged.
		if (logTransferList instanceof ArrayList) {
			for (Iterator it = logTransferList.iterator(); it.hasNext();) {
				ArrayList oldVal = (ArrayList) it.next();
				// Each transfer is fetched by its ID so that the modify sends the full info with
				// only the valid flag altered, which costs two manager calls per transfer.
				logTransfer = getLogTransfer((String)oldVal.get(0));
				logTransfer.setValid(ValidConstant.booleanToType(valid));
				changeLogTransferInfo(logTransfer);
			}
		}
		log.info(Messages.getMsg("LogTransfer.End", new String[] {Messages.getMsg("ImportTool.Change.Valid")}));
	}

	/**
	 * Change Log Transfer Info
	 *
	 * @param logTransferInfo
	 */
	protected void changeLogTransferInfo(LogTransferInfo logTransferInfo){
		Object[] args = null;
        LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		try{
			args = new Object[] { logTransferInfo.getTransferId() };
			log.info(Messages.getMsg("TransferID", args) + " (" + Messages.getMsg("modify") + ")");
			// The modify sends the LogTransferInfo loaded by getLogTransfer, with only its valid
			// flag set by changeValid.
			controller.modifyLogTransfer(logTransferInfo);
		}catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * Get Log Transfer Info
	 *
	 * @param transferId
	 * @return LogTransferInfo
	 */
	protected LogTransferInfo getLogTransfer(String transferId){
		LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		LogTransferInfo logTransfer = null;
		try{
			logTransfer = controller.getLogTransfer(transferId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return logTransfer;
	}

	/**
	 * Get Log Transfer List
	 * @return list
	 */
	protected ArrayList getLogTransferList(){
		LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		ArrayList list = null;
		try{
			list = controller.getLogTransferList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}

}
