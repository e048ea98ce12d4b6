/*
 * Imports calendars, weekly rules and exceptions from CSV, then exports them back along with a
 * per-calendar schedule. It checks both the round trip and one schedule cell, and a second test
 * checks that a repeated calendar ID makes the import exit with status 20.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

import jp.co.evnotec.hinemos.export.conf.calendar.ExportCalendar;
import jp.co.evnotec.hinemos.export.conf.calendar.ExportCalendarSchedule;
import jp.co.evnotec.hinemos.importtool.conf.calendar.ImportCalendar;

import org.junit.Test;

/** ImportConf cal and ExportConf cal, through the classes they call. */
public class CalendarTest extends ToolTest {

	/**
	 * Builds a date-time relative to now at the given hour with minutes and seconds zeroed,
	 * formatted in the JVM's default date-time style; for example, at(10, 0) is the start of the
	 * day ten days ahead.
	 */
	private static String at(int daysFromNow, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysFromNow);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return DateFormat.getDateTimeInstance().format(cal.getTime());
	}

	@Test
	public void calendarsWithRulesGoInAndComeBackOut() throws Exception {
		// Validity runs from 30 days back to 400 days ahead, so it covers today and the exception
		// ten days out.
		writeCsv("CALENDAR.csv", row("CAL1", "Weekdays", at(-30, 0), at(400, 0), "office days"),
				row("CAL2", "Weekends", at(-30, 0), at(400, 0), "days off"));
		writeCsv("CALENDAR_RULE.csv", row("CAL1", "Monday", "09:00:00", "17:00:00", "work"),
				row("CAL1", "Friday", "09:00:00", "12:00:00", "short"),
				row("CAL2", "Sunday", "00:00:00", "23:59:59", "rest"),
				// six rules on Sundays: more entries than a week's five schedule rows hold
				row("CAL2", "Sunday", "01:00:00", "01:30:00", "walk"), row("CAL2", "Sunday", "02:00:00", "02:30:00", "walk"),
				row("CAL2", "Sunday", "03:00:00", "03:30:00", "walk"), row("CAL2", "Sunday", "04:00:00", "04:30:00", "walk"),
				row("CAL2", "Sunday", "05:00:00", "05:30:00", "walk"));
		writeCsv("CALENDAR_EXCEPTION.csv", row("CAL1", "No", at(10, 0), at(10, 23), "holiday"));
		// Output files are resolved before the import and the two exports run.
		File calendars = exported("CALENDAR.csv");
		File rules = exported("CALENDAR_RULE.csv");
		File exceptions = exported("CALENDAR_EXCEPTION.csv");
		File schedule = exported("CALENDAR_(CAL2).csv");

		new ImportCalendar().importCalendar();
		new ExportCalendar().exportCalendar();
		new ExportCalendarSchedule().exportSchedule();

		assertEquals(csvLines("CALENDAR.csv"), lines(calendars).subList(0, 2));
		// Eight rule rows were written, so the first eight exported lines must equal them in the
		// same order.
		assertEquals(csvLines("CALENDAR_RULE.csv"), lines(rules).subList(0, 8));
		// Exceptions are compared whole, with no subList, so the export must contain exactly the
		// one row written.
		assertEquals(csvLines("CALENDAR_EXCEPTION.csv"), lines(exceptions));
		// the schedule of the weekend calendar: a header row a week, each Sunday cell holding its rule
		assertTrue(lines(schedule).get(1).startsWith("[R]00:00:00-23:59:59\t\t"));
	}

	@Test
	public void aCalendarTwiceInTheFileIsADuplicate() throws Exception {
		writeCsv("CALENDAR.csv", row("CAL9", "one", at(0, 0), at(1, 0), "x"), row("CAL9", "two", at(0, 0), at(1, 0), "y"));
		// The rule and exception files refer only to NONE, which CALENDAR.csv does not define. The
		// test pins only the exit status, 20, the same code AccessTest expects for a duplicate.
		writeCsv("CALENDAR_RULE.csv", row("NONE", "Monday", "09:00:00", "17:00:00", "x"));
		writeCsv("CALENDAR_EXCEPTION.csv", row("NONE", "No", at(0, 0), at(0, 1), "x"));
		assertEquals(20, exitStatus(() -> new ImportCalendar().importCalendar()));
	}
}
