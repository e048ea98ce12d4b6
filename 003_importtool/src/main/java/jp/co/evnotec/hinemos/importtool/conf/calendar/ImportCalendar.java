/*
 * Imports calendar definitions from three CSV files in the configured input directory into the
 * manager through CalendarController. importCalendar drives the run: it reads the calendar,
 * weekday-rule and exception tables, fetches the registered calendars once, then for each calendar
 * row adds or modifies the calendar, deletes that calendar's current rules and exceptions, and
 * re-adds the CSV rows selected for its ID. Each create method fills a template property tree
 * fetched from the controller with one CSV row, and the register and delete methods send the
 * results. Controller failures, except a FinderException on delete, log an error and end the
 * process with System.exit, so a run stops at the first such failure.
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

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.ReadCsvFile;
import jp.co.evnotec.hinemos.util.SelectArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * カレンダ情報の登録クラス
 */
public class ImportCalendar {
	/**
	 * Static logger shared by all instances; every message text is looked up by key in Messages.
	 */
	private static Log log = LogFactory.getLog(ImportCalendar.class);

	// カレンダの時間フォーマット
	private SimpleDateFormat formatTime1 = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Fallback for rule times written without seconds. createRuleInfo tries formatTime1 first, so
	 * "09:30" fails there and is parsed here as 09:30:00. Both formats are instance state used by
	 * the create, register and delete methods.
	 */
	private SimpleDateFormat formatTime2 = new SimpleDateFormat("HH:mm");
	
	// カレンダのテーブル
	private ArrayList<ArrayList<String>> calendarInfos = null;

	// カレンダの定義日時のテーブル
	private ArrayList<ArrayList<String>> calendarRuleInfos = null;

	// カレンダの例外日時のテーブル
	private ArrayList<ArrayList<String>> calendarExceptionInfos = null;

	// 登録されたカレンダのリスト
	private ArrayList calendarList = null;
	
	/**
	 * カレンダ情報を登録するメソッド
	 */
	public void importCalendar() {
		log.info(Messages.getMsg("ImportTool.Calendar.Start"));
		
		// データ情報のOpen
		calendarInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/CALENDAR.csv");
		calendarRuleInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/CALENDAR_RULE.csv");
		calendarExceptionInfos = ReadCsvFile.readCsvFile(Config.getConfig("Input.Dir.Conf") + "/CALENDAR_EXCEPTION.csv");

		// 登録済みカレンダIDの取得
		calendarList = getCalendarList();

		for (ArrayList calendarRow : calendarInfos) {
			String calendarID = (String)calendarRow.get(0);
			
			// カレンダ情報の登録
			Property calendarProperty = createCalenderInfo(calendarRow);
			// The calendar is sent before its rules and exceptions, which the following steps
			// attach to this same calendar ID.
			registerCalendarInfo(calendarProperty);
			
			// カレンダの定義日時情報の登録
			deleteRuleInfo(calendarID);
			// The existing rules were removed just above, so the rules sent are those selected
			// from CALENDAR_RULE.csv for this ID and not merged with older ones; with no selected
			// rows none are re-added.
			for (ArrayList ruleRow : SelectArrayList.select(calendarRuleInfos, 0, calendarID)) {
				// 定義日時情報の登録
				Property ruleProperty = createRuleInfo(ruleRow);
				registerRuleInfo(calendarID, ruleProperty);
			}

			// カレンダの例外日時情報の登録
			deleteExceptionInfo(calendarID);
			// Same delete-then-add replacement as for rules, using rows from
			// CALENDAR_EXCEPTION.csv.
			for (ArrayList exceptionRow : SelectArrayList.select(calendarExceptionInfos, 0, calendarID)) {
				// 例外日時情報の登録
				Property exceptionProperty = createExceptionInfo(exceptionRow);
				registerExceptionInfo(calendarID, exceptionProperty);
			}
		}

		log.info(Messages.getMsg("ImportTool.Calendar.End"));
	}

	/**
	 * カレンダプロパティを生成するメソッド
	 * @param row
	 * @return
	 */
	public Property createCalenderInfo(ArrayList<String> row) {
		// Template tree from the controller; each field is located by name with PropertyUtil and
		// only the first match in the returned list is set.
		Property property = getCalendarProperty();
		ArrayList list = null;
		// カレンダID
		list = PropertyUtil.getProperty(property, "id");
		((Property)list.get(0)).setValue(row.get(0));
		// カレンダ名
		list = PropertyUtil.getProperty(property, "name");
		((Property)list.get(0)).setValue(row.get(1));
		// 有効開始日
		list = PropertyUtil.getProperty(property, "validTimeFrom");
		// Columns 2 and 3 are parsed with the default-locale date-time format; on a ParseException
		// setValue is skipped, the field keeps the template's value and the import continues.
		try {
			((Property)list.get(0)).setValue(DateFormat.getDateTimeInstance().parse(row.get(2)));
		} catch (ParseException e) {
			// 入力時と同じフォーマットなのでエラー発生はなし
		}
		// 有効終了日
		list = PropertyUtil.getProperty(property, "validTimeTo");
		try {
			((Property)list.get(0)).setValue(DateFormat.getDateTimeInstance().parse(row.get(3)));
		} catch (ParseException e) {
			// 入力時と同じフォーマットなのでエラー発生はなし
		}
		// 説明
		list = PropertyUtil.getProperty(property, "description");
		// Column 4 is optional: a row with only four columns leaves the description as the
		// template has it.
		if (row.size() >= 5) {
			((Property)list.get(0)).setValue(row.get(4));
		}
		return property;
	}

	/**
	 * カレンダ定義日時プロパティを生成するメソッド
	 * @param row
	 * @return
	 */
	public Property createRuleInfo(ArrayList<String> row) {
		Property property = getRuleProperty();
		ArrayList list = null;
		
		// 定義日
		list = PropertyUtil.getProperty(property,"weekday");
		((Property)list.get(0)).setValue(row.get(1));
		// 開始日付
		list = PropertyUtil.getProperty(property,"timeFrom");
		// Column 2 is tried with HH:mm:ss first, so "09:30:15" parses directly while "09:30"
		// throws and is retried with HH:mm. If both fail the template value stays.
		try {
			((Property)list.get(0)).setValue(formatTime1.parse(row.get(2)));
		} catch (ParseException e) {
			try {
				((Property)list.get(0)).setValue(formatTime2.parse(row.get(2)));
			} catch (ParseException e1) {
				// 入力時と同じフォーマットなのでエラー発生はなし
			}
		}
		// 終了日付
		list = PropertyUtil.getProperty(property,"timeTo");
		try {
			((Property)list.get(0)).setValue(formatTime1.parse(row.get(3)));
		} catch (ParseException e) {
			try {
				((Property)list.get(0)).setValue(formatTime2.parse(row.get(3)));
			} catch (ParseException e1) {
				// 入力時と同じフォーマットなのでエラー発生はなし
			}
		}
		// 説明
		list = PropertyUtil.getProperty(property, "description");
		if (row.size() >= 5) {
			((Property)list.get(0)).setValue(row.get(4));
		}
		return property;
	}
	
	/**
	 * カレンダ例外日時プロパティを生成するメソッド
	 * @param row
	 * @return
	 */
	public Property createExceptionInfo(ArrayList<String> row) {
		Property property = getExceptionProperty();
		ArrayList list = null;
		
		// 実行有無
		list = PropertyUtil.getProperty(property, "execute");
		// Column 1 is converted twice through YesNoConstant, from string to type code and from
		// type code to Boolean, and the Boolean is what the execute field holds.
		Boolean execute = YesNoConstant.typeToBoolean(YesNoConstant.stringToType(row.get(1)));
		((Property)list.get(0)).setValue(execute);
		// 開始日
		list = PropertyUtil.getProperty(property, "timeFrom");
		try {
			((Property)list.get(0)).setValue(DateFormat.getDateTimeInstance().parse(row.get(2)));
		} catch (ParseException e) {
			// 入力時と同じフォーマットなのでエラー発生はなし
		}
		// 終了日
		list = PropertyUtil.getProperty(property, "timeTo");
		try {
			((Property)list.get(0)).setValue(DateFormat.getDateTimeInstance().parse(row.get(3)));
		} catch (ParseException e) {
			// 入力時と同じフォーマットなのでエラー発生はなし
		}
		// 説明
		list = PropertyUtil.getProperty(property, "description");
		if (row.size() >= 5) {
			((Property)list.get(0)).setValue(row.get(4));
		}
		return property;
	}
	
	/**
	 * 登録済みカレンダIDと一致するか判定するメソッド
	 * @param key
	 * @return
	 */
	protected ArrayList checkCalendarList(String key) {
		// 登録済みカレンダID一覧からカレンダ情報を取得
		if (calendarList instanceof ArrayList) {
			// Linear scan over the list from getCalendarList, whose entries are lists with the ID
			// in column 0. The first entry equal to key is returned; a null list or no match gives
			// null.
			for (ArrayList calInfo : (ArrayList<ArrayList>)calendarList) {
				if (((String)calInfo.get(0)).compareTo(key) == 0) {
					return calInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * カレンダ例外日時情報を登録するメソッド
	 * @param calendarID カレンダID
	 * @param exceptionProperty カレンダ例外日時プロパティ
	 */
	protected void registerExceptionInfo(String calendarID, Property exceptionProperty) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		
		// 表示用日付
		ArrayList timeFrom = PropertyUtil.getProperty(exceptionProperty,"timeFrom");
		// The dates are formatted back with the default-locale date-time format only to build the
		// log line.
		String str_timeFrom = DateFormat.getDateTimeInstance().format((Date)(((Property)timeFrom.get(0)).getValue()));
		ArrayList timeTo = PropertyUtil.getProperty(exceptionProperty,"timeTo");
		String str_timeTo = DateFormat.getDateTimeInstance().format((Date)(((Property)timeTo.get(0)).getValue()));
		
		try {
			Object[] args = { calendarID, str_timeFrom, str_timeTo };
			log.info(Messages.getMsg("ImportTool.CalendarID.Exception", args) 
					+ " (" + Messages.getMsg("add") + ")");
			// Any exception from the log or the call logs the connection-failure message and exits
			// with status 14, so later rows are not processed.
			controller.addAddInfo(calendarID, exceptionProperty);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}

	/**
	 * カレンダ定義日時情報を登録するメソッド
	 * @param calendarID カレンダID
	 * @param ruleProperty カレンダ定義日時プロパティ
	 */
	protected void registerRuleInfo(String calendarID, Property ruleProperty) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		
		// 表示用情報
		ArrayList list = PropertyUtil.getProperty(ruleProperty,"weekday");
		String weekday = (String)((Property)list.get(0)).getValue();
		ArrayList timeFrom = PropertyUtil.getProperty(ruleProperty,"timeFrom");
		// Times are formatted with formatTime1 for the log, so a rule read as "09:30" is shown as
		// 09:30:00.
		String str_timeFrom = formatTime1.format((Date)(((Property)timeFrom.get(0)).getValue()));
		ArrayList timeTo = PropertyUtil.getProperty(ruleProperty,"timeTo");
		String str_timeTo = formatTime1.format((Date)(((Property)timeTo.get(0)).getValue()));
		
		try {
			Object[] args = { calendarID, weekday, str_timeFrom, str_timeTo };
			log.info(Messages.getMsg("ImportTool.CalendarID.Rule", args) 
						+ " (" + Messages.getMsg("add") + ")");
			controller.addWeekday(calendarID, ruleProperty);


		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}
	
	/**
	 * カレンダ情報を登録するメソッド
	 * @param calendarProperty
	 */
	protected void registerCalendarInfo(Property calendarProperty) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();

		ArrayList list = PropertyUtil.getProperty(calendarProperty, "id");
		String calendarID = (String)((Property)list.get(0)).getValue();

		try {
			ArrayList resultCal = checkCalendarList(calendarID);
			// A match means an update. The existing entry's creation timestamp (column 6) and
			// creator (column 5) are copied into the tree before modifyCalendar, so those values
			// are sent along with the fields taken from the CSV.
			if (resultCal instanceof ArrayList) {
				// 更新処理、作成日時、作成者のみ設定
				Date date = (Date)resultCal.get(6);
				String name = (String)resultCal.get(5);
				
				list = PropertyUtil.getProperty(calendarProperty, "createTimestamp");
				((Property)list.get(0)).setValue(date);
				list = PropertyUtil.getProperty(calendarProperty, "creatorName");
				((Property)list.get(0)).setValue(name);
				
				Object[] args = { calendarID };
				log.info(Messages.getMsg("ImportTool.CalendarID", args) 
							+ " (" + Messages.getMsg("modify") + ")");
				controller.modifyCalendar(calendarProperty);
			} else {
				Object[] args = { calendarID };
				log.info(Messages.getMsg("ImportTool.CalendarID", args) 
							+ " (" + Messages.getMsg("add") + ")");
				// No entry with this ID was found in the list read at start, so the calendar is
				// sent as new.
				controller.addCalendar(calendarProperty);
			}
		} catch (DuplicateKeyException e) {
			String[] args = { calendarID };
			log.error(Messages.getMsg("ImportTool.Common.1", args));
			System.exit(20);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
	}
	
	/**
	 * カレンダ例外日時情報を削除するメソッド
	 * @param calendarID
	 */
	protected void deleteExceptionInfo(String calendarID) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		
		// カレンダ例外日時情報を削除
		ArrayList exceptionList = getExceptionList(calendarID);
		// instanceof is false for null, so a null list from the controller means nothing is
		// deleted.
		if (exceptionList instanceof ArrayList) {
			for (ArrayList exceptionRule : (ArrayList<ArrayList>)exceptionList) {
				// Each stored exception holds its from and to dates in columns 1 and 2; they are
				// passed back unchanged as the key for deleteAddInfo.
				Date dateFrom = (Date)exceptionRule.get(1);
				Date dateTo = (Date)exceptionRule.get(2);
				Object[] args = { calendarID, DateFormat.getDateTimeInstance().format(dateFrom),
						DateFormat.getDateTimeInstance().format(dateTo) };
				log.info(Messages.getMsg("ImportTool.CalendarID.Exception", args) + " (" + Messages.getMsg("delete") + ")");
				try {
					// A FinderException is ignored and the loop moves to the next entry; any other
					// exception exits with status 14.
					controller.deleteAddInfo(calendarID, dateFrom, dateTo);
				} catch (FinderException e) {
					// 動作なし(削除対象が無い場合は無視して処理続行)
				} catch (Exception e) {
					log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
					System.exit(14);
				}
			}
		}
	}

	/**
	 * カレンダ定義日時情報を削除するメソッド
	 * @param calendarID
	 */
	protected void deleteRuleInfo(String calendarID) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		
		// カレンダ定義日時情報を削除
		ArrayList ruleList = getRuleList(calendarID);
		if (ruleList instanceof ArrayList) {
			for (ArrayList calendarRule : (ArrayList<ArrayList>)ruleList) {
				// Stored rules carry an Integer weekday and Time values in columns 0 to 2. The
				// weekday is turned into text only for the log, while the raw values form the key
				// for deleteWeekday.
				Integer weekday = (Integer)calendarRule.get(0);
				Time timeFrom = (Time)calendarRule.get(1);
				Time timeTo = (Time)calendarRule.get(2);
				Object[] args = { calendarID, DayOfWeekConstant.typeToString(weekday), formatTime1.format(timeFrom),
						formatTime1.format(timeTo) };
				log.info(Messages.getMsg("ImportTool.CalendarID.Rule", args) + " (" + Messages.getMsg("delete") + ")");
				try {
					controller.deleteWeekday(calendarID, weekday, timeFrom, timeTo);
				} catch (FinderException e) {
					// 動作なし(削除対象が無い場合は無視して処理続行)
				} catch (Exception e) {
					log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
					System.exit(14);
				}
			}
		}
	}
	
	/**
	 * カレンダ例外日時用プロパティ取得するメソッド
	 * @return
	 */
	protected Property getExceptionProperty() {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		Property property = null;
		
		try {
			// Template requested with an empty ID, null values, 0 and the default locale;
			// createExceptionInfo fills it in. Because the catch exits, the method returns only
			// after a successful call.
			property = controller.getAddInfoProperty("", null, null, 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return property;
	}
	
	/**
	 * カレンダ定義日時用プロパティ取得するメソッド
	 * @return
	 */
	protected Property getRuleProperty() {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		Property property = null;
		
		try {
			// Template for one weekday rule, requested with empty and null arguments and the
			// default locale and then filled by createRuleInfo.
			property = controller.getWeekdayProperty("", null, null, null, 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return property;
	}

	/**
	 * カレンダ用プロパティ取得するメソッド
	 * @return
	 */
	protected Property getCalendarProperty() {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		Property property = null;
		
		try {
			// Template for one calendar, filled by createCalenderInfo; a failed call exits with
			// status 14 instead of returning null.
			property = controller.getCalendarProperty("", 0, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return property;
	}
	
	/**
	 * カレンダ例外日時情報一覧を取得するメソッド
	 * @param calendarID カレンダID
	 * @return カレンダ例外日時情報一覧
	 */
	protected ArrayList getExceptionList(String calendarID) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList exceptionList = null;
		
		try {
			// The list is walked by deleteExceptionInfo, which reads the dates from each entry.
			exceptionList = controller.getAddList(calendarID);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return exceptionList;
	}

	/**
	 * カレンダ定義日時情報一覧を取得するメソッド
	 * @param calendarID カレンダID
	 * @return カレンダ定義日時情報一覧
	 */
	protected ArrayList getRuleList(String calendarID) {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList ruleList = null;
		
		try {
			// The list is walked by deleteRuleInfo, which reads weekday and times from each entry.
			ruleList = controller.getWeekdayList(calendarID);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return ruleList;
	}

	/**
	 * カレンダ情報一覧を取得するメソッド
	 * @return カレンダ情報一覧
	 */
	protected ArrayList getCalendarList() {
		CalendarController controller = EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList calendarList = null;
		
		try {
			// Called once by importCalendar; the result is kept in the calendarList field and
			// searched by checkCalendarList.
			calendarList = controller.getCalendarList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		return calendarList;
	}
}
