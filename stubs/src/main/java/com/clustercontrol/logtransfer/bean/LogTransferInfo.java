// Stand-in for the manager client API's log transfer settings (not served by any registry).
package com.clustercontrol.logtransfer.bean;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

public class LogTransferInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String transferId;
	private String description;
	private String facilityId;
	private ArrayList fileInfo;
	private int valid;
	private Timestamp regDate;
	private String regUser;
	private Timestamp updateDate;
	private String updateUser;

	public String getTransferId() {
		return transferId;
	}

	public void setTransferId(String transferId) {
		this.transferId = transferId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public ArrayList getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(ArrayList fileInfo) {
		this.fileInfo = fileInfo;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public Timestamp getRegDate() {
		return regDate;
	}

	public void setRegDate(Timestamp regDate) {
		this.regDate = regDate;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
}
