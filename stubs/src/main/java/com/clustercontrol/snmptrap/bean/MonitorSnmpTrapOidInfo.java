// Stand-in for the manager client API's trap of a trap monitor (not served by any registry).
package com.clustercontrol.snmptrap.bean;

import java.io.Serializable;

public class MonitorSnmpTrapOidInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String monitorId;
	private String mib;
	private String trapName;
	private String trapOid;
	private int genericId;
	private int specificId;
	private int validFlg;
	private int priority;
	private String logmsg;
	private String descr;

	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public String getMib() {
		return mib;
	}

	public void setMib(String mib) {
		this.mib = mib;
	}

	public String getTrapName() {
		return trapName;
	}

	public void setTrapName(String trapName) {
		this.trapName = trapName;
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

	public int getValidFlg() {
		return validFlg;
	}

	public void setValidFlg(int validFlg) {
		this.validFlg = validFlg;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getLogmsg() {
		return logmsg;
	}

	public void setLogmsg(String logmsg) {
		this.logmsg = logmsg;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
