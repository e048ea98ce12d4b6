// Stand-in for the manager client API's resource check settings (not served by any registry).
package com.clustercontrol.performance.monitor.bean;

import java.io.Serializable;

public class PerfCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String itemCode;
	private String displayName;
	private String collectorId;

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

	public String getCollectorId() {
		return collectorId;
	}

	public void setCollectorId(String collectorId) {
		this.collectorId = collectorId;
	}
}
