// Manager stand-in: maintenance settings with their schedules, kept in memory.
package standin;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.bean.ScheduleInfo;

public class MaintenanceStore {
	/** Maintenance types and kept periods: [ID, name key]; the keys are their own names. */
	static final String[][] TYPES = { { "EVENT", "Event history" }, { "JOB", "Job history" },
			{ "PERF", "Collected data" } };
	static final String[][] KEEPS = { { "1", "1 day" }, { "7", "7 days" }, { "31", "31 days" }, { "365", "365 days" } };

	private final Table<MaintenanceInfoDataImp> maintenances = new Table<MaintenanceInfoDataImp>();
	private final Table<ScheduleInfo> schedules = new Table<ScheduleInfo>();

	public synchronized ArrayList getMaintenanceList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (MaintenanceInfoDataImp info : maintenances.values()) {
			list.add(new ArrayList<Object>(Arrays.asList(info.getMaintenance_id(), info.getDescription(),
					info.getType_id(), info.getKeep_id(), info.getCalendar_id(), info.getSchedule_date(),
					info.getValid_flg(), info.getRegUser(), info.getRegDate(), info.getUpdateUser(),
					info.getUpdateDate())));
		}
		return list;
	}

	public MaintenanceInfoDataImp getMaintenanceInfo(String maintenanceId) throws FinderException {
		return maintenances.get(maintenanceId);
	}

	public ArrayList getSchedule(String maintenanceId) throws FinderException {
		ScheduleInfo info = schedules.get(maintenanceId);
		return new ArrayList<Object>(Arrays.asList(info.getId(), info.getName(), info.getJobId(), info.getJobName(),
				info.getCalendarId(), info.getSchedule(), info.getValid()));
	}

	public ArrayList getMaintenanceTypeList() {
		return rows(TYPES);
	}

	public ArrayList getMaintenanceKeepList() {
		return rows(KEEPS);
	}

	public synchronized void addMaintenance(MaintenanceInfoDataImp info, ScheduleInfo schedule)
			throws DuplicateKeyException {
		info.setRegDate(new Timestamp(System.currentTimeMillis()));
		info.setRegUser("standin");
		maintenances.add(info.getMaintenance_id(), info);
		schedules.add(info.getMaintenance_id(), schedule);
	}

	public synchronized void modifyMaintenance(MaintenanceInfoDataImp info, ScheduleInfo schedule)
			throws FinderException {
		info.setUpdateDate(new Timestamp(System.currentTimeMillis()));
		info.setUpdateUser("standin");
		maintenances.modify(info.getMaintenance_id(), info);
		schedules.modify(info.getMaintenance_id(), schedule);
	}

	public synchronized void deleteMaintenance(String maintenanceId) throws FinderException {
		maintenances.delete(maintenanceId);
		schedules.delete(maintenanceId);
	}

	private static ArrayList rows(String[][] table) {
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (String[] row : table) {
			list.add(new ArrayList<String>(Arrays.asList(row)));
		}
		return list;
	}
}
