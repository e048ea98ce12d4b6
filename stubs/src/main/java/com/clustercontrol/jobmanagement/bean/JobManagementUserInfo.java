// Stand-in for the manager client API's job unit manager user (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;

public class JobManagementUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String description;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
