// Manager stand-in: performance collection; it knows a small fixed set of collectable items.
package standin;

import java.util.ArrayList;

import com.clustercontrol.performance.bean.CollectorItemInfo;

public class CollectorStore {
	/** The item codes the stand-in collects: [item code, display name, device name]. */
	static final String[][] ITEMS = { { "C001", "CPU usage", null }, { "M001", "Memory usage", null },
			{ "D001", "Disk I/O", "sda" }, { "N001", "Network traffic", "eth0" } };

	public ArrayList<CollectorItemInfo> getAvailableCollectorItemList(String facilityId) {
		ArrayList<CollectorItemInfo> list = new ArrayList<CollectorItemInfo>();
		for (String[] item : ITEMS) {
			CollectorItemInfo info = new CollectorItemInfo();
			info.setItemCode(item[0]);
			info.setDisplayName(item[1]);
			info.setDeviceName(item[2]);
			list.add(info);
		}
		return list;
	}
}
