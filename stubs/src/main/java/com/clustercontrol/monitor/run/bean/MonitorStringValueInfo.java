// Stand-in for the manager client API's string pattern judgement (not served by any registry).
package com.clustercontrol.monitor.run.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MonitorStringValueInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String monitorId;
	private String monitorTypeId;
	private int orderNo;
	private String description;
	private String pattern;
	private int processType;
	private String notifyGroupId;
	private ArrayList notifyId;
	private int priority;
	private String messageId;
	private String message;
	private boolean validFlg;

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

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getNotifyGroupId() {
		return notifyGroupId;
	}

	public void setNotifyGroupId(String notifyGroupId) {
		this.notifyGroupId = notifyGroupId;
	}

	public ArrayList getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(ArrayList notifyId) {
		this.notifyId = notifyId;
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

	public boolean getValidFlg() {
		return validFlg;
	}

	public void setValidFlg(boolean validFlg) {
		this.validFlg = validFlg;
	}
}
