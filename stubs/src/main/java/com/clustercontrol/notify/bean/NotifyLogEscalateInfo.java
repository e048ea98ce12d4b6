// Stand-in for the manager client API's log escalation notification detail (not served by any registry).
package com.clustercontrol.notify.bean;

public class NotifyLogEscalateInfo extends NotifyInfoDetail {
	private static final long serialVersionUID = 1L;

	private Integer syslogFacility;
	private Integer syslogPriority;
	private String escalateMessage;
	private Integer escalateFacilityFlg;
	private String escalateFacility;
	private Integer escalatePort;

	public Integer getSyslogFacility() {
		return syslogFacility;
	}

	public void setSyslogFacility(Integer syslogFacility) {
		this.syslogFacility = syslogFacility;
	}

	public Integer getSyslogPriority() {
		return syslogPriority;
	}

	public void setSyslogPriority(Integer syslogPriority) {
		this.syslogPriority = syslogPriority;
	}

	public String getEscalateMessage() {
		return escalateMessage;
	}

	public void setEscalateMessage(String escalateMessage) {
		this.escalateMessage = escalateMessage;
	}

	public Integer getEscalateFacilityFlg() {
		return escalateFacilityFlg;
	}

	public void setEscalateFacilityFlg(Integer escalateFacilityFlg) {
		this.escalateFacilityFlg = escalateFacilityFlg;
	}

	public String getEscalateFacility() {
		return escalateFacility;
	}

	public void setEscalateFacility(String escalateFacility) {
		this.escalateFacility = escalateFacility;
	}

	public Integer getEscalatePort() {
		return escalatePort;
	}

	public void setEscalatePort(Integer escalatePort) {
		this.escalatePort = escalatePort;
	}
}
