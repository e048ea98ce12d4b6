// Stand-in for the manager client API's agent check settings (not served by any registry).
package com.clustercontrol.hinemosagent.bean;

import java.io.Serializable;

public class MonitorAgentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int checkJobAgent;
	private int checkLogAgent;

	public int getCheckJobAgent() {
		return checkJobAgent;
	}

	public void setCheckJobAgent(int checkJobAgent) {
		this.checkJobAgent = checkJobAgent;
	}

	public int getCheckLogAgent() {
		return checkLogAgent;
	}

	public void setCheckLogAgent(int checkLogAgent) {
		this.checkLogAgent = checkLogAgent;
	}
}
