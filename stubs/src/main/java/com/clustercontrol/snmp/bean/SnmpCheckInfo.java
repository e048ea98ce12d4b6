// Stand-in for the manager client API's SNMP check settings (not served by any registry).
package com.clustercontrol.snmp.bean;

import java.io.Serializable;

public class SnmpCheckInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String communityName;
	private Integer snmpPort;
	private String snmpOid;
	private String snmpVersion;
	private Integer convertFlg;

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public Integer getSnmpPort() {
		return snmpPort;
	}

	public void setSnmpPort(Integer snmpPort) {
		this.snmpPort = snmpPort;
	}

	public String getSnmpOid() {
		return snmpOid;
	}

	public void setSnmpOid(String snmpOid) {
		this.snmpOid = snmpOid;
	}

	public String getSnmpVersion() {
		return snmpVersion;
	}

	public void setSnmpVersion(String snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public Integer getConvertFlg() {
		return convertFlg;
	}

	public void setConvertFlg(Integer convertFlg) {
		this.convertFlg = convertFlg;
	}
}
