/*
 * Exports every calendar to three CSV files: one row per calendar, one per weekday rule and one
 * per exception period. exportCalendar reads the calendar list from the calendar EJB and, for each
 * calendar, fetches its rules and exceptions. It converts every entry with the matching
 * create...CsvFormat method. Rule and exception rows are prefixed with the calendar ID so they can
 * be joined back to their calendar. Fields of an unexpected type become empty cells. Any failed
 * server call logs the error and exits with status 14.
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
import java.util.Iterator;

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
	 * エクスポートを行います。
	 */
	public void exportCalendar() {
		log.info(Messages.getMsg("Calendar.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));
		// Holds one row list per output file. All three are filled together in a single pass over
		// the calendars.
		ArrayList linesCal = new ArrayList();
		ArrayList linesRule = new ArrayList();
		ArrayList linesEx = new ArrayList();
		ArrayList calList = getCalendarList();
		// The test is false only when getCalendarList returned null. In that case all three files
		// are still written, empty.
		if (calList instanceof ArrayList) {
			for (Iterator it = calList.iterator(); it.hasNext();) {
				ArrayList calendar = (ArrayList) it.next();
				// Column 0 of a calendar row is its ID. The same value keys the rule and exception
				// lookups below.
				String calId = (String) calendar.get(0);
				Object[] args = { calId };
				log.info(Messages.getMsg("CalendarID", args));
				linesCal.add(createCalendarCsvFormat(calendar));
				ArrayList rule = getRuleList((String) calendar.get(0));
				for (Iterator it2 = rule.iterator(); it2.hasNext();) {
					ArrayList tmp = createRuleCsvFormat((ArrayList) it2.next());
					// Inserting the ID at index 0 shifts the converted cells right by one. As a
					// result the weekday is column 1 in rule rows and the start date is column 2
					// in exception rows, which the sorts below rely on.
					tmp.add(0, calId);
					linesRule.add(tmp);
				}
				ArrayList ex = getExceptionList((String) calendar.get(0));
				for (Iterator it2 = ex.iterator(); it2.hasNext();) {
					ArrayList tmp = createExceptionCsvFormat((ArrayList) it2
							.next());
					tmp.add(0, calId);
					linesEx.add(tmp);
				}
			}
			Collections.sort(linesCal, new StringListComparator(0));
			// Collections.sort is stable. Sorting first by weekday text (column 1) and then by
			// calendar ID (column 0) therefore groups rows by calendar, ordered by weekday within
			// each group. Swapping the two calls would reverse the priority.
			Collections.sort(linesRule, new DayOfWeekListComparator(1));
			Collections.sort(linesRule, new StringListComparator(0));
			// Same two-pass pattern for exceptions, ordered by the date in column 2 within each
			// calendar ID.
			Collections.sort(linesEx, new DateListComparator(2));
			Collections.sort(linesEx, new StringListComparator(0));
		}
		// Each file name formats the clock separately. If the second changes between calls, the
		// three names carry different timestamps.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/"
				+ "CALENDAR" + "_" + sdf.format(new Date()) + ".csv", linesCal);
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/"
				+ "CALENDAR_RULE" + "_" + sdf.format(new Date()) + ".csv",
				linesRule);
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/"
				+ "CALENDAR_EXCEPTION" + "_" + sdf.format(new Date()) + ".csv",
				linesEx);
		log.info(Messages.getMsg("Calendar.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));
	}

	/**
	 * カレンダ情報をCSV形式に変換します。
	 * 
	 * @param calendar
	 *            カレンダ情報
	 * @return CSV形式のカレンダ情報
	 */
	protected ArrayList<String> createCalendarCsvFormat(ArrayList calendar) {
		// The calendar row is read by position: 0 ID, 1 name, 2 start, 3 end, 4 description. Start
		// and end use the default locale's date-time format, the same format the exception dates
		// use.
		ArrayList<String> l = new ArrayList<String>();

		// ID
		if (calendar.get(0) instanceof String) {
			l.add((String) calendar.get(0));
		} else {
			l.add("");
		}
		// name
		if (calendar.get(1) instanceof String) {
			l.add((String) calendar.get(1));
		} else {
			l.add("");
		}
		// start
		if (calendar.get(2) instanceof Date) {
			l.add(DateFormat.getDateTimeInstance().format((Date)calendar.get(2)));
		} else {
			l.add("");
		}
		// end
		if (calendar.get(3) instanceof Date) {
			l.add(DateFormat.getDateTimeInstance().format((Date)calendar.get(3)));
		} else {
			l.add("");
		}
		// description
		if (calendar.get(4) instanceof String) {
			l.add((String) calendar.get(4));
		} else {
			l.add("");
		}
		return l;
	}

	/**
	 * 曜日情報をCSV形式に変換します。
	 * 
	 * @param rule
	 *            曜日情報
	 * @return CSV形式の曜日情報
	 */
	protected ArrayList<String> createRuleCsvFormat(ArrayList rule) {
		ArrayList<String> l = new ArrayList<String>();

		// Rule times keep only the time of day, so any date part of the stored Date is dropped.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

		// day of week
		if (rule.get(0) instanceof Integer) {
			// DayOfWeekConstant turns the integer weekday code into its display text. That text
			// fills the column the weekday sort compares.
			l.add(DayOfWeekConstant.typeToString(((Integer) rule.get(0))
					.intValue()));
		} else {
			l.add("");
		}
		// start
		if (rule.get(1) instanceof Date) {
			l.add(df.format((Date) rule.get(1)));
		} else {
			l.add("");
		}
		// end
		if (rule.get(2) instanceof Date) {
			l.add(df.format((Date) rule.get(2)));
		} else {
			l.add("");
		}
		// description
		if (rule.get(3) instanceof String) {
			l.add((String) rule.get(3));
		} else {
			l.add("");
		}
		return l;
	}

	/**
	 * 例外日情報をCSV形式に変換します。
	 * 
	 * @param exception
	 *            例外日情報
	 * @return CSV形式の例外日情報
	 */
	protected ArrayList<String> createExceptionCsvFormat(ArrayList exception) {
		// Exception entries are read by position: 0 a Boolean written as the YES or NO text, 1 and
		// 2 the start and end of the period, 3 the description.
		ArrayList<String> l = new ArrayList<String>();

		// yes/no
		if (exception.get(0) instanceof Boolean) {
			if ((Boolean) exception.get(0)) {
				l.add(YesNoConstant.STRING_YES);
			} else {
				l.add(YesNoConstant.STRING_NO);
			}
		} else {
			l.add("");
		}
		// start
		if (exception.get(1) instanceof Date) {
			l.add(DateFormat.getDateTimeInstance().format((Date)exception.get(1)));
		} else {
			l.add("");
		}
		// end
		if (exception.get(2) instanceof Date) {
			l.add(DateFormat.getDateTimeInstance().format((Date)exception.get(2)));
		} else {
			l.add("");
		}
		// description
		if (exception.get(3) instanceof String) {
			l.add((String) exception.get(3));
		} else {
			l.add("");
		}
		return l;
	}

	/**
	 * カレンダIDを元に、例外日情報をを取得します。
	 * 
	 * @param calendarId
	 *            カレンダID
	 * @return 例外日情報リスト
	 */
	protected ArrayList getExceptionList(String calendarId) {
		CalendarController ejb = EjbConnectionManager.getConnectionManager()
				.getCalendarController();
		ArrayList ret = null;

		try {
			// getAddList supplies the exception entries in the layout createExceptionCsvFormat
			// reads.
			ret = ejb.getAddList(calendarId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

	/**
	 * カレンダIDを元に、曜日情報をリストで取得します。
	 * 
	 * @param calendarId
	 *            カレンダID
	 * @return 曜日情報リスト
	 */
	protected ArrayList getRuleList(String calendarId) {
		CalendarController ejb = EjbConnectionManager.getConnectionManager()
				.getCalendarController();
		ArrayList ret = null;

		try {
			// getWeekdayList supplies the weekday rules in the layout createRuleCsvFormat reads.
			ret = ejb.getWeekdayList(calendarId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

	/**
	 * カレンダ情報を取得します。
	 * 
	 * @return カレンダリスト
	 */
	protected ArrayList getCalendarList() {
		CalendarController ejb = EjbConnectionManager.getConnectionManager()
				.getCalendarController();
		ArrayList ret = null;

		try {
			ret = ejb.getCalendarList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}
}
