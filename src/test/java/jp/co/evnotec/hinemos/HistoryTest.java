/*
 * Writes a history file with event, status, job, command-run and performance rows dated ten days
 * and one day ago, then restarts with it. ExportHistory is run from a start date five days back.
 * Each kind goes to its own CSV, with columns in a different order from the input. An unreadable
 * start date is taken as the current time, so no past event row is written.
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

import jp.co.evnotec.hinemos.export.ExportHistory;
import jp.co.evnotec.hinemos.importtool.conf.performance.ImportPerformance;

import org.junit.BeforeClass;
import org.junit.Test;

/** ExportHistory, started from its main in a child JVM against a stand-in holding a history. */
public class HistoryTest extends ToolTest {

	/**
	 * Ten, one and five days before the run, so START lies between OLD and NEW.
	 */
	static final Date OLD = daysAgo(10);
	static final Date NEW = daysAgo(1);
	static final Date START = daysAgo(5);

	private static Date daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		// Zeroing the milliseconds keeps each Date equal to what parsing its second-precision text
		// gives back.
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static String at(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

	private static String shown(Date date) {
		// Default-locale date and time format, used both for the start-date argument and for the
		// dates expected in the output.
		return DateFormat.getDateTimeInstance().format(date);
	}

	@BeforeClass
	public static void historyAndCollector() throws Exception {
		File history = new File("target/it/history.tsv");
		Files.write(history.toPath(), String.join("\n",
				row("event", at(OLD), "Warning", "PING1", "mon1", "MON_PNG", "app", "E1", "old event"),
				row("event", at(NEW), "Critical", "PING1", "mon1", "MON_PNG", "app", "E2", "new event"),
				row("status", at(OLD), "Info", "PING1", "mon1", "MON_PNG", "app", "S1", "still up"),
				row("job", at(OLD), at(OLD), "SESSION1", "U1", "J1", "first", "mon1", "Ended", "Normal", "0"),
				row("job", at(NEW), at(NEW), "SESSION2", "U1", "J1", "first", "mon1", "Ended", "Abnormal", "1"),
				row("crun", at(OLD), at(OLD), "CR1", "Stop", "mon1", "Ended", "Normal", "0"),
				row("crun", at(NEW), at(NEW), "CR2", "Start", "mon1", "Ended", "Warning", "1"),
				row("perf", at(OLD), "mon1", "C001", "", "10.5"),
				row("perf", at(NEW), "mon1", "C001", "", "42.0")).getBytes(StandardCharsets.UTF_8));
		restartStandIn(history);
		nodeAndNotification();
		// The PERFORMANCE row links collector COL1 to item C001 on mon1, which is how the expected
		// PERF row gets COL1 for the C001 history values.
		writeCsv("PERFORMANCE.csv", row("COL1", "cpu", "mon1", "5 min", "Unlimited", "", "", "", "7", "C001"));
		new ImportPerformance().importPerformance();
	}

	private static File emptyOutput() {
		File out = new File("target/it/history");
		out.mkdirs();
		for (File old : out.listFiles()) {
			old.delete();
		}
		return out;
	}

	@Test
	public void eachKindWritesTheRowsAfterTheStartDate() throws Exception {
		File out = emptyOutput();
		// The empty third argument yields all five kinds. Only NEW rows pass the five-day start,
		// except in STATUS, where the OLD row S1 is still written.
		assertEquals(0, runTool(ExportHistory.class, CSV_DIR, out, "", shown(START)));

		assertEquals(List.of(row(shown(NEW), "Critical", "mon1", "PING1", "MON_PNG", "app", "E2", "new event")),
				lines(new File(out, "EVENT.csv")));
		assertEquals(List.of(row(shown(OLD), "Info", "mon1", "PING1", "MON_PNG", "app", "S1", "still up")),
				lines(new File(out, "STATUS.csv")));
		assertEquals(List.of(row("SESSION2", "U1", "J1", "first", "mon1", "Ended", "Abnormal", "1", shown(NEW),
				shown(NEW))), lines(new File(out, "JOB_HISTORY.csv")));
		assertEquals(List.of(row("CR2", "Start", "mon1", "Ended", "Warning", "1", shown(NEW), shown(NEW))),
				lines(new File(out, "CRUN.csv")));
		assertEquals(List.of(row("COL1", "mon1", "C001", shown(NEW), "42.0")), lines(new File(out, "PERF.csv")));
	}

	@Test
	public void anUnreadableStartDateMeansFromNow() throws Exception {
		File out = emptyOutput();
		assertEquals(0, runTool(ExportHistory.class, CSV_DIR, out, "event", "not a date"));
		assertEquals(List.of(), lines(new File(out, "EVENT.csv")));
	}
}
