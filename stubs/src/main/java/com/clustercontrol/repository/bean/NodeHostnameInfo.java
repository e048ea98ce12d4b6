// Stand-in for the manager client API's node host name (not served by any registry).
package com.clustercontrol.repository.bean;

import java.io.Serializable;

public class NodeHostnameInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hostname;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
}
