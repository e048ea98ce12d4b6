// Stand-in for the manager client API's node settings (not served by any registry).
package com.clustercontrol.repository.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String facilityId;
	private String facilityName;
	private String description;
	private String platformFamily;
	private String hardwareType;
	private String iconImage;
	private Boolean valid;
	private Integer snmpPort;
	private String snmpCommunity;
	private String snmpVersion;
	private Integer snmpTimeout;
	private Integer snmpRetryCount;
	private String snmpProxy;
	private String wbemUser;
	private String wbemUserPassword;
	private Integer wbemPort;
	private String wbemProtocol;
	private Integer wbemTimeout;
	private Integer wbemRetryCount;
	private Boolean dhcpClient;
	private Integer ipAddressType;
	private Integer ipAddressVersion;
	private String ipAddressV4;
	private String ipAddressV6;
	private ArrayList nodeHostnameInfo;
	private String nodeName;
	private String osName;
	private String osRelease;
	private String osVersion;
	private String characterSet;
	private String virtualizationNodeType;
	private String vmManagementNode;
	private Integer vmIndex;
	private String vmName;
	private String virtualizationSolution;
	private String vmId;
	private String vmUser;
	private String vmUserPassword;
	private String vmProtocol;

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlatformFamily() {
		return platformFamily;
	}

	public void setPlatformFamily(String platformFamily) {
		this.platformFamily = platformFamily;
	}

	public String getHardwareType() {
		return hardwareType;
	}

	public void setHardwareType(String hardwareType) {
		this.hardwareType = hardwareType;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public Boolean isValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public Integer getSnmpPort() {
		return snmpPort;
	}

	public void setSnmpPort(Integer snmpPort) {
		this.snmpPort = snmpPort;
	}

	public String getSnmpCommunity() {
		return snmpCommunity;
	}

	public void setSnmpCommunity(String snmpCommunity) {
		this.snmpCommunity = snmpCommunity;
	}

	public String getSnmpVersion() {
		return snmpVersion;
	}

	public void setSnmpVersion(String snmpVersion) {
		this.snmpVersion = snmpVersion;
	}

	public Integer getSnmpTimeout() {
		return snmpTimeout;
	}

	public void setSnmpTimeout(Integer snmpTimeout) {
		this.snmpTimeout = snmpTimeout;
	}

	public Integer getSnmpRetryCount() {
		return snmpRetryCount;
	}

	public void setSnmpRetryCount(Integer snmpRetryCount) {
		this.snmpRetryCount = snmpRetryCount;
	}

	public String getSnmpProxy() {
		return snmpProxy;
	}

	public void setSnmpProxy(String snmpProxy) {
		this.snmpProxy = snmpProxy;
	}

	public String getWbemUser() {
		return wbemUser;
	}

	public void setWbemUser(String wbemUser) {
		this.wbemUser = wbemUser;
	}

	public String getWbemUserPassword() {
		return wbemUserPassword;
	}

	public void setWbemUserPassword(String wbemUserPassword) {
		this.wbemUserPassword = wbemUserPassword;
	}

	public Integer getWbemPort() {
		return wbemPort;
	}

	public void setWbemPort(Integer wbemPort) {
		this.wbemPort = wbemPort;
	}

	public String getWbemProtocol() {
		return wbemProtocol;
	}

	public void setWbemProtocol(String wbemProtocol) {
		this.wbemProtocol = wbemProtocol;
	}

	public Integer getWbemTimeout() {
		return wbemTimeout;
	}

	public void setWbemTimeout(Integer wbemTimeout) {
		this.wbemTimeout = wbemTimeout;
	}

	public Integer getWbemRetryCount() {
		return wbemRetryCount;
	}

	public void setWbemRetryCount(Integer wbemRetryCount) {
		this.wbemRetryCount = wbemRetryCount;
	}

	public Boolean getDhcpClient() {
		return dhcpClient;
	}

	public void setDhcpClient(Boolean dhcpClient) {
		this.dhcpClient = dhcpClient;
	}

	public Integer getIpAddressType() {
		return ipAddressType;
	}

	public void setIpAddressType(Integer ipAddressType) {
		this.ipAddressType = ipAddressType;
	}

	public Integer getIpAddressVersion() {
		return ipAddressVersion;
	}

	public void setIpAddressVersion(Integer ipAddressVersion) {
		this.ipAddressVersion = ipAddressVersion;
	}

	public String getIpAddressV4() {
		return ipAddressV4;
	}

	public void setIpAddressV4(String ipAddressV4) {
		this.ipAddressV4 = ipAddressV4;
	}

	public String getIpAddressV6() {
		return ipAddressV6;
	}

	public void setIpAddressV6(String ipAddressV6) {
		this.ipAddressV6 = ipAddressV6;
	}

	public ArrayList getNodeHostnameInfo() {
		return nodeHostnameInfo;
	}

	public void setNodeHostnameInfo(ArrayList nodeHostnameInfo) {
		this.nodeHostnameInfo = nodeHostnameInfo;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsRelease() {
		return osRelease;
	}

	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getCharacterSet() {
		return characterSet;
	}

	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}

	public String getVirtualizationNodeType() {
		return virtualizationNodeType;
	}

	public void setVirtualizationNodeType(String virtualizationNodeType) {
		this.virtualizationNodeType = virtualizationNodeType;
	}

	public String getVmManagementNode() {
		return vmManagementNode;
	}

	public void setVmManagementNode(String vmManagementNode) {
		this.vmManagementNode = vmManagementNode;
	}

	public Integer getVmIndex() {
		return vmIndex;
	}

	public void setVmIndex(Integer vmIndex) {
		this.vmIndex = vmIndex;
	}

	public String getVmName() {
		return vmName;
	}

	public void setVmName(String vmName) {
		this.vmName = vmName;
	}

	public String getVirtualizationSolution() {
		return virtualizationSolution;
	}

	public void setVirtualizationSolution(String virtualizationSolution) {
		this.virtualizationSolution = virtualizationSolution;
	}

	public String getVmId() {
		return vmId;
	}

	public void setVmId(String vmId) {
		this.vmId = vmId;
	}

	public String getVmUser() {
		return vmUser;
	}

	public void setVmUser(String vmUser) {
		this.vmUser = vmUser;
	}

	public String getVmUserPassword() {
		return vmUserPassword;
	}

	public void setVmUserPassword(String vmUserPassword) {
		this.vmUserPassword = vmUserPassword;
	}

	public String getVmProtocol() {
		return vmProtocol;
	}

	public void setVmProtocol(String vmProtocol) {
		this.vmProtocol = vmProtocol;
	}
}
