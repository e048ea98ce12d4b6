// Stand-in for the manager client API's command job settings (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;

public class JobCommandInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String facilityID;
	private int processingMethod;
	private String startCommand;
	private String stopCommand;
	private String user;
	private int errorEndFlg;
	private int errorEndValue;

	public String getFacilityID() {
		return facilityID;
	}

	public void setFacilityID(String facilityID) {
		this.facilityID = facilityID;
	}

	public int getProcessingMethod() {
		return processingMethod;
	}

	public void setProcessingMethod(int processingMethod) {
		this.processingMethod = processingMethod;
	}

	public String getStartCommand() {
		return startCommand;
	}

	public void setStartCommand(String startCommand) {
		this.startCommand = startCommand;
	}

	public String getStopCommand() {
		return stopCommand;
	}

	public void setStopCommand(String stopCommand) {
		this.stopCommand = stopCommand;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getErrorEndFlg() {
		return errorEndFlg;
	}

	public void setErrorEndFlg(int errorEndFlg) {
		this.errorEndFlg = errorEndFlg;
	}

	public int getErrorEndValue() {
		return errorEndValue;
	}

	public void setErrorEndValue(int errorEndValue) {
		this.errorEndValue = errorEndValue;
	}
}
