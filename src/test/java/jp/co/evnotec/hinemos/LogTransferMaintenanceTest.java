/*
 * Round-trips two log transfer settings and two maintenance settings through import and export,
 * and expects the exported CSVs to equal the written ones line for line. A log transfer on a
 * facility that does not exist makes the import end with status 20.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.logtransfer.ExportLogTransfer;
import jp.co.evnotec.hinemos.export.conf.maintenance.ExportMaintenamce;
import jp.co.evnotec.hinemos.importtool.conf.logtransfer.ImportLogTransfer;
import jp.co.evnotec.hinemos.importtool.conf.maintenance.ImportMaintenance;

import org.junit.BeforeClass;
import org.junit.Test;

/** ImportConf log|mainte and ExportConf log|mainte, through the classes they call. */
public class LogTransferMaintenanceTest extends ToolTest {

	@BeforeClass
	public static void setUp() throws Exception {
		nodeAndNotification();
	}

	@Test
	public void logTransfersAndMaintenancesGoInAndComeBackOut() throws Exception {
		// LT1 and LT2 differ in interval and in the last three columns, so each of those values is
		// read back in both forms.
		writeCsv("LOGTRANSFER.csv", row("LT1", "messages", "mon1", "/var/log/messages", "10", "Yes", "Valid", "Valid"),
				row("LT2", "secure", "mon1", "/var/log/secure", "60", "No", "Invalid", "Invalid"));
		// MA1 is a Valid daily Time schedule with a notification. MA2 is an Invalid Weekday
		// schedule on Sunday with empty notification columns.
		writeCsv("MAINTENANCE.csv",
				row("MA1", "daily", "Event history", "7 days", "", "Time", "", "", "03", "30", "", "", "", NOTIFY,
						"app", "Valid"),
				row("MA2", "weekly", "Job history", "31 days", "", "Weekday", "", "", "", "", "Sunday", "04", "00", "",
						"", "", "", "", "", "app", "Invalid"));
		File transfers = exported("LOGTRANSFER.csv");
		File maintenances = exported("MAINTENANCE.csv");

		new ImportLogTransfer().importLogTransfer();
		new ImportMaintenance().importMaintenance();
		new ExportLogTransfer().exportLogTransfer();
		new ExportMaintenamce().exportMaintenance();

		assertEquals(csvLines("LOGTRANSFER.csv"), lines(transfers));
		assertEquals(csvLines("MAINTENANCE.csv"), lines(maintenances));
	}

	@Test
	public void aLogTransferOnAMissingFacilityIsRejected() throws Exception {
		writeCsv("LOGTRANSFER.csv", row("LT9", "bad", "nosuchnode", "/var/log/x", "10", "Yes", "Valid", "Valid"));
		assertEquals(20, exitStatus(() -> new ImportLogTransfer().importLogTransfer()));
	}
}
