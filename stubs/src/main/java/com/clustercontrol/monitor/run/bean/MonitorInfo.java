// Stand-in for the manager client API's monitor settings (one class for every monitor kind) (not served by any registry).
package com.clustercontrol.monitor.run.bean;

import com.clustercontrol.http.bean.HttpCheckInfo;
import com.clustercontrol.performance.monitor.bean.PerfCheckInfo;
import com.clustercontrol.ping.bean.PingCheckInfo;
import com.clustercontrol.port.bean.PortCheckInfo;
import com.clustercontrol.process.bean.ProcessCheckInfo;
import com.clustercontrol.snmp.bean.SnmpCheckInfo;
import com.clustercontrol.sql.bean.SqlCheckInfo;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class MonitorInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String monitorId;
	private String description;
	private String facilityId;
	private String monitorTypeId;
	private int monitorType;
	private int runInterval;
	private String calendarId;
	private int monitorBlock;
	private int failurePriority;
	private String notifyGroupId;
	private Collection notifyId;
	private String application;
	private int valid;
	private Timestamp regDate;
	private String regUser;
	private Timestamp updateDate;
	private String updateUser;
	private ArrayList<MonitorNumericValueInfo> numericValueInfo;
	private ArrayList<MonitorTruthValueInfo> truthValueInfo;
	private ArrayList<MonitorStringValueInfo> stringValueInfo;
	private PingCheckInfo pingCheckInfo;
	private PortCheckInfo portCheckInfo;
	private ProcessCheckInfo processCheckInfo;
	private HttpCheckInfo httpCheckInfo;
	private SnmpCheckInfo snmpCheckInfo;
	private SqlCheckInfo sqlCheckInfo;
	private PerfCheckInfo perfCheckInfo;
	private Object checkInfo;

	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getMonitorTypeId() {
		return monitorTypeId;
	}

	public void setMonitorTypeId(String monitorTypeId) {
		this.monitorTypeId = monitorTypeId;
	}

	public int getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(int monitorType) {
		this.monitorType = monitorType;
	}

	public int getRunInterval() {
		return runInterval;
	}

	public void setRunInterval(int runInterval) {
		this.runInterval = runInterval;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	public int getMonitorBlock() {
		return monitorBlock;
	}

	public void setMonitorBlock(int monitorBlock) {
		this.monitorBlock = monitorBlock;
	}

	public int getFailurePriority() {
		return failurePriority;
	}

	public void setFailurePriority(int failurePriority) {
		this.failurePriority = failurePriority;
	}

	public String getNotifyGroupId() {
		return notifyGroupId;
	}

	public void setNotifyGroupId(String notifyGroupId) {
		this.notifyGroupId = notifyGroupId;
	}

	public Collection getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Collection notifyId) {
		this.notifyId = notifyId;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public Timestamp getRegDate() {
		return regDate;
	}

	public void setRegDate(Timestamp regDate) {
		this.regDate = regDate;
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public ArrayList<MonitorNumericValueInfo> getNumericValueInfo() {
		return numericValueInfo;
	}

	public void setNumericValueInfo(ArrayList<MonitorNumericValueInfo> numericValueInfo) {
		this.numericValueInfo = numericValueInfo;
	}

	public ArrayList<MonitorTruthValueInfo> getTruthValueInfo() {
		return truthValueInfo;
	}

	public void setTruthValueInfo(ArrayList<MonitorTruthValueInfo> truthValueInfo) {
		this.truthValueInfo = truthValueInfo;
	}

	public ArrayList<MonitorStringValueInfo> getStringValueInfo() {
		return stringValueInfo;
	}

	public void setStringValueInfo(ArrayList<MonitorStringValueInfo> stringValueInfo) {
		this.stringValueInfo = stringValueInfo;
	}

	public PingCheckInfo getPingCheckInfo() {
		return pingCheckInfo;
	}

	public void setPingCheckInfo(PingCheckInfo pingCheckInfo) {
		this.pingCheckInfo = pingCheckInfo;
	}

	public PortCheckInfo getPortCheckInfo() {
		return portCheckInfo;
	}

	public void setPortCheckInfo(PortCheckInfo portCheckInfo) {
		this.portCheckInfo = portCheckInfo;
	}

	public ProcessCheckInfo getProcessCheckInfo() {
		return processCheckInfo;
	}

	public void setProcessCheckInfo(ProcessCheckInfo processCheckInfo) {
		this.processCheckInfo = processCheckInfo;
	}

	public HttpCheckInfo getHttpCheckInfo() {
		return httpCheckInfo;
	}

	public void setHttpCheckInfo(HttpCheckInfo httpCheckInfo) {
		this.httpCheckInfo = httpCheckInfo;
	}

	public SnmpCheckInfo getSnmpCheckInfo() {
		return snmpCheckInfo;
	}

	public void setSnmpCheckInfo(SnmpCheckInfo snmpCheckInfo) {
		this.snmpCheckInfo = snmpCheckInfo;
	}

	public SqlCheckInfo getSqlCheckInfo() {
		return sqlCheckInfo;
	}

	public void setSqlCheckInfo(SqlCheckInfo sqlCheckInfo) {
		this.sqlCheckInfo = sqlCheckInfo;
	}

	public PerfCheckInfo getPerfCheckInfo() {
		return perfCheckInfo;
	}

	public void setPerfCheckInfo(PerfCheckInfo perfCheckInfo) {
		this.perfCheckInfo = perfCheckInfo;
	}

	public Object getCheckInfo() {
		return checkInfo;
	}

	public void setCheckInfo(Object checkInfo) {
		this.checkInfo = checkInfo;
	}
}
