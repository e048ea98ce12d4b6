// Stand-in for the manager client API's link between a monitor and a notification (not served by
// any registry).
package com.clustercontrol.notify.bean;

import java.io.Serializable;

public class NotifyRelationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notifyGroupId;
	private String notifyId;
	private int notifyType;
	private int notifyFlg;

	/** The group ID of a monitor's notifications: the monitor type ID and the monitor ID. */
	public static String createNotifyGroupId(String monitorTypeId, String monitorId) {
		return monitorTypeId + "-" + monitorId;
	}

	/** The group ID of the notifications of one judgement (order number) of a monitor. */
	public static String createNotifyGroupId(String monitorTypeId, String monitorId, Integer orderNo) {
		return createNotifyGroupId(monitorTypeId, monitorId) + "-" + orderNo;
	}

	public String getNotifyGroupId() {
		return notifyGroupId;
	}

	public void setNotifyGroupId(String notifyGroupId) {
		this.notifyGroupId = notifyGroupId;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public int getNotifyFlg() {
		return notifyFlg;
	}

	public void setNotifyFlg(int notifyFlg) {
		this.notifyFlg = notifyFlg;
	}
}
