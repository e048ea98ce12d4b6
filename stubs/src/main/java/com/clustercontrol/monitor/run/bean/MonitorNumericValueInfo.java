// Stand-in for the manager client API's numeric judgement of one priority (not served by any registry).
package com.clustercontrol.monitor.run.bean;

import java.io.Serializable;

public class MonitorNumericValueInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String monitorId;
	private String monitorTypeId;
	private int priority;
	private double thresholdLowerLimit;
	private double thresholdUpperLimit;
	private String messageId;
	private String message;

	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public String getMonitorTypeId() {
		return monitorTypeId;
	}

	public void setMonitorTypeId(String monitorTypeId) {
		this.monitorTypeId = monitorTypeId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public double getThresholdLowerLimit() {
		return thresholdLowerLimit;
	}

	public void setThresholdLowerLimit(double thresholdLowerLimit) {
		this.thresholdLowerLimit = thresholdLowerLimit;
	}

	public double getThresholdUpperLimit() {
		return thresholdUpperLimit;
	}

	public void setThresholdUpperLimit(double thresholdUpperLimit) {
		this.thresholdUpperLimit = thresholdUpperLimit;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
