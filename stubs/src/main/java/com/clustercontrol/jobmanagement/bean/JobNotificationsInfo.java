// Stand-in for the manager client API's job notification of one kind (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;
import java.util.Collection;

public class JobNotificationsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private int priority;
	private String notifyGroupId;
	private Collection notifyId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getNotifyGroupId() {
		return notifyGroupId;
	}

	public void setNotifyGroupId(String notifyGroupId) {
		this.notifyGroupId = notifyGroupId;
	}

	public Collection getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Collection notifyId) {
		this.notifyId = notifyId;
	}
}
