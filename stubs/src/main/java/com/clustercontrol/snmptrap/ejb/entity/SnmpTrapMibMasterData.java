// Stand-in for the manager client API's MIB master entry (not served by any registry).
package com.clustercontrol.snmptrap.ejb.entity;

import java.io.Serializable;

public class SnmpTrapMibMasterData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mib;
	private int orderNo;
	private String description;

	public String getMib() {
		return mib;
	}

	public void setMib(String mib) {
		this.mib = mib;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
