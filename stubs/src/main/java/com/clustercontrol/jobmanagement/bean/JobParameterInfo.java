// Stand-in for the manager client API's job parameter (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;

public class JobParameterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String paramId;
	private int type;
	private String value;
	private String description;

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
