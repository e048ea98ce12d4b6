/*
 * Round-trips mail templates and the six notification kinds: the first test writes tab-separated
 * rows into CSV_DIR, runs the import classes in this JVM, then the export classes, and compares
 * each exported file with what was written. Templates are imported before notifications, and the
 * mail notification ML1 names template MT1. The second test expects a repeated template ID to make
 * the import exit with status 20, which exitStatus catches so the JVM keeps running.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.notify.ExportMailTemplate;
import jp.co.evnotec.hinemos.export.conf.notify.ExportNotify;
import jp.co.evnotec.hinemos.importtool.conf.notify.ImportMailTemplate;
import jp.co.evnotec.hinemos.importtool.conf.notify.ImportNotify;

import org.junit.Test;

/** ImportConf notify|mail and ExportConf notify|mail, through the classes they call. */
public class NotifyTest extends ToolTest {

	/**
	 * One entry per NOTIFY_<kind>.csv file, used both to clear old exports and to compare each
	 * file afterwards.
	 */
	private static final String[] KINDS = { "STATUS", "EVENT", "MAIL", "JOB", "LOG_ESCALATE", "COMMAND" };

	@Test
	public void notificationsAndMailTemplatesGoInAndComeBackOut() throws Exception {
		writeCsv("MAILTEMPLATE.csv", row("MT1", "first template", "Alert #[FACILITY_ID]", "line one"),
				row("MT2", "second template", "Report", "body"));
		writeCsv("NOTIFY_STATUS.csv", row("ST1", "status", "1", "Always", "", "Valid", "Valid", "Valid", "Invalid",
				"Valid", "10 min", "Delete", "Warning"));
		writeCsv("NOTIFY_EVENT.csv", row("EV1", "event", "2", "Period", "30", "Invalid", "Valid", "Unconfirmed",
				"Valid", "Confirmed", "Invalid", "Unconfirmed", "Valid", "Unconfirmed"));
		writeCsv("NOTIFY_MAIL.csv", row("ML1", "mail", "1", "No notification", "", "Valid", "MT1", "Valid",
				"a@example.com", "Invalid", "b@example.com", "Valid", "c@example.com", "Valid", "d@example.com"));
		writeCsv("NOTIFY_JOB.csv", row("JB1", "job", "1", "Always", "", "Valid", "Fixed", "node1", "Valid", "J1",
				"U1", "Critical", "Invalid", "J2", "U1", "Warning", "Valid", "J3", "U1", "Info", "Valid", "J4", "U1",
				"Unknown"));
		writeCsv("NOTIFY_LOG_ESCALATE.csv", row("LG1", "log", "1", "Always", "", "Valid", "Fixed", "node1", "514",
				"Valid", "user", "crit", "m1", "Valid", "local0", "warning", "m2", "Invalid", "daemon", "info", "m3",
				"Valid", "kern", "debug", "m4"));
		writeCsv("NOTIFY_COMMAND.csv", row("CM1", "command", "1", "Always", "", "Valid", "Valid", "root", "echo 1",
				"Valid", "root", "echo 2", "Invalid", "batch", "echo 3", "Valid", "root", "echo 4"));
		// exported deletes any earlier export before the tools run, because the tools append to
		// their files; only the template file is kept, for the prefix comparison below.
		File templates = exported("MAILTEMPLATE.csv");
		for (String kind : KINDS) {
			exported("NOTIFY_" + kind + ".csv");
		}

		new ImportMailTemplate().importMailTemplate();
		new ImportNotify().importNotify();
		new ExportMailTemplate().exportMailTemplate();
		new ExportNotify().exportNotify();

		// Only the first two exported template lines are compared with the two written rows, so
		// the export may hold further lines after them.
		assertEquals(csvLines("MAILTEMPLATE.csv"), lines(templates).subList(0, 2));
		for (String kind : KINDS) {
			String name = "NOTIFY_" + kind + ".csv";
			// The file name is the assertion message, so a failure shows which notification kind
			// differs.
			assertEquals(name, csvLines(name), lines(new File(EXPORT_DIR, name)));
		}
	}

	@Test
	public void aMailTemplateTwiceInTheFileIsADuplicate() throws Exception {
		writeCsv("MAILTEMPLATE.csv", row("MT9", "one", "s", "b"), row("MT9", "again", "s", "b"));
		// 20 is the status passed to System.exit when MT9 appears twice; exitStatus traps it, and
		// would return -1 if the import returned normally.
		assertEquals(20, exitStatus(() -> new ImportMailTemplate().importMailTemplate()));
	}
}
