/*
 * Imports calendars from CALENDAR.csv, CALENDAR_RULE.csv and CALENDAR_EXCEPTION.csv in the
 * configured import directory into the manager reached through CalendarController. New calendars
 * are added and existing ones are modified. importCalendar reads all three files and fetches the
 * manager's calendar list once. Then, for each calendar row, it builds a Property from a template
 * supplied by the manager and registers it. Next it deletes every weekday rule and exception
 * period the manager holds for that ID and re-adds the rule and exception rows whose column 0
 * equals the ID. Controller failures log an error and end the JVM with code 14, while an overlong
 * ID or a duplicate key ends it with code 20.
 */
package jp.co.evnotec.hinemos.importtool.conf.calendar;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.calendar.ejb.session.CalendarController;
import com.clustercontrol.util.PropertyUtil;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import jp.co.evnotec.hinemos.util.CheckString;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.SelectArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportCalendar{
	private static Log log = LogFactory.getLog(ImportCalendar.class);
	/**
	 * Rule times are parsed with the seconds pattern first and fall back to this one's sibling;
	 * registering and deleting always format with the seconds pattern. SimpleDateFormat keeps
	 * internal state, so these instances must not be used from several threads at once.
	 */
	private SimpleDateFormat formatTime1 = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat formatTime2 = new SimpleDateFormat("HH:mm");
	/**
	 * Each CSV row is a list of column strings; in all three files column 0 holds the calendar ID
	 * that rule and exception rows are matched on.
	 */
	private ArrayList<ArrayList<String>> calendarInfos = null;
	private ArrayList<ArrayList<String>> calendarRuleInfos = null;
	private ArrayList<ArrayList<String>> calendarExceptionInfos = null;
	/**
	 * Snapshot of the manager's calendars, taken once before the loop; rows hold the ID at index
	 * 0, the creator at 5 and the creation time at 6. It is not refreshed after addCalendar, so a
	 * second CSV row with the same new ID is sent to addCalendar again.
	 */
	private ArrayList calendarList = null;

	/**
	 * Entry point; the three files must be read and the snapshot taken before the loop, since
	 * every step inside it relies on them.
	 */
	public void importCalendar(){
		log.info(Messages.getMsg("ImportTool.Calendar.Start",
				new String[]{Messages.getMsg("ImportTool.Import")}));
		String filePass = "";

		filePass = Config.getConfig("Import.Dir") + "/CALENDAR.csv";
		calendarInfos = ReadCsvFile.readCsvFile(filePass);

		filePass = Config.getConfig("Import.Dir") + "/CALENDAR_RULE.csv";
		calendarRuleInfos = ReadCsvFile.readCsvFile(filePass);

		filePass = Config.getConfig("Import.Dir") + "/CALENDAR_EXCEPTION.csv";
		calendarExceptionInfos = ReadCsvFile.readCsvFile(filePass);

		this.calendarList = getCalendarList();

		// カレンダ情報の設定
		for(ArrayList calender : calendarInfos){
			String calendarId = (String) calender.get(0);
			Property calendarProperty = createCalenderInfo(calender);

			// The calendar is added or modified before any of its rules or exceptions are deleted
			// or added.
			registerCalendarInfo(calendarProperty);

			// ルール情報の設定
			deleteRuleInfo(calendarId);
			// Rules are replaced, not merged: all existing rules for the ID were just deleted, and
			// each matching CSV row is now added, so an ID with no rule rows ends up with no
			// rules.
			for(ArrayList rule : SelectArrayList.select(calendarRuleInfos, 0, calendarId)){
				Property ruleProperty = createRuleInfo(rule);
				registerRuleInfo(calendarId, ruleProperty);
			}

			// 例外日情報の設定
			deleteExceptionInfo(calendarId);
			// Exceptions follow the same replace pattern as rules, deleted first and then re-added
			// row by row.
			for(ArrayList exception : SelectArrayList.select(calendarExceptionInfos, 0, calendarId)){
				Property exceptionProperty = createExceptionInfo(exception);
				registerExceptionInfo(calendarId, exceptionProperty);
			}
		}

		log.info(Messages.getMsg("ImportTool.Calendar.End",
				new String[]{Messages.getMsg("ImportTool.Import")}));
	}

	/**
	 * カレンダ情報の設定
	 * @param calender カレンダ情報
	 * @return プロパティ
	 */
	public Property createCalenderInfo(ArrayList<String> calender){
		// The template comes from the manager, and each field is located by its property path
		// ("id", "name" and so on) and overwritten in place.
		Property calendarProperty = getCalendarProperty();

		java.util.Date date = null;
		String calendarId = null;
		String calendarName = null;
		String calendarDescription = null;
		// checkLength returns a shortened string when the value exceeds 64 characters, so
		// inequality with the raw column means truncation; for the ID this is fatal (exit 20)
		// instead of importing under a different, shortened ID.
		calendarId = CheckString.checkLength(calender.get(0), 64);
		if(!(calendarId.equals(calender.get(0)))){
			String[] args = {com.clustercontrol.util.Messages.getString("calendar.id"), "64"};
			log.error(Messages.getMsg("ImportTool.Common.2", args));
			System.exit(20);
		}
		((Property)PropertyUtil.getProperty(calendarProperty, "id").get(0)).setValue(calendarId);
		// Name and description are kept truncated to 256 characters with only a warning, unlike
		// the ID.
		calendarName = CheckString.checkLength(calender.get(1), 256);
		if(!(calendarName.equals(calender.get(1)))){
			String[] args = {com.clustercontrol.util.Messages.getString("calendar.name"), "256"};
			log.warn(Messages.getMsg("ImportTool.Common.2", args));
		}
		((Property)PropertyUtil.getProperty(calendarProperty, "name").get(0)).setValue(calendarName);
		ArrayList validTimeFrom = PropertyUtil.getProperty(calendarProperty, "validTimeFrom");
		// Uses the default locale's default date-time format, the same one used when logging. A
		// value that fails to parse is logged as a warning and the template value is kept.
		try{
			date = DateFormat.getDateTimeInstance().parse(calender.get(2));
			((Property)validTimeFrom.get(0)).setValue(date);
		}catch(ParseException e){
			log.warn(e.getMessage(), e);
		}
		ArrayList validTimeTo = PropertyUtil.getProperty(calendarProperty, "validTimeTo");
		try{
			date = DateFormat.getDateTimeInstance().parse(calender.get(3));
			((Property)validTimeTo.get(0)).setValue(date);
		}catch(ParseException e){
			log.warn(e.getMessage(), e);
		}

		// The description column is optional; a four-column row leaves the template's description
		// untouched.
		if(calender.size() >= 5){
			calendarDescription = CheckString.checkLength(calender.get(4), 256);
			if(!(calendarDescription.equals(calender.get(4)))){
				String[] args = {com.clustercontrol.util.Messages.getString("description"), "256"};
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			((Property)PropertyUtil.getProperty(calendarProperty, "description").get(0)).setValue(calendarDescription);
		}

		return calendarProperty;
	}

	/**
	 * ルール情報の設定
	 * @param rule ルール情報
	 * @return ルールのプロパティ
	 */
	public Property createRuleInfo(ArrayList<String> rule){
		Property ruleProperty = getRuleProperty();

		Date date = null;

		// Column 1 is stored as the raw string; registerRuleInfo later reads it back as a String
		// for its log line.
		Property weekdayProperty = (Property)PropertyUtil.getProperty(ruleProperty, "weekday").get(0);
		weekdayProperty.setValue(rule.get(1));

		ArrayList timeFrom = PropertyUtil.getProperty(ruleProperty, "timeFrom");
		// The order matters: a lenient "HH:mm" parse of "09:30:15" would succeed but drop the
		// seconds, so "HH:mm:ss" is tried first, and "09:30" fails it and falls through to
		// "HH:mm". If both fail, the template value stays and nothing is logged, unlike the date
		// columns.
		try{
			date = formatTime1.parse(rule.get(2));
			((Property)timeFrom.get(0)).setValue(date);
		}catch(ParseException e){
			try{
				date = formatTime2.parse(rule.get(2));
				((Property)timeFrom.get(0)).setValue(date);
			}catch(ParseException f){
			}
		}

		// Same two-pattern parse as timeFrom, applied to column 3.
		ArrayList timeTo = PropertyUtil.getProperty(ruleProperty, "timeTo");
		try{
			date = formatTime1.parse(rule.get(3));
			((Property)timeTo.get(0)).setValue(date);
		}catch(ParseException e){
			try{
				date = formatTime2.parse(rule.get(3));
				((Property)timeTo.get(0)).setValue(date);
			}catch(ParseException f){
			}
		}

		// Optional fifth column, truncated to 256 characters with a warning like the calendar
		// description.
		if(rule.size() >= 5){
			String ruleDescription = null;
			ruleDescription = CheckString.checkLength(rule.get(4), 256);
			if(!(ruleDescription.equals(rule.get(4)))){
				String[] args = {com.clustercontrol.util.Messages.getString("description"), "256"};
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			Property descriptionProperty = (Property)PropertyUtil.getProperty(ruleProperty, "description").get(0);
			descriptionProperty.setValue(ruleDescription);
		}

		return ruleProperty;
	}

	/**
	 * 例外日情報の設定
	 * @param exception 例外日情報
	 * @return 例外日プロパティ
	 */
	public Property createExceptionInfo(ArrayList<String> exception){
		Property exceptionProperty = getExceptionProperty();

		Date date = null;

		ArrayList operation = PropertyUtil.getProperty(exceptionProperty, "execute");
		// Column 1 is mapped to a yes/no type and then to a Boolean, stored under the "execute"
		// property.
		Boolean operationFlg = YesNoConstant.typeToBoolean(YesNoConstant.stringToType(exception.get(1)));
		((Property)operation.get(0)).setValue(operationFlg);

		ArrayList timeFrom = PropertyUtil.getProperty(exceptionProperty, "timeFrom");
		try{
			// Exception periods use the default locale's date-time format, the same format used
			// when logging them in registerExceptionInfo and deleteExceptionInfo.
			date = DateFormat.getDateTimeInstance().parse(exception.get(2));
			((Property)timeFrom.get(0)).setValue(date);
		}catch(ParseException e){
			log.warn(e.getMessage(), e);
		}

		ArrayList timeTo = PropertyUtil.getProperty(exceptionProperty, "timeTo");
		try{
			date = DateFormat.getDateTimeInstance().parse(exception.get(3));
			((Property)timeTo.get(0)).setValue(date);
		}catch(ParseException e){
			log.warn(e.getMessage(), e);
		}

		if(exception.size() >= 5){
			String exceptionDescription = null;
			exceptionDescription = CheckString.checkLength(exception.get(4), 256);
			if(!(exceptionDescription.equals(exception.get(4)))){
				String[] args = {com.clustercontrol.util.Messages.getString("description"), "256"};
				log.warn(Messages.getMsg("ImportTool.Common.2", args));
			}
			((Property)PropertyUtil.getProperty(exceptionProperty, "description").get(0)).setValue(exceptionDescription);
		}

		return exceptionProperty;
	}

	/**
	 * 同カレンダIDのカレンダ情報の取得
	 * 
	 * @param calendarId カレンダID
	 * @return カレンダ情報
	 */
	protected ArrayList checkCalendarList(String calendarId){
		// Linear scan comparing column 0 with the ID; returns the first matching row, or null when
		// there is none or when the snapshot itself is null (instanceof is false for null).
		if(calendarList instanceof ArrayList){
			for(ArrayList calendar : (ArrayList<ArrayList>)calendarList){
				if(((String)calendar.get(0)).compareTo(calendarId) == 0){
					return calendar;
				}
			}
		}

		return null;
	}

	/**
	 * 例外日情報の登録
	 * @param calendarId カレンダID
	 * @param property 例外日プロパティ
	 */
	protected void registerExceptionInfo(String calendarId, Property property){
		// The periods are read back from the property only to build the log message; the property
		// itself is passed unchanged to addAddInfo.
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();

		Date date = null;
		String fromTime = null;
		String toTime = null;
		ArrayList timeFrom = PropertyUtil.getProperty(property, "timeFrom");
		date = (Date)((Property)timeFrom.get(0)).getValue();
		fromTime = DateFormat.getDateTimeInstance().format(date);
		ArrayList timeTo = PropertyUtil.getProperty(property, "timeTo");
		date = (Date)((Property)timeTo.get(0)).getValue();
		toTime = DateFormat.getDateTimeInstance().format(date);
		try {
			Object[] args = {calendarId, fromTime, toTime};
			log.info(Messages.getMsg("ImportTool.CalendarID.Exception", args)
					+ " (" + Messages.getMsg("add") + ")");
			// Any exception here, not only connection errors, is logged as a manager connection
			// failure and exits with code 14.
			calendarController.addAddInfo(calendarId, property);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * ルール情報の登録
	 * @param calendarId カレンダID
	 * @param property ルールプロパティ
	 */
	protected void registerRuleInfo(String calendarId, Property property){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();

		String weekdaysString = null;
		Property weekdayProperty = (Property)PropertyUtil.getProperty(property, "weekday").get(0);
		// Cast to String holds because createRuleInfo stored column 1 as a string.
		weekdaysString = (String)weekdayProperty.getValue();

		String fromTime = null;
		String toTime = null;
		Date date = null;
		ArrayList timeFrom = PropertyUtil.getProperty(property, "timeFrom");
		date = (Date)((Property)timeFrom.get(0)).getValue();
		// Always formatted with seconds, so a CSV value of "09:30" is logged as "09:30:00".
		fromTime = formatTime1.format(date);
		ArrayList timeTo = PropertyUtil.getProperty(property, "timeTo");
		date = (Date)((Property)timeTo.get(0)).getValue();
		toTime = formatTime1.format(date);

		try {
			Object[] args = {calendarId, weekdaysString, fromTime, toTime};
			log.info(Messages.getMsg("ImportTool.CalendarID.Rule", args)
					+ " (" + Messages.getMsg("add") + ")");
			calendarController.addWeekday(calendarId, property);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * カレンダ情報の登録を行う。
	 * 登録済みの場合は、更新を行う。
	 * @param property カレンダのプロパティ
	 */
	protected void registerCalendarInfo(Property property){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();

		String calendarId = null;
		Property idProperty = (Property)PropertyUtil.getProperty(property, "id").get(0);
		calendarId = (String)idProperty.getValue();
		try {
			// An ID found in the snapshot is modified; otherwise the calendar is added. On modify,
			// the creator (row index 5) and creation time (index 6) are copied from the existing
			// row into the property so that modifyCalendar receives the stored values.
			ArrayList calendar = checkCalendarList(calendarId);
			if(calendar instanceof ArrayList){
				Date date = (Date)calendar.get(6);
				String userId = (String)calendar.get(5);

				Property createTimestampProperty = (Property)PropertyUtil.getProperty(property, "createTimestamp").get(0);
				createTimestampProperty.setValue(date);

				Property creatorNameProperty = (Property)PropertyUtil.getProperty(property, "creatorName").get(0);
				creatorNameProperty.setValue(userId);

				Object[] args = {calendarId};
				log.info(Messages.getMsg("ImportTool.CalendarID", args)
						+ " (" + Messages.getMsg("modify") + ")");

				calendarController.modifyCalendar(property);
			}
			else{
				Object[] args = {calendarId};
				log.info(Messages.getMsg("ImportTool.CalendarID", args)
						+ " (" + Messages.getMsg("add") + ")");

				calendarController.addCalendar(property);
			}
		} catch (DuplicateKeyException e) {
			// A duplicate key is reported with the calendar ID and exit code 20, separate from the
			// generic code 14 below.
			String[] args = {calendarId};
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * 例外日情報の削除
	 * @param calendarId カレンダID
	 */
	protected void deleteExceptionInfo(String calendarId){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();

		// Rows from getAddList hold the period start at index 1 and end at index 2; each period is
		// deleted by ID plus exact start and end.
		ArrayList exceptionList = getExceptionList(calendarId);
		if(exceptionList instanceof ArrayList){
			for(ArrayList exception : (ArrayList<ArrayList>)exceptionList){
				Date validTimeFrom = (Date)exception.get(1);
				Date validTimeTo = (Date)exception.get(2);

				Object[] args = {calendarId,
						DateFormat.getDateTimeInstance().format(validTimeFrom),
						DateFormat.getDateTimeInstance().format(validTimeTo)};
				log.info(Messages.getMsg("ImportTool.CalendarID.Exception", args)
						+ " (" + Messages.getMsg("delete") + ")");

				try {
					// FinderException means the entry is already gone; it is ignored and the loop
					// continues with the next period.
					calendarController.deleteAddInfo(calendarId, validTimeFrom, validTimeTo);
				} catch (FinderException e){
					// エラーなし
				} catch (Exception e) {
					log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
					System.exit(14);
				}
			}
		}
	}

	/**
	 * ルール情報の削除
	 * @param calendarId カレンダID
	 */
	protected void deleteRuleInfo(String calendarId){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();

		ArrayList ruleList = getRuleList(calendarId);
		if(ruleList instanceof ArrayList){
			for(ArrayList rule : (ArrayList<ArrayList>)ruleList){
				// Rows from getWeekdayList hold an Integer weekday at index 0 and Time start and
				// end at 1 and 2; the same four values identify the rule to delete.
				Integer week = (Integer)rule.get(0);
				Time startTime = (Time) rule.get(1);
				Time endTime = (Time) rule.get(2);

				Object[] args = {calendarId,
						DayOfWeekConstant.typeToString(week),
						formatTime1.format(startTime),
						formatTime1.format(endTime)};
				log.info(Messages.getMsg("ImportTool.CalendarID.Rule", args)
						+ " (" + Messages.getMsg("delete") + ")");

				try {
					// As with exceptions, a FinderException is ignored so one missing rule does
					// not stop the import.
					calendarController.deleteWeekday(calendarId, week, startTime, endTime);
				} catch (FinderException e){
					// エラーなし
				} catch (Exception e) {
					log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
					System.exit(14);
				}
			}
		}
	}

	/**
	 * 例外日情報のプロパティを取得する。
	 * @return 例外日のプロパティ
	 */
	protected Property getExceptionProperty(){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();
		Property property = null;

		try {
			// Requests a blank exception template (empty ID, null times, mode 0) in the default
			// locale; createExceptionInfo fills it field by field.
			property = calendarController.getAddInfoProperty("", null, null, 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return property;
	}

	/**
	 * ルール情報のプロパティを取得する。
	 * @return ルールのプロパティ
	 */
	protected Property getRuleProperty(){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();
		Property property = null;

		try {
			// Blank rule template requested with the same empty-ID pattern; createRuleInfo fills
			// weekday, times and description.
			property = calendarController.getWeekdayProperty("", null, null, null, 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return property;
	}

	/**
	 * カレンダ情報のプロパティを取得する。
	 * @return カレンダのプロパティ
	 */
	protected Property getCalendarProperty(){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();
		Property property = null;

		try {
			// Blank calendar template; createCalenderInfo fills ID, name, validity period and
			// description.
			property = calendarController.getCalendarProperty("", 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return property;
	}

	/**
	 * 例外日情報を取得する。
	 * @param calendarId カレンダID
	 * @return カレンダの例外日情報
	 */
	protected ArrayList getExceptionList(String calendarId){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList addList = null;

		try {
			// The result may be null; deleteExceptionInfo's instanceof check then skips the loop.
			addList = calendarController.getAddList(calendarId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return addList;
	}

	/**
	 * ルール情報を取得する。
	 * @param calendarId カレンダID
	 * @return カレンダのルール情報
	 */
	protected ArrayList getRuleList(String calendarId){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList weekdayList = null;

		try {
			// As with getAddList, a null result makes deleteRuleInfo skip its loop.
			weekdayList = calendarController.getWeekdayList(calendarId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return weekdayList;
	}

	/**
	 * カレンダ情報を取得する。
	 * @return カレンダ情報
	 */
	protected ArrayList getCalendarList(){
		CalendarController calendarController
				= EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList calendarList = null;

		try {
			// Fetched once by importCalendar; checkCalendarList reads column 0 of each row, and
			// registerCalendarInfo reads columns 5 and 6.
			calendarList = calendarController.getCalendarList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return calendarList;
	}
}
