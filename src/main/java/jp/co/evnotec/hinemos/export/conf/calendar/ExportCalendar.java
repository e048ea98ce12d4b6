/*
 * Exports calendar definitions to three CSV files: one row per calendar, one row per weekday rule
 * and one row per exception. exportCalendar fetches all calendars, then for each calendar ID
 * fetches its rules and exceptions. Each record is converted by the matching create...CsvFormat
 * method, and rule and exception rows get the calendar ID prefixed so the files can be joined
 * again. The lists are sorted and written with one shared timestamp suffix. A fetch failure logs
 * and exits with status 14 before any file is written.
 */
package jp.co.evnotec.hinemos.export.conf.calendar;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.YesNoConstant;
import com.clustercontrol.calendar.ejb.session.CalendarController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.DateListComparator;
import jp.co.evnotec.hinemos.util.DayOfWeekListComparator;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportCalendar {
	private static Log log = LogFactory.getLog(ExportCalendar.class);

	/**
	 * カレンダ情報からcsvファイルを作成します。
	 */
	public void exportCalendar() {

		log.info(Messages.getMsg("Calendar.Start", new String[] { Messages
				.getMsg("ExportTool.Export") }));

		ArrayList calendarList = null;
		// ruleList and exceptionList are replaced for each calendar; only the three accumulating
		// lists outlive one iteration.
		ArrayList ruleList = null;
		ArrayList exceptionList = null;
		
		ArrayList dataList = new ArrayList();
		ArrayList ruleInfoList = new ArrayList();
		ArrayList exceptionInfoList = new ArrayList();
		
		String myCalendarId;

		// 全カレンダの取得
		calendarList = getCalendarList();

		// When the calendar list is null, nothing is added or sorted and the three files are
		// written from empty lists.
		if (calendarList instanceof ArrayList) {
			
			// Element 0 of each calendar entry is its ID, and that ID is also used for the rule
			// and exception lookups.
			for (ArrayList calendar : (ArrayList<ArrayList>) calendarList) {
				myCalendarId = (String) calendar.get(0);
				
				String[] args = {		
					myCalendarId			
				};
				log.info(Messages.getMsg("CalendarID", args));
				
				
				//カレンダデータの作成
				dataList.add(createCalendarCsvFormat(calendar) );
				
				
				//カレンダ詳細データを取得
				ruleList = getRuleList(myCalendarId);
				for (ArrayList ruleDetail : (ArrayList<ArrayList>) ruleList) {
					
					ArrayList ruleData = createRuleCsvFormat(ruleDetail);
					// Inserting at index 0 moves the weekday to column 1, which is the index the
					// weekday sort below uses.
					ruleData.add(0, myCalendarId);
					ruleInfoList.add(ruleData) ;
				}
				
				
				//カレンダ例外データを取得
				exceptionList = getExceptionList(myCalendarId);
				for (ArrayList exceptionDetail : (ArrayList<ArrayList>) exceptionList) {
					
					ArrayList exceptionData = createExceptionCsvFormat(exceptionDetail);
					// As with rules, column 0 becomes the calendar ID, so the flag moves to column 1
					// and the start date to column 2.
					exceptionData.add(0, myCalendarId);
					exceptionInfoList.add(exceptionData) ;
				}
			}

			//データのソート
			//並び順：カレンダID、ルール(曜日) 、例外（日付）
			Collections.sort(dataList, new StringListComparator(0));
			// The two passes are deliberate. Collections.sort is stable, so sorting by weekday
			// first and then by calendar ID gives rows ordered by ID and, within one ID, by
			// weekday. Swapping the passes would leave the rows ordered by weekday only.
			Collections.sort(ruleInfoList, new DayOfWeekListComparator(1));
			Collections.sort(ruleInfoList, new StringListComparator(0));
			// Exceptions use the same two-pass order, keyed on column 2, which holds the start
			// date once the ID is inserted.
			Collections.sort(exceptionInfoList, new DateListComparator(2));
			Collections.sort(exceptionInfoList, new StringListComparator(0));
		}

		// Computed once, so all three files from one run carry the same suffix.
		String timestampFormat = "";
		if (Config.getConfig("file.timestamp").equalsIgnoreCase("on")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			Date now = new Date();
			String timeStamp = simpleDateFormat.format(now);
			timestampFormat = "_" + timeStamp;
			
		}

		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/CALENDAR"
				+ timestampFormat + ".csv", dataList);
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/CALENDAR_RULE"
				+ timestampFormat + ".csv", ruleInfoList);

		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/CALENDAR_EXCEPTION"
				+ timestampFormat + ".csv", exceptionInfoList);

		log.info(Messages.getMsg("Calendar.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}
	
	protected ArrayList<String> createCalendarCsvFormat (ArrayList list){
		// Expects at least five elements (ID, name, valid from, valid to, description); a shorter
		// list throws IndexOutOfBoundsException. Dates use the default-locale date-time format,
		// and a value of the wrong type, null included, becomes an empty cell.
		ArrayList<String> csvData = new ArrayList<String>();
		
		//カレンダID
		if (list.get(0) instanceof String) {
			csvData.add((String) list.get(0));
		} else {
			csvData.add("");
		}
		
		//カレンダ名
		if (list.get(1) instanceof String) {
			csvData.add((String) list.get(1));
		} else {
			csvData.add("");
		}
		
		//有効開始日時
		if (list.get(2) instanceof Date) {
			csvData.add(DateFormat.getDateTimeInstance().format((Date) list.get(2)));
		} else {
			csvData.add("");
		}		
		
		//有効終了日時
		if (list.get(3) instanceof Date) {
			csvData.add(DateFormat.getDateTimeInstance().format((Date) list.get(3)));
		} else {
			csvData.add("");
		}
				
		//説明
		if (list.get(4) instanceof String) {
			csvData.add((String) list.get(4));
		} else {
			csvData.add("");
		}
		
		return csvData;
	}
	
	protected ArrayList<String> createRuleCsvFormat (ArrayList list){
		// Expects at least four elements. Element 0 is an Integer day code that DayOfWeekConstant
		// turns into text. Start and end keep only hours, minutes and seconds, so the date part of
		// those Date values is dropped.
		ArrayList<String> csvData = new ArrayList<String>();
		
		//曜日
		if (list.get(0) instanceof Integer) {
			csvData.add(DayOfWeekConstant
							.typeToString((Integer) list.get(0)));

		} else {
			csvData.add("");
		}
		
		//開始時間
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

		if (list.get(1) instanceof Date) {
			csvData.add(timeFormat.format((Date) list.get(1)));
		} else {
			csvData.add("");
		}
		
		//終了時間
		if (list.get(2) instanceof Date) {
			csvData.add(timeFormat.format((Date) list.get(2)));
		} else {
			csvData.add("");
		}
		
		//説明
		if (list.get(3) instanceof String) {
			csvData.add((String) list.get(3));
		} else {
			csvData.add("");
		}
		
		return csvData;
	}
	
	protected ArrayList<String> createExceptionCsvFormat (ArrayList list){
		// Expects at least four elements. The flag is written as YesNoConstant.STRING_YES or
		// STRING_NO, while start and end keep both date and time.
		ArrayList<String> csvData = new ArrayList<String>();
		
		
		//カレンダ営業日フラグ
		if (list.get(0) instanceof Boolean) {
			if ((Boolean) list.get(0)) {
				csvData.add(YesNoConstant.STRING_YES);
			} else {
				csvData.add(YesNoConstant.STRING_NO);
			}
		} else {
			csvData.add("");
		}
		
		//開始日
		if (list.get(1) instanceof Date) {
			csvData.add(DateFormat.getDateTimeInstance().format((Date) list.get(1)));
		} else {
			csvData.add("");
		}
		
		//終了日
		if (list.get(2) instanceof Date) {
			csvData.add(DateFormat.getDateTimeInstance().format((Date) list.get(2)));
		} else {
			csvData.add("");
		}
		
		//説明
		if (list.get(3) instanceof String) {
			csvData.add((String) list.get(3));
		} else {
			csvData.add("");
		}
		
		return csvData;
	}
	
	protected ArrayList getExceptionList(String id) {
		CalendarController calendarController = EjbConnectionManager
		.getConnectionManager().getCalendarController();
		ArrayList list = null;
		try {
			// Exceptions come from getAddList and rules from getWeekdayList, each called once per
			// calendar ID.
			list = calendarController.getAddList(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			// Exits with status 14, like every fetch method here, so the loop in exportCalendar
			// never sees a null list caused by an exception.
			System.exit(14);
		}
		return list;
	}
	
	protected ArrayList getRuleList(String id) {
		CalendarController calendarController = EjbConnectionManager
		.getConnectionManager().getCalendarController();
		ArrayList list = null;
		try {
			list = calendarController.getWeekdayList(id);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
	
	protected ArrayList getCalendarList(){
		CalendarController calendarController = EjbConnectionManager
		.getConnectionManager().getCalendarController();
		ArrayList list = null;
		try {
			list = calendarController.getCalendarList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return list;
	}
}
