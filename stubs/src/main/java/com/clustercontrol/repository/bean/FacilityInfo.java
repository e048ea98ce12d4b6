// Stand-in for the manager client API's facility tree entry (type 0 scope, 1 node) (not served by any registry).
package com.clustercontrol.repository.bean;

import java.io.Serializable;

public class FacilityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String facilityId;
	private String facilityName;
	private Integer facilityType;

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public Integer getFacilityType() {
		return facilityType;
	}

	public void setFacilityType(Integer facilityType) {
		this.facilityType = facilityType;
	}
}
