// Stand-in for the manager client API's file transfer job settings (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;

public class JobFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int processingMethod;
	private String srcFacilityID;
	private String destFacilityID;
	private String srcFile;
	private String srcWorkDir;
	private String destDirectory;
	private String destWorkDir;
	private int compressionFlg;
	private int checkFlg;
	private String user;

	public int getProcessingMethod() {
		return processingMethod;
	}

	public void setProcessingMethod(int processingMethod) {
		this.processingMethod = processingMethod;
	}

	public String getSrcFacilityID() {
		return srcFacilityID;
	}

	public void setSrcFacilityID(String srcFacilityID) {
		this.srcFacilityID = srcFacilityID;
	}

	public String getDestFacilityID() {
		return destFacilityID;
	}

	public void setDestFacilityID(String destFacilityID) {
		this.destFacilityID = destFacilityID;
	}

	public String getSrcFile() {
		return srcFile;
	}

	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

	public String getSrcWorkDir() {
		return srcWorkDir;
	}

	public void setSrcWorkDir(String srcWorkDir) {
		this.srcWorkDir = srcWorkDir;
	}

	public String getDestDirectory() {
		return destDirectory;
	}

	public void setDestDirectory(String destDirectory) {
		this.destDirectory = destDirectory;
	}

	public String getDestWorkDir() {
		return destWorkDir;
	}

	public void setDestWorkDir(String destWorkDir) {
		this.destWorkDir = destWorkDir;
	}

	public int getCompressionFlg() {
		return compressionFlg;
	}

	public void setCompressionFlg(int compressionFlg) {
		this.compressionFlg = compressionFlg;
	}

	public int getCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(int checkFlg) {
		this.checkFlg = checkFlg;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
