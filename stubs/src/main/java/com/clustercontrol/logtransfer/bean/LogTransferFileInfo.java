// Stand-in for the manager client API's transferred log file (not served by any registry).
package com.clustercontrol.logtransfer.bean;

import java.io.Serializable;

public class LogTransferFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String filePath;
	private int runInterval;
	private int existenceFlg;
	private int valid;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getRunInterval() {
		return runInterval;
	}

	public void setRunInterval(int runInterval) {
		this.runInterval = runInterval;
	}

	public int getExistenceFlg() {
		return existenceFlg;
	}

	public void setExistenceFlg(int existenceFlg) {
		this.existenceFlg = existenceFlg;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}
}
