// Stand-in for the manager client API's SNMP trap monitor settings (not served by any registry).
package com.clustercontrol.snmptrap.bean;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import java.util.ArrayList;

public class MonitorSnmpTrapInfo extends MonitorInfo {
	private static final long serialVersionUID = 1L;

	private String communityName;
	private int checkMode;
	private ArrayList oidInfos;

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public int getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(int checkMode) {
		this.checkMode = checkMode;
	}

	public ArrayList getOidInfos() {
		return oidInfos;
	}

	public void setOidInfos(ArrayList oidInfos) {
		this.oidInfos = oidInfos;
	}
}
