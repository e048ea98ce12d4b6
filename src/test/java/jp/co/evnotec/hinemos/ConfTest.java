/*
 * Runs the whole-configuration import and export twice. A seed folder is imported and exported
 * into export1, the instance is restarted with restartStandIn, and then export1 is imported and
 * exported into export2. Every file in export1 must match its export2 counterpart line for line
 * and must not contain the text null. Two mode arguments end ImportConf with 11, and a folder
 * lacking the CSV for the requested mode ends it with 51.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import jp.co.evnotec.hinemos.export.ExportConf;
import jp.co.evnotec.hinemos.importtool.ImportConf;

import org.junit.Test;

/** ImportConf and ExportConf, started from their mains in child JVMs. */
public class ConfTest extends ToolTest {

	/**
	 * Every CSV the seed folder receives; those not filled in by the test are written as zero-byte
	 * files.
	 */
	static final String[] FILES = { "ACCESS", "MAILTEMPLATE", "NODE", "SCOPE", "NODE_SCOPE", "NOTIFY_STATUS",
			"NOTIFY_EVENT", "NOTIFY_MAIL", "NOTIFY_JOB", "NOTIFY_LOG_ESCALATE", "NOTIFY_COMMAND", "CALENDAR",
			"CALENDAR_RULE", "CALENDAR_EXCEPTION", "LOGTRANSFER", "AGENT", "HTTP", "HTTP_STR", "HTTP_STR_RULE", "PING",
			"PORT", "PROCESS", "RESOURCE", "SQL", "SQL_STR", "SQL_STR_RULE", "SNMP", "SNMP_STR", "SNMP_STR_RULE",
			"TRAP", "SYSLOGNG", "PERFORMANCE", "MAINTENANCE", "JOB", "JOB_WAIT", "JOB_NOTIFY", "JOB_DELAY",
			"JOB_PARAM", "JOB_SCHEDULE" };

	/**
	 * Creates the folder under target/it and deletes any files left in it, so each use starts from
	 * an empty folder.
	 */
	private static File folder(String name) {
		File dir = new File("target/it/" + name);
		dir.mkdirs();
		for (File file : dir.listFiles()) {
			file.delete();
		}
		return dir;
	}

	/**
	 * Joins the rows with newlines and adds a trailing one, so two rows give two newline-ended
	 * lines. With no rows it writes a zero-byte file.
	 */
	private static void write(File dir, String name, String... rows) throws Exception {
		Files.write(new File(dir, name + ".csv").toPath(),
				(rows.length == 0 ? "" : String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void everythingExportedImportsIntoAFreshManagerAndExportsTheSame() throws Exception {
		File seed = folder("seed");
		for (String name : FILES) {
			write(seed, name);
		}
		write(seed, "ACCESS", row("admin", "Admin", "all rights", String.join("\t", Collections.nCopies(49, "Yes"))));
		write(seed, "NODE", row("mon1", "Monitored", "", "LINUX", "", "", "Yes", "161", "public", "2c", "5000", "3",
				"", "", "", "5988", "http", "5000", "3", "No", "0", "4", "127.0.0.1", "", "mon1", "mon1", "", "", "",
				"", "", "", "0", "", "", "", "", "", ""));
		write(seed, "SCOPE", row("WEB", "Web", "servers", ""), row("APP", "App tier", "", ""));
		write(seed, "MAILTEMPLATE", row("TPL-C", "subject only", "Ping lost", ""));
		// The job row reuses JobTest.END_STATUS for its end-status columns.
		write(seed, "JOB", row("U1", "U1", "unit", "no notifications", "Job unit", "", JobTest.END_STATUS));
		write(seed, "NODE_SCOPE", row("WEB", "mon1", "Monitored"));
		write(seed, "NOTIFY_EVENT", row("EV1", "event", "1", "Always", "", "Valid", "Valid", "Unconfirmed", "Valid",
				"Unconfirmed", "Valid", "Unconfirmed", "Valid", "Unconfirmed"));
		write(seed, "PING", row("PING1", "ping", "WEB", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", NOTIFY, "app", "Valid"));
		write(seed, "PERFORMANCE", row("COL1", "cpu", "mon1", "5 min", "Unlimited", "", "", "", "7", "C001"));
		File first = folder("export1");
		File second = folder("export2");

		assertEquals(0, runTool(ImportConf.class, seed, first));
		assertEquals(0, runTool(ExportConf.class, seed, first));
		// Restarting between the rounds makes the second import run against the restarted
		// instance, not the one the first round filled.
		restartStandIn();
		assertEquals(0, runTool(ImportConf.class, first, second));
		assertEquals(0, runTool(ExportConf.class, first, second));

		// Guards against a pass in which both rounds export only empty files and so compare equal.
		assertTrue(new File(first, "PING.csv").length() > 0);
		for (String name : first.list()) {
			assertEquals(name, lines(new File(first, name)), lines(new File(second, name)));
			assertFalse(name, lines(new File(first, name)).toString().contains("null"));
		}
	}

	@Test
	public void twoArgumentsAreRejected() throws Exception {
		assertEquals(11, runTool(ImportConf.class, CSV_DIR, EXPORT_DIR, "node", "scope"));
	}

	@Test
	public void aMissingCsvFileEndsTheImport() throws Exception {
		assertEquals(51, runTool(ImportConf.class, folder("empty"), EXPORT_DIR, "access"));
	}
}
