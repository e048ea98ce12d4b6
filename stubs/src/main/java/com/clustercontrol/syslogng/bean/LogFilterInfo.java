// Stand-in for the manager client API's syslog filter settings (not served by any registry).
package com.clustercontrol.syslogng.bean;

import com.clustercontrol.monitor.run.bean.MonitorInfo;

public class LogFilterInfo extends MonitorInfo {
	private static final long serialVersionUID = 1L;

	private int orderNo;
	private String pattern;
	private int processType;
	private int priority;
	private String messageId;
	private String message;

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getProcessType() {
		return processType;
	}

	public void setProcessType(int processType) {
		this.processType = processType;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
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
