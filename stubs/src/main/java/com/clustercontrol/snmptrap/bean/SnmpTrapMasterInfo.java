// Stand-in for the manager client API's trap master entry (not served by any registry).
package com.clustercontrol.snmptrap.bean;

import java.io.Serializable;

public class SnmpTrapMasterInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mib;
	private String trapOid;
	private int genericId;
	private int specificId;

	public String getMib() {
		return mib;
	}

	public void setMib(String mib) {
		this.mib = mib;
	}

	public String getTrapOid() {
		return trapOid;
	}

	public void setTrapOid(String trapOid) {
		this.trapOid = trapOid;
	}

	public int getGenericId() {
		return genericId;
	}

	public void setGenericId(int genericId) {
		this.genericId = genericId;
	}

	public int getSpecificId() {
		return specificId;
	}

	public void setSpecificId(int specificId) {
		this.specificId = specificId;
	}
}
