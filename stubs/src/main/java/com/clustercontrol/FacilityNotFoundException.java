// Stand-in for the manager client API's "no such facility" exception (not served by any registry).
package com.clustercontrol;

public class FacilityNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public FacilityNotFoundException(String facilityId) {
		super(facilityId);
	}
}
