// Stand-in for the manager client API's collected item (not served by any registry).
package com.clustercontrol.performance.bean;

import java.io.Serializable;

public class CollectorItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String collectorId;
	private String itemCode;
	private String displayName;
	private String deviceName;

	public String getCollectorId() {
		return collectorId;
	}

	public void setCollectorId(String collectorId) {
		this.collectorId = collectorId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
