// Stand-in for the manager client API's end status range (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;

public class JobEndStatusInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private int value;
	private int startRangeValue;
	private int endRangeValue;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getStartRangeValue() {
		return startRangeValue;
	}

	public void setStartRangeValue(int startRangeValue) {
		this.startRangeValue = startRangeValue;
	}

	public int getEndRangeValue() {
		return endRangeValue;
	}

	public void setEndRangeValue(int endRangeValue) {
		this.endRangeValue = endRangeValue;
	}
}
