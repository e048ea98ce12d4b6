// Stand-in for the manager client API's collection settings (not served by any registry).
package com.clustercontrol.performance.ejb.bmp;

import java.io.Serializable;
import java.util.Date;

public class RecordCollectorData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String collectorID;
	private String label;
	private String facilityID;
	private int intervalSec;
	private int periodMin;
	private int presavePeriod;
	private Date startDate;
	private Date stopDate;

	public String getCollectorID() {
		return collectorID;
	}

	public void setCollectorID(String collectorID) {
		this.collectorID = collectorID;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFacilityID() {
		return facilityID;
	}

	public void setFacilityID(String facilityID) {
		this.facilityID = facilityID;
	}

	public int getIntervalSec() {
		return intervalSec;
	}

	public void setIntervalSec(int intervalSec) {
		this.intervalSec = intervalSec;
	}

	public int getPeriodMin() {
		return periodMin;
	}

	public void setPeriodMin(int periodMin) {
		this.periodMin = periodMin;
	}

	public int getPresavePeriod() {
		return presavePeriod;
	}

	public void setPresavePeriod(int presavePeriod) {
		this.presavePeriod = presavePeriod;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStopDate() {
		return stopDate;
	}

	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}
}
