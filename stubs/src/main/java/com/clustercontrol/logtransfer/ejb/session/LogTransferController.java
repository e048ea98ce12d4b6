// Stand-in for the manager client API's log transfer bean (not served by any registry).
package com.clustercontrol.logtransfer.ejb.session;

import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface LogTransferController extends EJBObject {
	/** Rows of [transferId, description, facilityId, valid, regUser, regDate, updateUser, updateDate]. */
	ArrayList getLogTransferList() throws RemoteException;

	LogTransferInfo getLogTransfer(String transferId) throws FinderException, RemoteException;

	void addLogTransfer(LogTransferInfo info) throws CreateException, RemoteException;

	void modifyLogTransfer(LogTransferInfo info) throws FinderException, RemoteException;

	void deleteLogTransfer(String transferId) throws FinderException, RemoteException;
}
