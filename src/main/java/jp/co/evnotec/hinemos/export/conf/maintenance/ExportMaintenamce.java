/*
 * Exports maintenance settings to one CSV file. exportMaintenance reads the maintenance ID list,
 * fetches each MaintenanceInfoDataImp and builds a 21-column row in createCsvFormat: identity and
 * calendar columns, eight schedule columns from a separate schedule lookup, six notify IDs, the
 * application and the valid flag. Type and keep IDs are shown as localized names through two
 * lookup tables. Each table is loaded on first use and kept in an instance field, so one instance
 * reuses it for all rows. Rows are sorted on the ID column and written through WriteCsvFile, and
 * checked failures from the manager calls end the process with status 14.
 */
package jp.co.evnotec.hinemos.export.conf.maintenance;

import com.clustercontrol.HinemosUnknownException;
import com.clustercontrol.NotifyNotFoundException;
import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMaintenamce {

	// ログ
	private static Log log = LogFactory.getLog(ExportMaintenamce.class);

	/**
	 * Cache of the type table, each entry a list of type ID and message key; it stays null until
	 * getMaintenanceTypeName first runs.
	 */
	private ArrayList maintenanceTypeList = null;
	/**
	 * Cache of the keep table in the same ID and message key form; it stays null until
	 * getMaintenanceKeepName first runs.
	 */
	private ArrayList maintenanceKeepList = null;


	public void exportMaintenance() {

		log.info(Messages.getMsg("Maintenance.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));

		ArrayList<ArrayList<String>> maintenanceDataAll = new ArrayList<ArrayList<String>>();

		//マスタデータの取得と文字列に変換
		ArrayList maintenanceIdList = getMaintenanceIdList();
		// instanceof is false for null, so a null ID list skips the loop and the sort and an empty
		// row list is written.
		if (maintenanceIdList instanceof ArrayList<?>) {
			for (ArrayList maintenanceId : (ArrayList<ArrayList>)maintenanceIdList) {

				Object[] message = new Object[1];
				message[0] = (String)maintenanceId.get(0);
				log.info(Messages.getMsg("MaintenanceID", message));

				//マスタデータを文字列に変換
				MaintenanceInfoDataImp maintenance = getMaintenance((String)maintenanceId.get(0));
				ArrayList<String> maintenanceString = createCsvFormat(maintenance);
				maintenanceDataAll.add(maintenanceString);
			}

			//ソート
			Collections.sort(maintenanceDataAll, new StringListComparator(0));
		}

		//ファイル出力
		String appendTimeStamp = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			appendTimeStamp = "_" + dateformat.format(new java.util.Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/MAINTENANCE" + appendTimeStamp + ".csv", maintenanceDataAll);

		log.info(Messages.getMsg("Maintenance.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
		return;
	}

	public ArrayList<String> createCsvFormat(MaintenanceInfoDataImp data) {
		ArrayList<String> maintenanceString = new ArrayList<>();
		maintenanceString.add(data.getMaintenance_id());
		maintenanceString.add(data.getDescription());
		// A type or keep ID missing from its table gives null here, and that null is added to the
		// row as it is.
		maintenanceString.add(getMaintenanceTypeName(data.getType_id()));
		maintenanceString.add(getMaintenanceKeepName(data.getKeep_id()));
		// A null calendar, and likewise a null application below, is written as "" so the column
		// count stays fixed.
		if (data.getCalendar_id() != null) {
			maintenanceString.add(data.getCalendar_id());
		} else {
			maintenanceString.add("");
		}

		// createSchedule adds eight columns and createNotify adds six, so the valid flag lands in
		// column 21.
		maintenanceString.addAll(createSchedule(data));
		maintenanceString.addAll(createNotify(data));
		if (data.getApplication() != null) {
			maintenanceString.add(data.getApplication());
		} else {
			maintenanceString.add("");
		}
		maintenanceString.add(ValidConstant.typeToString(data.getValid_flg()));
		return maintenanceString;
	}

	protected ArrayList<String> createNotify(MaintenanceInfoDataImp data) {
		ArrayList<String> notify = new ArrayList<String>();
		String info = "";
		String warning = "";
		String critical = "";
		String unknown = "";
		String trapInfo = "";
		String trapCritical = "";

		NotifyRelationInfo notifyRelationInfo = null;

		// All six slots default to "", so a setting with no notify IDs still produces six blank
		// columns.
		if (data.getNotifyId() != null) {
			Collection notifyIdCollection = data.getNotifyId();

			// The collection is cast to ArrayList for indexing, so getNotifyId must return an
			// ArrayList. Each entry goes to the slot of its notify type 0 to 5. Other types are
			// ignored, and a later entry of the same type replaces an earlier one. Example: type 2
			// "A" and then type 0 "B" yield "B", "", "A", "", "", "".
			for (int i = 0; i < notifyIdCollection.size(); i ++) {
				notifyRelationInfo = (NotifyRelationInfo)((ArrayList)notifyIdCollection).get(i);

				if (notifyRelationInfo.getNotifyType().intValue() == 0) {
					info = notifyRelationInfo.getNotifyId();
				} else if (notifyRelationInfo.getNotifyType().intValue() == 1) {
					warning = notifyRelationInfo.getNotifyId();
				} else if (notifyRelationInfo.getNotifyType().intValue() == 2) {
					critical = notifyRelationInfo.getNotifyId();
				} else if (notifyRelationInfo.getNotifyType().intValue() == 3) {
					unknown = notifyRelationInfo.getNotifyId();
				} else if (notifyRelationInfo.getNotifyType().intValue() == 4) {
					trapInfo = notifyRelationInfo.getNotifyId();
				} else if (notifyRelationInfo.getNotifyType().intValue() == 5) {
					trapCritical = notifyRelationInfo.getNotifyId();
				}
			}
		}

		notify.add(info);
		notify.add(warning);
		notify.add(critical);
		notify.add(unknown);
		notify.add(trapInfo);
		notify.add(trapCritical);
		return notify;
	}

	/**
	 * スケジュール情報をCSVに出力するため、文字列に変換します。<BR>
	 * 
	 * @param data メンテナンス情報
	 * @return スケジュール情報の文字列
	 */
	protected ArrayList<String> createSchedule(MaintenanceInfoDataImp data) {
		ArrayList<String> schedule = new ArrayList<String>();

		// The schedule comes from a separate call, not from data. Index 5 of the returned list
		// must hold the Schedule, so the list needs at least six entries.
		ArrayList scheduleList = getSchedule(data.getMaintenance_id());
		Schedule object = (Schedule)scheduleList.get(5);

		// The column layout matches the job schedule export. A label column comes first, then
		// month, day, hour and minute filled by type (0 all, 1 from day, 2 from hour, 3 minute
		// only). Day of week, hour and minute follow, filled only for type 4.
		if(object.getType() == 4) {
			schedule.add(com.clustercontrol.util.Messages.getString("weekday"));
		}
		else {
			schedule.add(com.clustercontrol.util.Messages.getString("time"));
		}

		if(object.getDate() instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(object.getDate());
			DecimalFormat df = new DecimalFormat("00");

			if(object.getType() == 0) {
				// Calendar.MONTH is zero-based, so one is added; March (2) becomes "03".
				schedule.add(df.format(cal.get(Calendar.MONTH) + 1));
				schedule.add(df.format(cal.get(Calendar.DAY_OF_MONTH)));
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else if(object.getType() == 1) {
				schedule.add("");
				schedule.add(df.format(cal.get(Calendar.DAY_OF_MONTH)));
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else if(object.getType() == 2) {
				schedule.add("");
				schedule.add("");
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else if(object.getType() == 3) {
				schedule.add("");
				schedule.add("");
				schedule.add("");
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else {
				schedule.add("");
				schedule.add("");
				schedule.add("");
				schedule.add("");
			}

			if(object.getType() == 4) {
				schedule.add(DayOfWeekConstant.typeToString(object.getDayOfWeek()));
				schedule.add(df.format(cal.get(Calendar.HOUR_OF_DAY)));
				schedule.add(df.format(cal.get(Calendar.MINUTE)));
			}
			else {
				schedule.add("");
				schedule.add("");
				schedule.add("");
			}
		}
		else {
			// Without a date the seven value columns are blank, so the schedule part still has
			// exactly eight entries.
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
			schedule.add("");
		}

		return schedule;
	}

	protected MaintenanceInfoDataImp getMaintenance(String objId) {
		MaintenanceController wrapper
		= EjbConnectionManager.getConnectionManager().getMaintenanceController();
		MaintenanceInfoDataImp maintenance = null;
		try {
			maintenance = wrapper.getMaintenanceInfo(objId);
		} catch (RemoteException e) {
			if (e instanceof AccessException) {

			}
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		} catch (FinderException e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		} catch (NamingException e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		} catch (CreateException e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		} catch (NotifyNotFoundException e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		} catch (HinemosUnknownException e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return maintenance;
	}

	protected ArrayList getSchedule(String maintenanceId) {
		MaintenanceController wrapper
		= EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList scheduleList = null;
		try {
			// The process exits here on failure, so createSchedule only ever receives a list from
			// a successful call.
			scheduleList = wrapper.getSchedule(maintenanceId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return scheduleList;

	}

	protected ArrayList getMaintenanceIdList() {
		MaintenanceController wrapper
		= EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList objList = null;
		try {
			objList = wrapper.getMaintenanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return objList;
	}

	/**
	 * This asks the manager on every call; the caching is done by getMaintenanceTypeName, not
	 * here.
	 */
	public ArrayList getMaintenanceTypeList() {
		MaintenanceController wrapper
		= EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList objList = null;
		try {
			objList = wrapper.getMaintenanceTypeList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return objList;
	}

	public String getMaintenanceTypeName(String maintenanceType) {

		String maintenanceTypeName = null;

		// The table is loaded only on first use, so it is fetched once per instance however many
		// rows are exported.
		if (maintenanceTypeList == null) {
			maintenanceTypeList = getMaintenanceTypeList();
		}

		ArrayList maintenanceTypeArray = null;
		// A linear search on each entry's first item. The first match's message key is resolved to
		// a localized name through getString, and with no match the result stays null.
		for (int i=0; i<maintenanceTypeList.size(); i++) {
			maintenanceTypeArray = (ArrayList)maintenanceTypeList.get(i);
			if (((String)maintenanceTypeArray.get(0)).equals(maintenanceType)) {
				maintenanceTypeName = (String)com.clustercontrol.util.Messages.getString(((String)maintenanceTypeArray.get(1)));
				break;
			}
		}
		return maintenanceTypeName;
	}

	/**
	 * This fetches the keep table anew on every call; getMaintenanceKeepName keeps the result in
	 * its field.
	 */
	public ArrayList getMaintenanceKeepList() {
		MaintenanceController wrapper
		= EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList objList = null;
		try {
			objList = wrapper.getMaintenanceKeepList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return objList;
	}

	public String getMaintenanceKeepName(String maintenanceKeep) {

		String maintenanceKeepName = null;

		// The same lazy load as the type table: it is fetched once per instance, on the first keep
		// lookup.
		if (maintenanceKeepList == null) {
			maintenanceKeepList = getMaintenanceKeepList();
		}

		ArrayList maintenanceKeepArray = null;
		// For the first entry whose first item equals the given keep ID, the second item is passed
		// to getString and its text is returned. With no equal entry the method returns null, and
		// createCsvFormat adds that null to the row.
		for (int i=0; i<maintenanceKeepList.size(); i++) {
			maintenanceKeepArray = (ArrayList)maintenanceKeepList.get(i);
			if (((String)maintenanceKeepArray.get(0)).equals(maintenanceKeep)) {
				maintenanceKeepName = (String)com.clustercontrol.util.Messages.getString((String)maintenanceKeepArray.get(1));
				break;
			}
		}
		return maintenanceKeepName;
	}
}
