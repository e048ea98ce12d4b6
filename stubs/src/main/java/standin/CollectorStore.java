// Manager stand-in: performance collection settings, kept in memory; it knows a small fixed set of
// collectable items.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.performance.bean.CollectedDataSet;
import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.bmp.RecordCollectorData;

public class CollectorStore {
	/** The item codes the stand-in collects: [item code, display name, device name]. */
	static final String[][] ITEMS = { { "C001", "CPU usage", "" }, { "M001", "Memory usage", "" },
			{ "D001", "Disk I/O", "sda" }, { "N001", "Network traffic", "eth0" } };

	/**
	 * The facility ID is ignored. Every facility gets the same four fixed items from ITEMS,
	 * whereas the manager lists the items that facility can collect.
	 */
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

	private final Table<CollectorProperty> collectors = new Table<CollectorProperty>();
	private final HistoryStore history;

	CollectorStore(HistoryStore history) {
		this.history = history;
	}

	public CollectedDataSet getRecordCollectedData(String[] facilityIds, CollectorItemInfo[] items, Date from, Date to) {
		return history.getRecordCollectedData(facilityIds, items, from, to);
	}

	public ArrayList getCollectionList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (CollectorProperty property : collectors.values()) {
			RecordCollectorData data = property.getCollectorData();
			list.add(new ArrayList<Object>(Arrays.asList(0, 0, data.getCollectorID(), data.getLabel(),
					data.getFacilityID(), data.getIntervalSec(), data.getPeriodMin(), data.getPresavePeriod())));
		}
		return list;
	}

	public CollectorProperty getCollectorProperty(String collectorId) throws FinderException {
		return collectors.get(collectorId);
	}

	public void addCollector(CollectorProperty property) throws DuplicateKeyException {
		if (property.getCollectorData().getStartDate() == null) {
			property.getCollectorData().setStartDate(new Date());
		}
		collectors.add(property.getCollectorData().getCollectorID(), property);
	}
}
