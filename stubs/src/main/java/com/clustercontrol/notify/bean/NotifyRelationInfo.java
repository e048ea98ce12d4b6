// Stand-in for the manager client API's link between a monitor and a notification (not served by
// any registry).
package com.clustercontrol.notify.bean;

import java.io.Serializable;

public class NotifyRelationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notifyGroupId;
	private String notifyId;
	private Integer notifyType;
	private Integer notifyFlg;

	/** The group ID of a monitor's notifications: the monitor type ID and the monitor ID. */
	public static String createNotifyGroupId(String monitorTypeId, String monitorId) {
		return monitorTypeId + "-" + monitorId;
	}

	/** The group ID of the notifications of one judgement (order number) of a monitor. */
	public static String createNotifyGroupId(String monitorTypeId, String monitorId, Integer orderNo) {
		return createNotifyGroupId(monitorTypeId, monitorId) + "-" + orderNo;
	}

	/** The group ID of a maintenance setting's notifications. */
	public static String createNotifyGroupIdMaintenance(String maintenanceId) {
		return createNotifyGroupId("MAINTENANCE", maintenanceId);
	}

	/** The group ID of a job's notifications of one kind. */
	public static String createNotifyGroupIdJob(String jobId, int type) {
		return createNotifyGroupId("JOB", jobId) + "-" + type;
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

	public Integer getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(Integer notifyType) {
		this.notifyType = notifyType;
	}

	public Integer getNotifyFlg() {
		return notifyFlg;
	}

	public void setNotifyFlg(Integer notifyFlg) {
		this.notifyFlg = notifyFlg;
	}
}
