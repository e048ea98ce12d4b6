// Stand-in for the manager client API's job notification detail (not served by any registry).
package com.clustercontrol.notify.bean;

public class NotifyJobInfo extends NotifyInfoDetail {
	private static final long serialVersionUID = 1L;

	private String jobId;
	private String jobunitId;
	private Integer jobFailurePriority;
	private Integer jobExecFacilityFlg;
	private String jobExecFacility;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobunitId() {
		return jobunitId;
	}

	public void setJobunitId(String jobunitId) {
		this.jobunitId = jobunitId;
	}

	public Integer getJobFailurePriority() {
		return jobFailurePriority;
	}

	public void setJobFailurePriority(Integer jobFailurePriority) {
		this.jobFailurePriority = jobFailurePriority;
	}

	public Integer getJobExecFacilityFlg() {
		return jobExecFacilityFlg;
	}

	public void setJobExecFacilityFlg(Integer jobExecFacilityFlg) {
		this.jobExecFacilityFlg = jobExecFacilityFlg;
	}

	public String getJobExecFacility() {
		return jobExecFacility;
	}

	public void setJobExecFacility(String jobExecFacility) {
		this.jobExecFacility = jobExecFacility;
	}
}
