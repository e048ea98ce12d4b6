// Stand-in for the manager client API's wait rule condition (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;
import java.util.Date;

public class JobObjectInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private String jobId;
	private int value;
	private Date time;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
