// Stand-in for the manager client API's HTTP check settings (not served by any registry).
package com.clustercontrol.http.bean;

import java.io.Serializable;

public class HttpCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String requestUrl;
	private Integer timeout;

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
}
