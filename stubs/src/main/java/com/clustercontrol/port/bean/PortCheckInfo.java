// Stand-in for the manager client API's port check settings (not served by any registry).
package com.clustercontrol.port.bean;

import java.io.Serializable;

public class PortCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String serviceId;
	private Integer portNo;
	private Integer runCount;
	private Integer runInterval;
	private Integer timeout;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public Integer getPortNo() {
		return portNo;
	}

	public void setPortNo(Integer portNo) {
		this.portNo = portNo;
	}

	public Integer getRunCount() {
		return runCount;
	}

	public void setRunCount(Integer runCount) {
		this.runCount = runCount;
	}

	public Integer getRunInterval() {
		return runInterval;
	}

	public void setRunInterval(Integer runInterval) {
		this.runInterval = runInterval;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
}
