/*
 * Builds the text lines shown for one day in the schedule image. An ExportDate holds one
 * calendar's row together with its weekday rules and exceptions. exportDate checks the day against
 * the calendar's validity range. If the day overlaps it, exportDate collects matching exception
 * periods from isScheduleByException and matching weekday rules from isScheduleByRule, then sorts
 * them together.
 */
package jp.co.evnotec.hinemos.export.conf.calendar;

import com.clustercontrol.bean.YesNoConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.StringListComparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * カレンダ情報から、指定した日付のスケジュールを文字列で作成します。
 * 
 */

public class ExportDate {
	private ArrayList calendar = null;
	private ArrayList rule = null;
	private ArrayList exception = null;
	/**
	 * The validity range comes from calendar columns 2 and 3, the start and end positions that
	 * ExportCalendar also exports.
	 */
	private Date range_from = null;
	private Date range_to = null;

	private static Log log = LogFactory.getLog(ExportDate.class);

	/**
	 * コンストラクタ
	 * 
	 * @param calendar
	 *            カレンダ
	 * @param rule
	 *            カレンダ曜日情報
	 * @param exception
	 *            カレンダ例外日情報
	 */
	public ExportDate(ArrayList calendar, ArrayList rule, ArrayList exception) {
		this.calendar = calendar;
		this.rule = rule;
		this.exception = exception;

		this.range_from = (Date) calendar.get(2);
		this.range_to = (Date) calendar.get(3);
	}

	/**
	 * 指定した日付のスケジュールを文字列のリストで返します。
	 */
	public ArrayList<String> exportDate(Date date) {
		ArrayList<String> l = new ArrayList<String>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The day is bounded from 00:00:00 to 23:59:59. The range test below uses these two
		// instants.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Date dateX = cal.getTime();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		Date dateY = cal.getTime();

		// The day is included only when the calendar range strictly contains either its start or
		// its end instant. A range lying wholly inside the day matches neither test and yields an
		// empty list.
		if ((range_from.before(dateX) && range_to.after(dateX))
				|| (range_from.before(dateY) && range_to.after(dateY))) {

			l.addAll(this.isScheduleByException(date));
			l.addAll(this.isScheduleByRule(date));
			Collections.sort(l, new StringListComparator(0));
		}

		return l;
	}

	/**
	 * 例外日情報を元に、指定した日付に掛かる例外日を文字列のリストで返します。
	 * 
	 * @param date
	 *            判定対象日付
	 * @return 判定結果
	 */
	protected ArrayList<String> isScheduleByException(Date date) {

		ArrayList<String> l = new ArrayList<String>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Date dateX = cal.getTime();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		Date dateY = cal.getTime();

		for (Iterator it = exception.iterator(); it.hasNext();) {
			ArrayList e = (ArrayList) it.next();

			Date datex = (Date) e.get(1);
			Date datey = (Date) e.get(2);
			boolean check = false;
			// An exception period matches in three cases: it lies strictly inside the day, it
			// spans the day's start, or it spans the day's end. All comparisons are strict.
			if ((datex.after(dateX) && datey.before(dateY))
					|| (datex.before(dateX) && datey.after(dateX))
					|| (datex.before(dateY) && datey.after(dateY))) {
				check = true;
			}
			if (check) {
				// Produces text of the form [E][YES or NO text]start-end, with both ends in the
				// default date-time format.
				StringBuilder str = new StringBuilder();
				// 例外日
				str.append("[E]");

				// 例外日のYes/No
				if ((Boolean) e.get(0)) {
					str.append("[" + YesNoConstant.STRING_YES + "]");
				} else {
					str.append("[" + YesNoConstant.STRING_NO + "]");
				}

				// 開始日時
				str.append(DateFormat.getDateTimeInstance().format(datex));
				// -
				str.append("-");
				// 終了日時
				str.append(DateFormat.getDateTimeInstance().format(datey));

				l.add(str.toString());
			}
		}

		return l;
	}

	/**
	 * 曜日情報を元に、指定した日付の曜日に該当するルールを文字列のリストで返します。
	 * 
	 * @param date
	 *            判定対象日付
	 * @return 判定結果
	 */
	protected ArrayList<String> isScheduleByRule(Date date) {
		ArrayList<String> l = new ArrayList<String>();

		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// The weekday number from Calendar is compared with the rule's Integer code using equals,
		// so a rule matches only when both use the same numbering. A matching rule is written as
		// [R]HH:mm:ss-HH:mm:ss, with an empty side where the time is not a Date.
		Integer dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		for (Iterator it = rule.iterator(); it.hasNext();) {
			ArrayList r = (ArrayList) it.next();
			// 曜日
			if (dayOfWeek.equals((Integer) r.get(0))) {
				StringBuilder str = new StringBuilder();
				// 曜日ルール
				str.append("[R]");

				if (r.get(1) instanceof Date) {
					str.append(df.format((Date) r.get(1)));
				} else {
					str.append("");
				}
				// '-'
				str.append("-");
				if (r.get(2) instanceof Date) {
					str.append(df.format((Date) r.get(2)));
				} else {
					str.append("");
				}

				l.add(str.toString());
			}
		}

		return l;
	}
}
