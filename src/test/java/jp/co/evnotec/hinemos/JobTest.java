/*
 * Writes a job unit with jobs J1 and J2, their wait rule, notifications, delays and a parameter,
 * plus two schedules. These are imported with ImportJob and ImportSchedule, and the exports must
 * repeat each CSV line for line. A unit must not appear in the exported JOB.csv if its wait rule
 * names a job that does not exist or its unit-level notification names an unknown one.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Collections;

import jp.co.evnotec.hinemos.export.conf.job.ExportJob;
import jp.co.evnotec.hinemos.export.conf.job.ExportSchedule;
import jp.co.evnotec.hinemos.importtool.conf.job.ImportJob;
import jp.co.evnotec.hinemos.importtool.conf.job.ImportSchedule;

import org.junit.BeforeClass;
import org.junit.Test;

/** ImportConf job|sche and ExportConf job, through the classes they call. */
public class JobTest extends ToolTest {

	/**
	 * Seven end-status fields shared by every job row here and by the job row in ConfTest.
	 */
	static final String END_STATUS = row("0", "0", "0", "1", "1", "1", "-1");
	/**
	 * Eight empty trailing fields for the job rows.
	 */
	static final String NO_FILE = String.join("\t", Collections.nCopies(8, ""));
	/**
	 * Twenty-four delay fields, used unchanged for both J1 and J2.
	 */
	static final String DELAY = row("No", "No", "0", "No", "", "AND", "No", "Unknown", "No", "Skip", "0", "No", "No",
			"0", "No", "0", "No", "", "AND", "No", "Unknown", "No", "Stop at once", "0");

	@BeforeClass
	public static void setUp() throws Exception {
		nodeAndNotification();
	}

	private static void writeJobs(String unit, String waitsOn) throws Exception {
		writeCsv("JOB.csv",
				row(unit, unit, "unit", "a job unit", "Job unit", "", END_STATUS,
						String.join("\t", Collections.nCopies(25, ""))),
				row(unit, "J1", "first", "runs first", "Job", unit, END_STATUS, "AND", "No", "0", "No", "", "0", "No",
						"No", "0", "Fixed value", "mon1", "All nodes", "echo one", "echo stop", "root", "Yes", "-1",
						NO_FILE),
				row(unit, "J2", "second", "waits for the first", "Job", unit, END_STATUS, "OR", "Yes", "9", "No", "",
						"0", "Yes", "Yes", "3", "Job parameter", "", "Retry nodes", "echo two", "", "batch", "No",
						"0", NO_FILE));
		// J2 waits on the end status of the job named by waitsOn. Passing NOJOB makes the rule
		// point at a job the unit does not have.
		writeCsv("JOB_WAIT.csv", row(unit, "J2", "End status", waitsOn, "Normal"));
		writeCsv("JOB_NOTIFY.csv", row(unit, unit, "Info", "Critical", "Warning", "Unknown", NOTIFY),
				row(unit, "J1", "Info", "Info", "Info", "Info", "", "", "", "", "", ""),
				row(unit, "J2", "Warning", "Critical", "Warning", "Unknown", "", "", "", "", "", ""));
		writeCsv("JOB_DELAY.csv", row(unit, "J1", DELAY), row(unit, "J2", DELAY));
		writeCsv("JOB_PARAM.csv", row(unit, "P1", "User", "value one", "a parameter"));
	}

	@Test
	public void aJobUnitAndAScheduleGoInAndComeBackOut() throws Exception {
		writeJobs("U1", "J1");
		// S1 is a Valid Time schedule at 03:00, and S2 an Invalid Weekday schedule on Monday at
		// 12:30, so both kinds and both states make the round trip.
		writeCsv("JOB_SCHEDULE.csv",
				row("S1", "daily", "U1", "J1", "first", "", "Time", "", "", "03", "00", "", "", "", "Valid"),
				row("S2", "weekly", "U1", "J2", "second", "", "Weekday", "", "", "", "", "Monday", "12", "30",
						"Invalid"));
		String[] files = { "JOB.csv", "JOB_WAIT.csv", "JOB_NOTIFY.csv", "JOB_DELAY.csv", "JOB_PARAM.csv",
				"JOB_SCHEDULE.csv" };
		for (String name : files) {
			exported(name);
		}
		// JOB_USER.csv is prepared as well, but its lines are never compared.
		exported("JOB_USER.csv");

		new ImportJob().importJob();
		new ImportSchedule().importSchedule();
		new ExportJob().exportJob();
		new ExportSchedule().exportSchedule();

		for (String name : files) {
			assertEquals(name, csvLines(name), lines(new File(EXPORT_DIR, name)));
		}
	}

	@Test
	public void aWaitRuleOnAMissingJobOrAMissingNotificationKeepsTheUnitOut() throws Exception {
		writeJobs("U9", "NOJOB");
		File jobs = exported("JOB.csv");
		new ImportJob().importJob();
		new ExportJob().exportJob();
		for (String line : lines(jobs)) {
			assertFalse(line, line.startsWith("U9"));
		}

		// the unit names a notification that does not exist; its jobs name none
		writeJobs("U8", "J1");
		// Replaces all three notify rows with one, so J1 and J2 get no notify rows and U8's wait
		// on J1 is valid. The exclusion therefore rests on NOSUCH alone.
		writeCsv("JOB_NOTIFY.csv", row("U8", "U8", "Info", "Critical", "Warning", "Unknown", "NOSUCH", "", "", "", "", ""));
		jobs = exported("JOB.csv");
		new ImportJob().importJob();
		new ExportJob().exportJob();
		for (String line : lines(jobs)) {
			assertFalse(line, line.startsWith("U8"));
		}
	}
}
