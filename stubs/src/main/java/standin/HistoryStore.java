// Manager stand-in: the history the manager would have gathered (events, statuses, job and
// collective runs, collected values), read at start from a tab-separated data file, one row a line,
// first column the kind, dates as yyyy/MM/dd HH:mm:ss:
//   event   generationDate priority monitorId facilityId pluginId application messageId message [messageOrg]
//   status  generationDate priority monitorId facilityId pluginId application messageId message
//   job     startDate endDate sessionId jobunitId jobId jobName facilityId status endStatus endValue
//   crun    startDate endDate sessionId type facilityId status endStatus endValue
//   perf    date facilityId itemCode deviceName value
// Blank lines and lines starting with # are skipped. The calls below answer from these rows,
// filtered by the facility and the dates asked for.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.clustercontrol.bean.PriorityConstant;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.monitor.bean.ReportEventInfo;
import com.clustercontrol.notify.monitor.ejb.entity.StatusInfoData;
import com.clustercontrol.performance.bean.CollectedDataInfo;
import com.clustercontrol.performance.bean.CollectedDataSet;
import com.clustercontrol.performance.bean.CollectorItemInfo;

public class HistoryStore {
	private final ArrayList<String[]> rows = new ArrayList<String[]>();

	/** Reads the data file; none gives an empty history. */
	HistoryStore(File file) throws IOException {
		if (file != null) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					rows.add(line.split("\t", -1));
				}
			}
		}
	}

	static Date date(String text) {
		try {
			return text.length() == 0 ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + text);
		}
	}

	private static boolean within(Date date, Date from, Date to) {
		return date != null && (from == null || !date.before(from)) && (to == null || !date.after(to));
	}

	private List<String[]> rows(String kind) {
		ArrayList<String[]> found = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (row[0].equals(kind)) {
				found.add(row);
			}
		}
		return found;
	}

	public ArrayList<ReportEventInfo> getEventList(String facilityId, Date from, Date to) {
		ArrayList<ReportEventInfo> list = new ArrayList<ReportEventInfo>();
		for (String[] row : rows("event")) {
			if ((facilityId == null || facilityId.equals(row[4])) && within(date(row[1]), from, to)) {
				ReportEventInfo info = new ReportEventInfo();
				info.setGenerationDate(date(row[1]));
				info.setOutputDate(date(row[1]));
				info.setPriority(row[2]);
				info.setMonitorId(row[3]);
				info.setFacilityId(row[4]);
				info.setPluginId(row[5]);
				info.setApplication(row[6]);
				info.setMessageId(row[7]);
				info.setMessage(row[8]);
				info.setMessageOrg(row.length > 9 ? row[9] : row[8]);
				list.add(info);
			}
		}
		return list;
	}

	public ArrayList<StatusInfoData> getStatusList(String facilityId) {
		ArrayList<StatusInfoData> list = new ArrayList<StatusInfoData>();
		for (String[] row : rows("status")) {
			if (facilityId == null || facilityId.equals(row[4])) {
				StatusInfoData info = new StatusInfoData();
				info.setGenerationDate(date(row[1]));
				info.setOutputDate(date(row[1]));
				info.setPriority(PriorityConstant.stringToType(row[2]));
				info.setMonitorId(row[3]);
				info.setFacilityId(row[4]);
				info.setPluginId(row[5]);
				info.setApplication(row[6]);
				info.setMessageId(row[7]);
				info.setMessage(row[8]);
				list.add(info);
			}
		}
		return list;
	}

	CollectedDataSet getRecordCollectedData(String[] facilityIds, CollectorItemInfo[] items, Date from, Date to) {
		CollectedDataSet set = new CollectedDataSet();
		for (String facilityId : facilityIds) {
			for (CollectorItemInfo item : items) {
				set.addItem(facilityId, item);
			}
		}
		for (String[] row : rows("perf")) {
			for (CollectorItemInfo item : items) {
				String device = item.getDeviceName() == null ? "" : item.getDeviceName();
				if (Arrays.asList(facilityIds).contains(row[2]) && item.getItemCode().equals(row[3])
						&& device.equals(row[4]) && within(date(row[1]), from, to)) {
					CollectedDataInfo info = new CollectedDataInfo();
					info.setDate(date(row[1]));
					info.setFacilityId(row[2]);
					info.setItemCode(item.getItemCode());
					info.setDeviceName(item.getDeviceName());
					info.setValue(Double.parseDouble(row[5]));
					set.add(info);
				}
			}
		}
		return set;
	}

	/** The run history of one kind (job or crun), answering the history calls of its controller. */
	public class Runs {
		private final String kind;
		private final int[] layout;

		/** layout: which column of the data row goes to each column of a history row (-1: none). */
		Runs(String kind, int... layout) {
			this.kind = kind;
			this.layout = layout;
		}

		public Property getHistoryFilterProperty(Locale locale) {
			Property filter = new Property("filter", null);
			for (String id : new String[] { "jobId", "startFromDate", "startToDate" }) {
				filter.addChildren(new Property(id, null));
			}
			return filter;
		}

		public ViewListInfo getHistoryList(Property filter, int max) {
			String jobId = (String) AccessStore.value(filter, "jobId");
			Date from = (Date) AccessStore.value(filter, "startFromDate");
			Date to = (Date) AccessStore.value(filter, "startToDate");
			ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
			for (String[] row : rows(kind)) {
				if ((jobId == null || kind.equals("job") && jobId.equals(row[5])) && within(date(row[1]), from, to)) {
					ArrayList<Object> out = new ArrayList<Object>();
					for (int column : layout) {
						out.add(column < 0 ? null : column <= 2 ? date(row[column]) : row[column]);
					}
					list.add(0, out);
				}
			}
			ViewListInfo info = new ViewListInfo();
			info.setList(new ArrayList<Object>(list.subList(0, Math.min(max, list.size()))));
			info.setTotal(list.size());
			return info;
		}
	}
}
