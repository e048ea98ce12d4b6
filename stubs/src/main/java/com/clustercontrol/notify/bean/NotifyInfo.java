// Stand-in for the manager client API's notification settings (not served by any registry).
package com.clustercontrol.notify.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notifyId;
	private String description;
	private Integer notifyType;
	private Integer initialCount;
	private Integer renotifyType;
	private Integer renotifyPeriod;
	private Integer validFlg;
	private ArrayList notifyInfoDetail;
	/** Whether repeated notifications are inhibited: 0 no (the manager's default), 1 yes. */
	private Integer inhibitionFlg = 0;

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(Integer notifyType) {
		this.notifyType = notifyType;
	}

	public Integer getInitialCount() {
		return initialCount;
	}

	public void setInitialCount(Integer initialCount) {
		this.initialCount = initialCount;
	}

	public Integer getRenotifyType() {
		return renotifyType;
	}

	public void setRenotifyType(Integer renotifyType) {
		this.renotifyType = renotifyType;
	}

	public Integer getRenotifyPeriod() {
		return renotifyPeriod;
	}

	public void setRenotifyPeriod(Integer renotifyPeriod) {
		this.renotifyPeriod = renotifyPeriod;
	}

	public Integer getValidFlg() {
		return validFlg;
	}

	public void setValidFlg(Integer validFlg) {
		this.validFlg = validFlg;
	}

	public ArrayList getNotifyInfoDetail() {
		return notifyInfoDetail;
	}

	public void setNotifyInfoDetail(ArrayList notifyInfoDetail) {
		this.notifyInfoDetail = notifyInfoDetail;
	}

	public Integer getInhibitionFlg() {
		return inhibitionFlg;
	}

	public void setInhibitionFlg(Integer inhibitionFlg) {
		this.inhibitionFlg = inhibitionFlg;
	}
}
