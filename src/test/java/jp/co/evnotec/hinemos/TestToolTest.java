/*
 * Runs CheckResult and ExportTestCase as child JVMs against ping monitor PING1 on mon1. The class
 * setup first restarts the server with a two-line history holding one event record and one status
 * record stamped EVENT. Each run empties OUT, points both tools' output folders there, requires
 * exit 0 and exactly one written file, and returns that file's lines. A from date later than the
 * to date must end CheckResult with status 11.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.test.CheckResult;
import jp.co.evnotec.hinemos.test.ExportTestCase;

import org.junit.BeforeClass;
import org.junit.Test;

/** CheckResult and ExportTestCase, started from their mains in child JVMs. */
public class TestToolTest extends ToolTest {

	/**
	 * One day back with milliseconds cleared, so times formatted to the second match this instant
	 * exactly.
	 */
	static final Date EVENT = daysAgo(1);
	static final File OUT = new File("target/it/testtool");

	private static Date daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** A ping monitor on mon1 with EV1 in its first two notification columns, and a history of it. */
	@BeforeClass
	public static void monitorAndHistory() throws Exception {
		// The history file uses yyyy/MM/dd HH:mm:ss, while the result test expects the locale's
		// default DateFormat of the same instant.
		String at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(EVENT);
		File history = new File("target/it/testtool-history.tsv");
		Files.write(history.toPath(), String.join("\n",
				row("event", at, "Critical", "PING1", "mon1", "MON_PNG", "app", "E1", "no answer"),
				row("status", at, "Critical", "PING1", "mon1", "MON_PNG", "app", "E1", "no answer"))
				.getBytes(StandardCharsets.UTF_8));
		// The restart comes before nodeAndNotification and the ping import, because it leaves the
		// server empty apart from the history.
		restartStandIn(history);
		nodeAndNotification();
		writeCsv("PING.csv", row("PING1", "ping", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", "EV1", "EV1", "", "", "", "", "app", "Valid"));
		new ImportMonitorPing().importPing();
	}

	/** Runs the tool with its output folders under OUT and returns the one file it wrote. */
	private static List<String> run(Class<?> tool, String... args) throws Exception {
		OUT.mkdirs();
		// Clearing OUT ensures that the single-file check below counts only this run's output.
		for (File old : OUT.listFiles()) {
			old.delete();
		}
		Properties settings = new Properties();
		settings.setProperty("Check.Output.Dir", OUT.getPath());
		settings.setProperty("Testcase.Output.Dir", OUT.getPath());
		assertEquals(0, startTool(tool, settings, args).waitFor());
		File[] written = OUT.listFiles();
		assertEquals(1, written.length);
		// With exactly one file present, written[0] is the file this run produced.
		return lines(written[0]);
	}

	@Test
	public void theTestCaseOfAPingMonitorExpectsItsNotifications() throws Exception {
		assertEquals(List.of(row("PING1", "mon1", "", "", "", "", "", "", "", "-", "-", "-")),
				run(ExportTestCase.class, "ping"));
	}

	@Test
	public void theResultShowsTheEventsFoundAndMissing() throws Exception {
		String shown = DateFormat.getDateTimeInstance().format(EVENT);
		// Same row shape as the test case, now with EVENT's time in cells three and four and OK in
		// cells eight and nine.
		assertEquals(List.of(row("PING1", "mon1", shown, shown, "", "", "", "OK", "OK", "-", "-", "-")),
				run(CheckResult.class, "ping"));
	}

	@Test
	public void aFromDateAfterTheToDateIsRejected() throws Exception {
		DateFormat format = DateFormat.getDateTimeInstance();
		// runTool sets Import.Dir and Export.Dir; the from argument is now and the to argument is
		// a day earlier, so the range is reversed.
		assertEquals(11, runTool(CheckResult.class, CSV_DIR, EXPORT_DIR, "ping", format.format(new Date()),
				format.format(daysAgo(1))));
	}
}
