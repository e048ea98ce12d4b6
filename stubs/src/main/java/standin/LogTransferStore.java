// Manager stand-in: log transfer settings, kept in memory.
package standin;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.logtransfer.bean.LogTransferInfo;

public class LogTransferStore {
	private final Table<LogTransferInfo> transfers = new Table<LogTransferInfo>();

	public ArrayList getLogTransferList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (LogTransferInfo info : transfers.values()) {
			list.add(new ArrayList<Object>(Arrays.asList(info.getTransferId(), info.getDescription(),
					info.getFacilityId(), info.getValid(), info.getRegUser(), info.getRegDate(), info.getUpdateUser(),
					info.getUpdateDate())));
		}
		return list;
	}

	public LogTransferInfo getLogTransfer(String transferId) throws FinderException {
		return transfers.get(transferId);
	}

	public void deleteLogTransfer(String transferId) throws FinderException {
		transfers.delete(transferId);
	}

	public void addLogTransfer(LogTransferInfo info) throws DuplicateKeyException {
		info.setRegDate(new Timestamp(System.currentTimeMillis()));
		info.setRegUser("standin");
		transfers.add(info.getTransferId(), info);
	}

	public void modifyLogTransfer(LogTransferInfo info) throws FinderException {
		info.setUpdateDate(new Timestamp(System.currentTimeMillis()));
		info.setUpdateUser("standin");
		transfers.modify(info.getTransferId(), info);
	}
}
