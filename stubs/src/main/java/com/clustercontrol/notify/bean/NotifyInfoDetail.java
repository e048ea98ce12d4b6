// Stand-in for the manager client API's notification detail for one priority (not served by any registry).
package com.clustercontrol.notify.bean;

import java.io.Serializable;

public class NotifyInfoDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notifyId;
	private Integer priority;
	private Integer validFlg;

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getValidFlg() {
		return validFlg;
	}

	public void setValidFlg(Integer validFlg) {
		this.validFlg = validFlg;
	}
}
