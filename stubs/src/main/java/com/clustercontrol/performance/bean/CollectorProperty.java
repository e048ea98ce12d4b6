// Stand-in for the manager client API's collection settings with their items (not served by any registry).
package com.clustercontrol.performance.bean;

import com.clustercontrol.performance.ejb.bmp.RecordCollectorData;
import java.io.Serializable;
import java.util.ArrayList;

public class CollectorProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	private RecordCollectorData collectorData;
	private ArrayList<CollectorItemInfo> itemList;

	public RecordCollectorData getCollectorData() {
		return collectorData;
	}

	public void setCollectorData(RecordCollectorData collectorData) {
		this.collectorData = collectorData;
	}

	public ArrayList<CollectorItemInfo> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<CollectorItemInfo> itemList) {
		this.itemList = itemList;
	}
}
