// Stand-in for the manager client API's job schedule (not served by any registry). The tools use
// two shapes of the schedule list: JobSchedule objects, and rows read by index (the test tool). One
// class serves both: a JobSchedule is its own row of [id, name, jobId, jobName, calendarId, Schedule,
// valid, createUser, createTime, jobunitId].
package com.clustercontrol.jobmanagement.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import com.clustercontrol.bean.Schedule;

public class JobSchedule extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	public JobSchedule() {
		addAll(Collections.nCopies(10, null));
	}

	public String getId() { return (String) get(0); }
	public void setId(String id) { set(0, id); }
	public String getName() { return (String) get(1); }
	public void setName(String name) { set(1, name); }
	public String getJobId() { return (String) get(2); }
	public void setJobId(String jobId) { set(2, jobId); }
	public String getJobName() { return (String) get(3); }
	public void setJobName(String jobName) { set(3, jobName); }
	public String getCalendarId() { return (String) get(4); }
	public void setCalendarId(String calendarId) { set(4, calendarId); }
	public Schedule getSchedule() { return (Schedule) get(5); }
	public void setSchedule(Schedule schedule) { set(5, schedule); }
	public int getValid() { return (Integer) get(6); }
	public void setValid(int valid) { set(6, valid); }
	public String getCreateUser() { return (String) get(7); }
	public void setCreateUser(String createUser) { set(7, createUser); }
	public Date getCreateTime() { return (Date) get(8); }
	public void setCreateTime(Date createTime) { set(8, createTime); }
	public String getJobunitId() { return (String) get(9); }
	public void setJobunitId(String jobunitId) { set(9, jobunitId); }
}
