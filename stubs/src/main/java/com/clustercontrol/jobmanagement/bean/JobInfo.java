// Stand-in for the manager client API's job (type -1 tree root, 0 job unit, 1 job net, 2 command job, 3 file transfer job) (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String jobunitId;
	private String name;
	private String description;
	private int type;
	private JobWaitRuleInfo waitRule;
	private JobCommandInfo command;
	private JobFileInfo file;
	private ArrayList<JobNotificationsInfo> notifications;
	private ArrayList<JobEndStatusInfo> endStatus;
	private ArrayList<JobParameterInfo> param;
	private ArrayList<JobManagementUserInfo> managementUser;

	public JobInfo(String id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobunitId() {
		return jobunitId;
	}

	public void setJobunitId(String jobunitId) {
		this.jobunitId = jobunitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public JobWaitRuleInfo getWaitRule() {
		return waitRule;
	}

	public void setWaitRule(JobWaitRuleInfo waitRule) {
		this.waitRule = waitRule;
	}

	public JobCommandInfo getCommand() {
		return command;
	}

	public void setCommand(JobCommandInfo command) {
		this.command = command;
	}

	public JobFileInfo getFile() {
		return file;
	}

	public void setFile(JobFileInfo file) {
		this.file = file;
	}

	public ArrayList<JobNotificationsInfo> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<JobNotificationsInfo> notifications) {
		this.notifications = notifications;
	}

	public ArrayList<JobEndStatusInfo> getEndStatus() {
		return endStatus;
	}

	public void setEndStatus(ArrayList<JobEndStatusInfo> endStatus) {
		this.endStatus = endStatus;
	}

	public ArrayList<JobParameterInfo> getParam() {
		return param;
	}

	public void setParam(ArrayList<JobParameterInfo> param) {
		this.param = param;
	}

	public ArrayList<JobManagementUserInfo> getManagementUser() {
		return managementUser;
	}

	public void setManagementUser(ArrayList<JobManagementUserInfo> managementUser) {
		this.managementUser = managementUser;
	}
}
