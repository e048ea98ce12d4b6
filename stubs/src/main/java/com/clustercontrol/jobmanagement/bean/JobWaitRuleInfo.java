// Stand-in for the manager client API's wait rule and delay settings of a job (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class JobWaitRuleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int suspend;
	private int condition;
	private int endCondition;
	private int endValue;
	private int skip;
	private int skipEndValue;
	private int calendar;
	private String calendarId;
	private int calendarEndValue;
	private int start_delay;
	private int start_delay_session;
	private int start_delay_session_value;
	private int start_delay_time;
	private Date start_delay_time_value;
	private int start_delay_condition_type;
	private int start_delay_notify;
	private int start_delay_notify_priority;
	private int start_delay_operation;
	private int start_delay_operation_type;
	private int start_delay_operation_end_value;
	private int end_delay;
	private int end_delay_session;
	private int end_delay_session_value;
	private int end_delay_job;
	private int end_delay_job_value;
	private int end_delay_time;
	private Date end_delay_time_value;
	private int end_delay_condition_type;
	private int end_delay_notify;
	private int end_delay_notify_priority;
	private int end_delay_operation;
	private int end_delay_operation_type;
	private int end_delay_operation_end_value;
	private ArrayList<JobObjectInfo> object;

	public int getSuspend() {
		return suspend;
	}

	public void setSuspend(int suspend) {
		this.suspend = suspend;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getEndCondition() {
		return endCondition;
	}

	public void setEndCondition(int endCondition) {
		this.endCondition = endCondition;
	}

	public int getEndValue() {
		return endValue;
	}

	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}

	public int getSkip() {
		return skip;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public int getSkipEndValue() {
		return skipEndValue;
	}

	public void setSkipEndValue(int skipEndValue) {
		this.skipEndValue = skipEndValue;
	}

	public int getCalendar() {
		return calendar;
	}

	public void setCalendar(int calendar) {
		this.calendar = calendar;
	}

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	public int getCalendarEndValue() {
		return calendarEndValue;
	}

	public void setCalendarEndValue(int calendarEndValue) {
		this.calendarEndValue = calendarEndValue;
	}

	public int getStart_delay() {
		return start_delay;
	}

	public void setStart_delay(int start_delay) {
		this.start_delay = start_delay;
	}

	public int getStart_delay_session() {
		return start_delay_session;
	}

	public void setStart_delay_session(int start_delay_session) {
		this.start_delay_session = start_delay_session;
	}

	public int getStart_delay_session_value() {
		return start_delay_session_value;
	}

	public void setStart_delay_session_value(int start_delay_session_value) {
		this.start_delay_session_value = start_delay_session_value;
	}

	public int getStart_delay_time() {
		return start_delay_time;
	}

	public void setStart_delay_time(int start_delay_time) {
		this.start_delay_time = start_delay_time;
	}

	public Date getStart_delay_time_value() {
		return start_delay_time_value;
	}

	public void setStart_delay_time_value(Date start_delay_time_value) {
		this.start_delay_time_value = start_delay_time_value;
	}

	public int getStart_delay_condition_type() {
		return start_delay_condition_type;
	}

	public void setStart_delay_condition_type(int start_delay_condition_type) {
		this.start_delay_condition_type = start_delay_condition_type;
	}

	public int getStart_delay_notify() {
		return start_delay_notify;
	}

	public void setStart_delay_notify(int start_delay_notify) {
		this.start_delay_notify = start_delay_notify;
	}

	public int getStart_delay_notify_priority() {
		return start_delay_notify_priority;
	}

	public void setStart_delay_notify_priority(int start_delay_notify_priority) {
		this.start_delay_notify_priority = start_delay_notify_priority;
	}

	public int getStart_delay_operation() {
		return start_delay_operation;
	}

	public void setStart_delay_operation(int start_delay_operation) {
		this.start_delay_operation = start_delay_operation;
	}

	public int getStart_delay_operation_type() {
		return start_delay_operation_type;
	}

	public void setStart_delay_operation_type(int start_delay_operation_type) {
		this.start_delay_operation_type = start_delay_operation_type;
	}

	public int getStart_delay_operation_end_value() {
		return start_delay_operation_end_value;
	}

	public void setStart_delay_operation_end_value(int start_delay_operation_end_value) {
		this.start_delay_operation_end_value = start_delay_operation_end_value;
	}

	public int getEnd_delay() {
		return end_delay;
	}

	public void setEnd_delay(int end_delay) {
		this.end_delay = end_delay;
	}

	public int getEnd_delay_session() {
		return end_delay_session;
	}

	public void setEnd_delay_session(int end_delay_session) {
		this.end_delay_session = end_delay_session;
	}

	public int getEnd_delay_session_value() {
		return end_delay_session_value;
	}

	public void setEnd_delay_session_value(int end_delay_session_value) {
		this.end_delay_session_value = end_delay_session_value;
	}

	public int getEnd_delay_job() {
		return end_delay_job;
	}

	public void setEnd_delay_job(int end_delay_job) {
		this.end_delay_job = end_delay_job;
	}

	public int getEnd_delay_job_value() {
		return end_delay_job_value;
	}

	public void setEnd_delay_job_value(int end_delay_job_value) {
		this.end_delay_job_value = end_delay_job_value;
	}

	public int getEnd_delay_time() {
		return end_delay_time;
	}

	public void setEnd_delay_time(int end_delay_time) {
		this.end_delay_time = end_delay_time;
	}

	public Date getEnd_delay_time_value() {
		return end_delay_time_value;
	}

	public void setEnd_delay_time_value(Date end_delay_time_value) {
		this.end_delay_time_value = end_delay_time_value;
	}

	public int getEnd_delay_condition_type() {
		return end_delay_condition_type;
	}

	public void setEnd_delay_condition_type(int end_delay_condition_type) {
		this.end_delay_condition_type = end_delay_condition_type;
	}

	public int getEnd_delay_notify() {
		return end_delay_notify;
	}

	public void setEnd_delay_notify(int end_delay_notify) {
		this.end_delay_notify = end_delay_notify;
	}

	public int getEnd_delay_notify_priority() {
		return end_delay_notify_priority;
	}

	public void setEnd_delay_notify_priority(int end_delay_notify_priority) {
		this.end_delay_notify_priority = end_delay_notify_priority;
	}

	public int getEnd_delay_operation() {
		return end_delay_operation;
	}

	public void setEnd_delay_operation(int end_delay_operation) {
		this.end_delay_operation = end_delay_operation;
	}

	public int getEnd_delay_operation_type() {
		return end_delay_operation_type;
	}

	public void setEnd_delay_operation_type(int end_delay_operation_type) {
		this.end_delay_operation_type = end_delay_operation_type;
	}

	public int getEnd_delay_operation_end_value() {
		return end_delay_operation_end_value;
	}

	public void setEnd_delay_operation_end_value(int end_delay_operation_end_value) {
		this.end_delay_operation_end_value = end_delay_operation_end_value;
	}

	public ArrayList<JobObjectInfo> getObject() {
		return object;
	}

	public void setObject(ArrayList<JobObjectInfo> object) {
		this.object = object;
	}
}
