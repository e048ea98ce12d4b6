// Stand-in for the manager client API's facility tree node (not served by any registry).
package com.clustercontrol.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FacilityTreeItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final FacilityTreeItem parent;
	private final Object data;
	private final ArrayList<FacilityTreeItem> children = new ArrayList<FacilityTreeItem>();

	/** A new item under the parent (none for the root), holding the data. */
	public FacilityTreeItem(FacilityTreeItem parent, Object data) {
		this.parent = parent;
		this.data = data;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public FacilityTreeItem getParent() {
		return parent;
	}

	public Object getData() {
		return data;
	}

	public FacilityTreeItem[] getChildren() {
		return children.toArray(new FacilityTreeItem[0]);
	}
}
