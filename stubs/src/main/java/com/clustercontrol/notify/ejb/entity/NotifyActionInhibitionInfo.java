// Stand-in for the manager client API's record of inhibited notifications (not served by any
// registry).
package com.clustercontrol.notify.ejb.entity;

import java.io.Serializable;
import java.rmi.RemoteException;

public class NotifyActionInhibitionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int totalCount;

	public NotifyActionInhibitionInfo(int totalCount) {
		this.totalCount = totalCount;
	}

	/** How many notifications of the group, notification and facility were counted. */
	public int getTotalCount() throws RemoteException {
		return totalCount;
	}
}
