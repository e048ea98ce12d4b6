// Stand-in for the manager client API's process check settings (not served by any registry).
package com.clustercontrol.process.bean;

import java.io.Serializable;

public class ProcessCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String command;
	private String param;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
