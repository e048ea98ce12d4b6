// Stand-in for the manager client API's history list page (not served by any registry).
package com.clustercontrol.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList list;
	private int total;

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
