// Stand-in for the manager client API's status notification detail (not served by any registry).
package com.clustercontrol.notify.bean;

public class NotifyStatusInfo extends NotifyInfoDetail {
	private static final long serialVersionUID = 1L;

	private Integer statusValidPeriod;
	private Integer statusInvalidFlg;
	private Integer statusUpdatePriority;

	public Integer getStatusValidPeriod() {
		return statusValidPeriod;
	}

	public void setStatusValidPeriod(Integer statusValidPeriod) {
		this.statusValidPeriod = statusValidPeriod;
	}

	public Integer getStatusInvalidFlg() {
		return statusInvalidFlg;
	}

	public void setStatusInvalidFlg(Integer statusInvalidFlg) {
		this.statusInvalidFlg = statusInvalidFlg;
	}

	public Integer getStatusUpdatePriority() {
		return statusUpdatePriority;
	}

	public void setStatusUpdatePriority(Integer statusUpdatePriority) {
		this.statusUpdatePriority = statusUpdatePriority;
	}
}
