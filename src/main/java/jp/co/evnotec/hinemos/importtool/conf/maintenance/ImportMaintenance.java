/*
 * Imports maintenance settings from MAINTENANCE.csv into the manager through the maintenance
 * controller. importMaintenance loads the existing maintenance list once. For each row it builds a
 * MaintenanceInfoDataImp with createMaintenanceInfo and a ScheduleInfo with createScheduleInfo.
 * registerMaintenanceInfo then either modifies the entry with the same ID, carrying over its
 * registration date and user, or adds a new one. Type and keep-generation labels in the CSV are
 * mapped to IDs through lists that are fetched on first use and cached in fields. Input errors end
 * the process with exit code 20, and manager failures end it with code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.maintenance;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ValidConstant;
import com.clustercontrol.maintenance.bean.MaintenanceInfoDataImp;
import com.clustercontrol.maintenance.bean.ScheduleInfo;
import com.clustercontrol.maintenance.ejb.session.MaintenanceController;
import com.clustercontrol.notify.bean.NotifyRelationInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ejb.DuplicateKeyException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.NotifyUtil;
import jp.co.evnotec.hinemos.util.ReadCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportMaintenance {

	private static Log log = LogFactory.getLog(ImportMaintenance.class);

	/**
	 * コンストラクタ
	 */
	public ImportMaintenance() {
	}

	/**
	 * Existing maintenance entries, each a list whose position 0 is the ID and whose positions 7
	 * and 8 are read as registration user and date.
	 */
	private ArrayList maintenanceList = null;
	/**
	 * CSV rows of the maintenance file, one list of column strings each.
	 */
	private ArrayList<ArrayList<String>> monitorInfos = null;
	/**
	 * Cache for getMaintenanceTypeId: null until first use, then the controller's list of key and
	 * label pairs.
	 */
	private ArrayList maintenanceTypeList = null;
	/**
	 * Same caching for getMaintenanceKeepId.
	 */
	private ArrayList maintenanceKeepList = null;

	public void importMaintenance(){

		log.info(Messages.getMsg("Maintenance.Start",new String[]{Messages.getMsg("ImportTool.Import")}));

		monitorInfos = ReadCsvFile.readCsvFile(Config.getConfig("Import.Dir") + "/MAINTENANCE.csv");

		maintenanceList = getMaintenanceList();

		Iterator<ArrayList<String>> iterInfos = monitorInfos.iterator();
		while (iterInfos.hasNext()) {
			ArrayList<String> maintenanceInfo = iterInfos.next();

			// Java evaluates arguments left to right, so createMaintenanceInfo, which exits on a
			// bad schedule, runs before createScheduleInfo builds a second schedule from the same
			// columns.
			registerMaintenanceInfo(createMaintenanceInfo(maintenanceInfo),
									createScheduleInfo(maintenanceInfo));
		}

		log.info(Messages.getMsg("Maintenance.End",new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * メンテナンスインポート 情報生成
	 * 
	 * @param maintenanceInfo CSVメンテナンス情報
	 * @return メンテナンスインポート 情報
	 */
	public MaintenanceInfoDataImp createMaintenanceInfo(ArrayList<String> maintenanceInfo){

		// Columns: 0 ID, 1 description, 2 type label, 3 keep label, 4 calendar ID, 5 to 12
		// schedule, 13 to 17 notify IDs, 19 application, 20 valid flag; a label that matches no
		// entry leaves the type or keep ID null.
		MaintenanceInfoDataImp maintenanceInfoData = new MaintenanceInfoDataImp();

		// メンテナンスID
		String maintenance_id = CheckString.checkLength(maintenanceInfo.get(0), 64);
		// A shortened ID is fatal, whereas a description or application that checkLength shortens
		// is only warned about and stored shortened.
		if(!maintenance_id.equals(maintenanceInfo.get(0))){
			String[] args = { com.clustercontrol.util.Messages.getString("maintenance.id"), "64" };
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		maintenanceInfoData.setMaintenance_id(maintenance_id);

		// 説明
		String description = CheckString.checkLength(maintenanceInfo.get(1), 120);
		if(!description.equals(maintenanceInfo.get(1))){
			String[] args = { com.clustercontrol.util.Messages.getString("description"), "120" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		maintenanceInfoData.setDescription(description);

		// 種別ID
		maintenanceInfoData.setType_id(getMaintenanceTypeId(maintenanceInfo.get(2)));

		// 保存世代数ID
		maintenanceInfoData.setKeep_id(getMaintenanceKeepId(maintenanceInfo.get(3)));

		// カレンダID
		maintenanceInfoData.setCalendar_id(maintenanceInfo.get(4));

		// スケジュール情報
		Schedule schedule = createSchedule(maintenanceInfo.subList(5, 13));
		// Null means a schedule field was blank; the reason was logged inside createSchedule.
		if(schedule == null){
			System.exit(20);
		}
		// Only the instant of the built date is kept, as a Timestamp.
		maintenanceInfoData.setSchedule_date(new Timestamp(schedule.getDate().getTime()));

		// 通知関連情報
		createNotify(maintenanceInfo.subList(13, 18), maintenanceInfoData);

		// アプリケーション
		String application = CheckString.checkLength(maintenanceInfo.get(19), 64);
		if(!application.equals(maintenanceInfo.get(19))){
			String[] args = { com.clustercontrol.util.Messages.getString("application"), "64" };
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		maintenanceInfoData.setApplication(application);

		// 有効/無効
		maintenanceInfoData.setValid_flg(ValidConstant.stringToType(maintenanceInfo.get(20)));

		return maintenanceInfoData;
	}

	/**
	 * スケジュール用情報を生成して返す。
	 * 
	 * @param maintenanceInfo CSVスケジュール情報
	 * @return スケジュール情報
	 */
	public ScheduleInfo createScheduleInfo(ArrayList<String> maintenanceInfo){

		// スケジュール
		ScheduleInfo scheduleInfo = new ScheduleInfo();

		// The maintenance ID and description serve as both schedule and job ID and name, and the
		// calendar, schedule and valid flag come from the same columns as the maintenance data, so
		// both objects carry the same timing.
		scheduleInfo.setId(maintenanceInfo.get(0));
		scheduleInfo.setJobId(maintenanceInfo.get(0));
		scheduleInfo.setName(maintenanceInfo.get(1));
		scheduleInfo.setJobName(maintenanceInfo.get(1));
		scheduleInfo.setCalendarId(maintenanceInfo.get(4));
		scheduleInfo.setSchedule(createSchedule(maintenanceInfo.subList(5, 13)));
		scheduleInfo.setValid(ValidConstant.stringToType(maintenanceInfo.get(20)));

		return scheduleInfo;
	}

	/**
	 * メンテナンスインポート 通知関連情報生成
	 * 
	 * @param notifyInfo CSV通知関連情報
	 * @param maintenanceInfoData メンテナンスインポート 情報
	 */
	protected void createNotify(List<String> notifyInfo, MaintenanceInfoDataImp maintenanceInfoData){

		// The notify group ID is derived from the maintenance ID, which createMaintenanceInfo sets
		// before calling here.
		maintenanceInfoData.setNotifyGroupId(NotifyRelationInfo.createNotifyGroupIdMaintenance(maintenanceInfoData.getMaintenance_id()));

		ArrayList notifyInfos = new ArrayList();
		// Five notify columns are read; blank ones are skipped, so the list may end up empty.
		for(int i=0;i<5;i++){

			if(notifyInfo.get(i) instanceof java.lang.String 
					&& notifyInfo.get(i).length() > 0){

				// Each non-empty ID must be found by NotifyUtil.findNotifyId; one unknown ID ends
				// the run with code 20.
				if(!NotifyUtil.findNotifyId(notifyInfo.get(i))){
					String[] args = { maintenanceInfoData.getMaintenance_id(), notifyInfo.get(i) };
					log.error(Messages.getMsg("ImportTool.Notify.1", args));
					System.exit(20);
				}

				// The column position sets the notify type: an ID in the third notify column (CSV
				// column 15) gets type 2, and every relation gets notify flag 0.
				NotifyRelationInfo notifyRelationInfo = new NotifyRelationInfo();
				notifyRelationInfo.setNotifyId(notifyInfo.get(i));
				notifyRelationInfo.setNotifyGroupId(maintenanceInfoData.getNotifyGroupId());
				notifyRelationInfo.setNotifyFlg(0);
				// 列の位置が通知種別になる
				if(i == 0)
					notifyRelationInfo.setNotifyType(0);
				else if(i == 1)
					notifyRelationInfo.setNotifyType(1);
				else if(i == 2)
					notifyRelationInfo.setNotifyType(2);
				else if(i == 3)
					notifyRelationInfo.setNotifyType(3);
				else if(i == 4)
					notifyRelationInfo.setNotifyType(4);
				else if(i == 5)
					notifyRelationInfo.setNotifyType(5);

				notifyInfos.add(notifyRelationInfo);
			}
		}

		maintenanceInfoData.setNotifyId(notifyInfos);
	}

	/**
	 * スケジュール用情報を生成して返す。
	 * 
	 * @param scheduleInfo CSVスケジュール情報
	 * @return スケジュール（入力不備の場合はnull）
	 */
	protected Schedule createSchedule(List<String> scheduleInfo){

		// スケジュール tab-box2（情報）
		Schedule schedule = new Schedule();

		Integer month= null;
		Integer day = null;
		Integer hour= null;
		Integer minute= null;
		Integer dayOfWeek= null;
		// Expects the eight schedule columns as a sublist: 0 kind, 1 to 4 month, day, hour and
		// minute for the localized "time" kind, and 5 to 7 day of week, hour and minute for any
		// other kind. For example, month blank, day "1", hour "0" and minute "30" gives type 1.
		if(scheduleInfo.get(0).equals(com.clustercontrol.util.Messages.getString("time"))){
			// 月間
			// tab-box2（month）
			if(scheduleInfo.get(1).length() > 0)
				month = Integer.parseInt(scheduleInfo.get(1));
			// tab-box2（dom）
			if(scheduleInfo.get(2).length() > 0)
				day = Integer.parseInt(scheduleInfo.get(2));
			// tab-box2（h）
			if(scheduleInfo.get(3).length() > 0)
				hour = Integer.parseInt(scheduleInfo.get(3));
			// tab-box2（m）
			if(scheduleInfo.get(4).length() > 0)
				minute = Integer.parseInt(scheduleInfo.get(4));

			// 空欄の項目からスケジュール種別を決定（0:月, 1:日, 2:時, 3:分）
			if(scheduleInfo.get(1).length() == 0 && scheduleInfo.get(2).length() == 0 && scheduleInfo.get(3).length() == 0)
				schedule.setType(3);
			else if(scheduleInfo.get(1).length() == 0 && scheduleInfo.get(2).length() == 0)
				schedule.setType(2);
			else if(scheduleInfo.get(1).length() == 0)
				schedule.setType(1);
			else
				schedule.setType(0);

			// チェック
			if(!(month instanceof Integer)
					&& schedule.getType() == 0){
				log.error(com.clustercontrol.util.Messages.getString("message.job.26"));
				return null;
			}
			// The type is chosen by which fields are blank, so these checks reject a blank before
			// a filled field. Month "4" with day blank gives type 0 and fails here, and month
			// blank, day "1" with hour blank gives type 1 and fails the hour check.
			if(!(day instanceof Integer)
					&& (schedule.getType() == 0 || schedule.getType() == 1)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.27"));
				return null;
			}
			if(!(hour instanceof Integer)
					&& (schedule.getType() == 0 || schedule.getType() == 1 || schedule.getType() == 2)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.28"));
				return null;
			}
			if(!(minute instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.29"));
				return null;
			}

		}else{
			// 週間
			schedule.setType(4);
			// tab-box2（dow）
			if(scheduleInfo.get(5).length() > 0)
				dayOfWeek = new Integer(DayOfWeekConstant.stringToType(scheduleInfo.get(5)));
			// tab-box2（h）
			if(scheduleInfo.get(6).length() > 0)
				hour = Integer.parseInt(scheduleInfo.get(6));
			// tab-box2（m）
			if(scheduleInfo.get(7).length() > 0)
				minute = Integer.parseInt(scheduleInfo.get(7));

			// チェック
			if(!(dayOfWeek instanceof Integer)){
				// The weekly kind requires day of week, hour and minute.
				log.error(com.clustercontrol.util.Messages.getString("message.job.37"));
				return null;
			}
			if(!(hour instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.28"));
				return null;
			}
			if(!(minute instanceof Integer)){
				log.error(com.clustercontrol.util.Messages.getString("message.job.29"));
				return null;
			}
		}

		// 日時設定
		Calendar cal = Calendar.getInstance();
		// The year is fixed to 0, and fields not set keep the current time's values from
		// getInstance; MONTH is zero-based, so CSV month 4 becomes 3.
		cal.set(Calendar.YEAR, 0);
		if(month instanceof Integer)
			cal.set(Calendar.MONTH, month - 1);
		if(day instanceof Integer)
			cal.set(Calendar.DAY_OF_MONTH, day);
		if(hour instanceof Integer)
			cal.set(Calendar.HOUR_OF_DAY, hour);
		if(dayOfWeek instanceof Integer){
			cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
			schedule.setDayOfWeek(dayOfWeek);
		}
		// minute is non-null on every path that reaches here, as both branches reject a blank
		// minute.
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);

		schedule.setDate(cal.getTime());

		return schedule;
	}

	/**
	 * メンテナンスインポート 登録
	 * 
	 * @param maintenanceInfoData メンテナンス情報
	 * @param scheduleInfo スケジュール情報
	 */
	protected void registerMaintenanceInfo(MaintenanceInfoDataImp maintenanceInfoData,
			ScheduleInfo scheduleInfo){

		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();

		try {
			// チェック
			ArrayList dupData = checkMaintenanceList(maintenanceInfoData.getMaintenance_id());

			// dupData is the existing entry's list; positions 8 and 7 are cast to Date and String
			// and copied onto both objects, so the modify call keeps the original registration
			// date and user.
			if(dupData instanceof ArrayList){
				// 更新
				Date regTime = (Date)dupData.get(8);
				String regUser = (String)dupData.get(7);

				maintenanceInfoData.setRegDate(new Timestamp(regTime.getTime()));
				maintenanceInfoData.setRegUser(regUser);

				scheduleInfo.setCreateTime(regTime);
				scheduleInfo.setCreateUser(regUser);

				Object[] args = { maintenanceInfoData.getMaintenance_id() };
				log.info(Messages.getMsg("MaintenanceID", args) + " (" + Messages.getMsg("modify") + ")");

				maintenanceController.modifyMaintenance(maintenanceInfoData, scheduleInfo);
			}else{
				// 登録
				Object[] args = { maintenanceInfoData.getMaintenance_id() };
				log.info(Messages.getMsg("MaintenanceID", args) + " (" + Messages.getMsg("add") + ")");

				maintenanceController.addMaintenance(maintenanceInfoData, scheduleInfo);
			}

		} catch (DuplicateKeyException e) {
			// A DuplicateKeyException from add or modify is reported as a duplicate ID with code
			// 20; it is caught before the general handler, which exits with 14.
			String[] args = { maintenanceInfoData.getMaintenance_id() };
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

	}

	/**
	 * メンテナンスインポート 重複チェック
	 * 
	 * @param id メンテナンスID
	 * @return 登録済みのメンテナンス情報（なければnull）
	 */
	protected ArrayList checkMaintenanceList(String id){

		// Returns the first entry whose position 0 equals the ID exactly; a null list or no match
		// returns null, meaning a new entry.
		if(maintenanceList instanceof ArrayList){
			Iterator iter = maintenanceList.iterator();
			while (iter.hasNext()) {
				ArrayList maintenanceInfo = (ArrayList) iter.next();
				if(((java.lang.String)maintenanceInfo.get(0)).compareTo(id) == 0){
					return maintenanceInfo;
				}
			}
		}

		return null;
	}

	/**
	 * メンテナンスインポート 一覧取得
	 * 
	 * @return メンテナンス情報一覧
	 */
	protected ArrayList getMaintenanceList(){

		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList maintenanceList = null;

		try {
			maintenanceList = maintenanceController.getMaintenanceList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return maintenanceList;
	}

	/**
	 * メンテナンス種別情報一覧を取得します。
	 * 
	 * @return メンテナンス種別情報一覧
	 */
	public ArrayList getMaintenanceTypeList() {

		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList maintenanceKeepList = null;

		try {
			maintenanceKeepList = maintenanceController.getMaintenanceTypeList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return maintenanceKeepList;
	}

	/**
	 * メンテナンス種別IDを取得します。
	 */
	public String getMaintenanceTypeId(String name) {

		String id = null;
		// Fetched once and reused for every later row.
		if (maintenanceTypeList == null) {
			maintenanceTypeList = getMaintenanceTypeList();
		}

		String key = null;
		String value = null;
		// Each entry's position 1 is a message key whose localized text is compared to the CSV
		// label. The first match returns the entry's position 0, and no match returns null.
		for (int i = 0; i < maintenanceTypeList.size(); i++) {
			ArrayList object = (ArrayList) maintenanceTypeList.get(i);
			key = (String) object.get(0);
			value = (String) object.get(1);

			if (com.clustercontrol.util.Messages.getString(value).equals(name)) {
				id = key;
				break;
			}
		}
		return id;
	}

	/**
	 * メンテナンス世代数情報一覧を取得します。
	 * 
	 * @return メンテナンス世代数情報一覧
	 */
	public ArrayList getMaintenanceKeepList() {

		MaintenanceController maintenanceController = EjbConnectionManager.getConnectionManager().getMaintenanceController();
		ArrayList maintenanceKeepList = null;

		try {
			maintenanceKeepList = maintenanceController.getMaintenanceKeepList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return maintenanceKeepList;
	}

	/**
	 * メンテナンス世代数IDを取得します。
	 */
	public String getMaintenanceKeepId(String name) {

		String id = null;
		// Fetched once and reused for every later row.
		if (maintenanceKeepList == null) {
			maintenanceKeepList = getMaintenanceKeepList();
		}

		String key = null;
		String value = null;
		for (int i = 0; i < maintenanceKeepList.size(); i++) {
			ArrayList object = (ArrayList) maintenanceKeepList.get(i);
			key = (String) object.get(0);
			value = (String) object.get(1);

			// Same lookup as getMaintenanceTypeId, against the keep-generation list.
			if (com.clustercontrol.util.Messages.getString(value).equals(name)) {
				id = key;
				break;
			}
		}
		return id;
	}
}
