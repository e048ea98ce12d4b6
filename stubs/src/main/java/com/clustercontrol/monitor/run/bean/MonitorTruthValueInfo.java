// Stand-in for the manager client API's true/false judgement (not served by any registry).
package com.clustercontrol.monitor.run.bean;

import java.io.Serializable;

public class MonitorTruthValueInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String monitorId;
	private String monitorTypeId;
	private int priority;
	private int truthValue;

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

	public int getTruthValue() {
		return truthValue;
	}

	public void setTruthValue(int truthValue) {
		this.truthValue = truthValue;
	}
}
