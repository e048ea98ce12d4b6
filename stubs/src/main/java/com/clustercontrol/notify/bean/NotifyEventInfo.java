// Stand-in for the manager client API's event notification detail (not served by any registry).
package com.clustercontrol.notify.bean;

public class NotifyEventInfo extends NotifyInfoDetail {
	private static final long serialVersionUID = 1L;

	private Integer eventNormalState;

	public Integer getEventNormalState() {
		return eventNormalState;
	}

	public void setEventNormalState(Integer eventNormalState) {
		this.eventNormalState = eventNormalState;
	}
}
