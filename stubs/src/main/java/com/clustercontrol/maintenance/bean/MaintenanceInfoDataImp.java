// Stand-in for the manager client API's maintenance settings (not served by any registry).
package com.clustercontrol.maintenance.bean;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;

public class MaintenanceInfoDataImp implements Serializable {
	private static final long serialVersionUID = 1L;

	private String maintenance_id;
	private String description;
	private String type_id;
	private String keep_id;
	private String calendar_id;
	private Timestamp schedule_date;
	private String notifyGroupId;
	private Collection notifyId;
	private String application;
	private Integer valid_flg;
	private Timestamp regDate;
	private String regUser;
	private Timestamp updateDate;
	private String updateUser;

	public String getMaintenance_id() {
		return maintenance_id;
	}

	public void setMaintenance_id(String maintenance_id) {
		this.maintenance_id = maintenance_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getKeep_id() {
		return keep_id;
	}

	public void setKeep_id(String keep_id) {
		this.keep_id = keep_id;
	}

	public String getCalendar_id() {
		return calendar_id;
	}

	public void setCalendar_id(String calendar_id) {
		this.calendar_id = calendar_id;
	}

	public Timestamp getSchedule_date() {
		return schedule_date;
	}

	public void setSchedule_date(Timestamp schedule_date) {
		this.schedule_date = schedule_date;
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

	public Integer getValid_flg() {
		return valid_flg;
	}

	public void setValid_flg(Integer valid_flg) {
		this.valid_flg = valid_flg;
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
}
