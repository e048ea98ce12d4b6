/*
 * Writes one CSV per calendar, showing a year-long weekly schedule. exportSchedule loops over the
 * calendars and names each file with the calendar's ID. createScheduleCsvFormat fetches that
 * calendar's rules and exceptions and wraps them in an ExportDate. It then walks day by day for
 * one year, starting from the Sunday on or before the first of the current month. Each week is
 * laid out as a date header row followed by five rows of entries, one column per weekday.
 */
package jp.co.evnotec.hinemos.export.conf.calendar;

import com.clustercontrol.calendar.ejb.session.CalendarController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportCalendarSchedule {
	private static Log log = LogFactory.getLog(ExportCalendarSchedule.class);

	/**
	 * エクスポートを行います。
	 */
	public void exportSchedule() {
		log.info(Messages.getMsg("Calendar.Schedule.Start",
				new String[] { Messages.getMsg("ExportTool.Export") }));
		ArrayList lines = new ArrayList();
		ArrayList calList = getCalendarList();
		if (calList instanceof ArrayList) {
			for (Iterator it = calList.iterator(); it.hasNext();) {
				ArrayList calendar = (ArrayList) it.next();
				String calId = (String) calendar.get(0);
				Object[] args = { calId };
				log.info(Messages.getMsg("CalendarID", args));

				ArrayList tmp = createScheduleCsvFormat(calendar);

				// 出力
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				// A fresh timestamp is taken per calendar. The ID in parentheses keeps the files
				// of different calendars apart.
				WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir") + "/"
						+ "CALENDAR" + "_(" + calId + ")" + "_"
						+ sdf.format(new Date()) + ".csv", tmp);
			}
		}
		log.info(Messages.getMsg("Calendar.Schedule.End",
				new String[] { Messages.getMsg("ExportTool.Export") }));

	}

	/**
	 * カレンダを元に、スケジュール(今月の第1週から1年間分)のイメージをCSV形式に変換します。
	 * 
	 * @param calendar
	 *            カレンダ
	 * @return CSV形式のスケジュールイメージ
	 */
	protected ArrayList<ArrayList<String>> createScheduleCsvFormat(
			ArrayList calendar) {
		ArrayList<ArrayList<String>> l = new ArrayList<ArrayList<String>>();

		String calId = (String) calendar.get(0);
		ArrayList rule = getRuleList(calId);
		ArrayList ex = getExceptionList(calId);

		ExportDate exportDate = new ExportDate(calendar, rule, ex);

		Calendar calS = Calendar.getInstance();
		calS.setTime(new Date());
		// Goes to the first of this month, then steps back (DAY_OF_WEEK - 1) days to reach Sunday.
		// If the 1st is a Wednesday (4), it moves back 3 days; if it is a Sunday (1), it stays.
		// The current time of day is kept.
		calS.set(Calendar.DAY_OF_MONTH, 1);
		calS.add(Calendar.DATE, (calS.get(Calendar.DAY_OF_WEEK) - 1) * -1);

		Calendar calE = Calendar.getInstance();
		calE.setTime(calS.getTime());
		// The end is exactly one year after that Sunday. The loop runs while the current day is
		// before it.
		calE.add(Calendar.YEAR, 1);

		ArrayList<ArrayList<String>> week = null;
		while (calS.getTime().before(calE.getTime())) {
			int dayOfWeek = calS.get(Calendar.DAY_OF_WEEK);
			// The walk starts on a Sunday, so this branch runs on the first day and week is set
			// before any entry is placed into it.
			if (dayOfWeek == Calendar.SUNDAY) {
				l.add(createHeaderFormat(calS.getTime()));
				week = new ArrayList<ArrayList<String>>();
				// Five blank rows give each week a fixed height. Each day's entries fill its
				// column from the top down.
				for (int k = 0; k < 5; k++) {
					week.add(createEmptyFormat());
				}
			}

			ArrayList tmp = exportDate.exportDate(calS.getTime());

			// 1日あたり最大5行まで出力
			int k = 0;
			// Entry k goes to row k, column dayOfWeek - 1, so Sunday is column 0 and Saturday
			// column 6. The break after row 4 drops later entries, so a day with 7 entries shows
			// only its first 5.
			for (Iterator it2 = tmp.iterator(); it2.hasNext(); k++) {
				String minute = (String) it2.next();
				week.get(k).set(dayOfWeek - 1, minute);
				if (k + 1 >= 5) {
					break;
				}
			}
			// Saturday closes the week. Its rows follow the header already added, and week is
			// cleared for the next Sunday.
			if (dayOfWeek == Calendar.SATURDAY) {
				l.addAll(week);
				week = null;
			}
			calS.add(Calendar.DATE, 1);
		}
		// A final week cut off by the end date has no Saturday, so its rows are appended here.
		if (week != null) {
			l.addAll(week);
		}

		return l;
	}

	/**
	 * スケジュールのヘッダをCSV形式に変換します。
	 * 
	 * @param sunday
	 *            日曜日の日付
	 * @return CSV形式のスケジュールヘッダ
	 */
	protected ArrayList<String> createHeaderFormat(Date sunday) {
		ArrayList<String> l = new ArrayList<String>();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sunday);
		// Produces seven cells: the given Sunday and the six days after it, in the default
		// locale's date format. They match the columns that entries use.
		for (int i = 0; i < 7; i++) {
			l.add(DateFormat.getDateInstance().format(calendar.getTime()));
			calendar.add(Calendar.DATE, 1);
		}
		return l;
	}

	/**
	 * スケジュールの空行をCSV形式に変換します。
	 * 
	 * 
	 * @return CSV形式のスケジュール空行
	 */
	protected ArrayList<String> createEmptyFormat() {
		ArrayList<String> l = new ArrayList<String>();

		for (int i = 0; i < 7; i++) {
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
