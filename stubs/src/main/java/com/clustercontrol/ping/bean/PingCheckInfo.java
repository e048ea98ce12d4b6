// Stand-in for the manager client API's ping check settings (not served by any registry).
package com.clustercontrol.ping.bean;

import java.io.Serializable;

public class PingCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer runCount;
	private Integer runInterval;
	private Integer timeout;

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
