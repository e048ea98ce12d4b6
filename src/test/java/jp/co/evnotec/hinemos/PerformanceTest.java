/*
 * Round-trips collection settings: the class setup imports node mon1 and notification EV1, and
 * each test writes PERFORMANCE.csv. Importing and then exporting must reproduce both rows, while
 * an unknown item code makes the import exit with 20.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.performance.ExportPerformance;
import jp.co.evnotec.hinemos.importtool.conf.performance.ImportPerformance;

import org.junit.BeforeClass;
import org.junit.Test;

/** ImportConf perf and ExportConf perf, through the classes they call. */
public class PerformanceTest extends ToolTest {

	/**
	 * JUnit runs the superclass's BeforeClass first, so the server is already up when mon1 and EV1
	 * are imported.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		nodeAndNotification();
	}

	@Test
	public void collectionSettingsGoInAndComeBackOut() throws Exception {
		writeCsv("PERFORMANCE.csv", row("COL1", "cpu and memory", "mon1", "5 min", "Period", "1", "2", "30", "", "C001",
				"M001"), row("COL2", "disk", "mon1", "1 min", "Unlimited", "", "", "", "7", "D001[sda]"));
		File out = exported("PERFORMANCE.csv");

		new ImportPerformance().importPerformance();
		new ExportPerformance().exportPerformance();

		// Only the first two exported lines are compared with the two written rows.
		assertEquals(csvLines("PERFORMANCE.csv"), lines(out).subList(0, 2));
	}

	@Test
	public void anItemThatCannotBeCollectedIsRejected() throws Exception {
		// Same shape as COL2 but naming item X999, which the import must reject through
		// System.exit(20).
		writeCsv("PERFORMANCE.csv", row("COL9", "bad", "mon1", "5 min", "Unlimited", "", "", "", "7", "X999"));
		assertEquals(20, exitStatus(() -> new ImportPerformance().importPerformance()));
	}
}
