// Stand-in for the manager client API's set of collected values, by facility and item (not served
// by any registry).
package com.clustercontrol.performance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectedDataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, List<CollectedDataInfo>> data = new LinkedHashMap<String, List<CollectedDataInfo>>();

	private static String key(String facilityId, String itemCode, String deviceName) {
		return facilityId + "/" + itemCode + "/" + (deviceName == null ? "" : deviceName);
	}

	/** Makes the (so far empty) list of values of the item on the facility. */
	public void addItem(String facilityId, CollectorItemInfo item) {
		String key = key(facilityId, item.getItemCode(), item.getDeviceName());
		if (!data.containsKey(key)) {
			data.put(key, new ArrayList<CollectedDataInfo>());
		}
	}

	/** Adds a value under its facility and item. */
	public void add(CollectedDataInfo info) {
		String key = key(info.getFacilityId(), info.getItemCode(), info.getDeviceName());
		if (!data.containsKey(key)) {
			data.put(key, new ArrayList<CollectedDataInfo>());
		}
		data.get(key).add(info);
	}

	/** How many item lists the set holds for the facility. */
	public int getDataListNum(String facilityId) {
		int count = 0;
		for (String key : data.keySet()) {
			if (key.startsWith(facilityId + "/")) {
				count++;
			}
		}
		return count;
	}

	public void addCollectedDataList(CollectedDataSet other) {
		for (Map.Entry<String, List<CollectedDataInfo>> entry : other.data.entrySet()) {
			if (!data.containsKey(entry.getKey())) {
				data.put(entry.getKey(), new ArrayList<CollectedDataInfo>());
			}
			data.get(entry.getKey()).addAll(entry.getValue());
		}
	}

	/** The values of the item on the facility, oldest first. */
	public List<CollectedDataInfo> getCollectedDataList(String facilityId, CollectorItemInfo item) {
		List<CollectedDataInfo> list = data.get(key(facilityId, item.getItemCode(), item.getDeviceName()));
		return list == null ? new ArrayList<CollectedDataInfo>() : list;
	}
}
