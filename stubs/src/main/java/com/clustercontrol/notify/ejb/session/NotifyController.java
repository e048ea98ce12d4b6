// Stand-in for the manager client API's notification bean (not served by any registry).
package com.clustercontrol.notify.ejb.session;

import com.clustercontrol.notify.bean.NotifyInfo;
import com.clustercontrol.notify.ejb.entity.NotifyActionInhibitionInfo;
import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface NotifyController extends EJBObject {
	/** Rows of [validFlg, notifyType, notifyId, description, regDate, regUser, updateDate, updateUser]. */
	ArrayList getNotifyList() throws RemoteException;

	ArrayList getNotifyIdList() throws RemoteException;

	NotifyInfo getNotify(String notifyId) throws FinderException, RemoteException;

	void addNotify(NotifyInfo info) throws CreateException, RemoteException;

	void modifyNotify(NotifyInfo info) throws FinderException, RemoteException;

	void deleteNotify(String notifyId) throws FinderException, RemoteException;

	/** The notifications counted for the notification group, notification and facility. */
	NotifyActionInhibitionInfo getNotifyActionInhibition(String notifyGroupId, String notifyId, String facilityId)
			throws RemoteException;
}
