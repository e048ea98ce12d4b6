// Stand-in for the manager client API's job tree node (not served by any registry).
package com.clustercontrol.jobmanagement.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobTreeItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final JobTreeItem parent;
	private final JobInfo data;
	private final ArrayList<JobTreeItem> children = new ArrayList<JobTreeItem>();

	/** A new item under the parent (none for the root), holding the job. */
	public JobTreeItem(JobTreeItem parent, JobInfo data) {
		this.parent = parent;
		this.data = data;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public JobTreeItem getParent() {
		return parent;
	}

	public JobInfo getData() {
		return data;
	}

	public JobTreeItem[] getChildren() {
		return getChildrenArray();
	}

	public JobTreeItem[] getChildrenArray() {
		return children.toArray(new JobTreeItem[0]);
	}
}
