// Stand-in for the manager client API's schedule (type 0 yearly, 1 monthly, 2 daily, 3 hourly, 4 weekly) (not served by any registry).
package com.clustercontrol.bean;

import java.io.Serializable;
import java.util.Date;

public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private Date date;
	private Integer dayOfWeek;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
}
