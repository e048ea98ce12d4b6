// Stand-in for the manager client API's collected value (not served by any registry).
package com.clustercontrol.performance.bean;

import java.io.Serializable;
import java.util.Date;

public class CollectedDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String facilityId;
	private String itemCode;
	private String deviceName;
	private Date date;
	private double value;

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
