// Stand-in for the manager client API's scope settings (not served by any registry).
package com.clustercontrol.repository.bean;

import java.io.Serializable;

public class ScopeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String facilityId;
	private String facilityName;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
