/*
 * Loads two MIB files through ImportMaster's mib mode and reads the trap master back through
 * EjbConnectionManager. For one trap from each file it checks what getMib, getLogmsg and getUei
 * return. A file that does not parse is logged with its path and a count of zero successes, while
 * the run still ends with 0. An unknown mode such as oid ends the run with 12.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.clustercontrol.snmptrap.bean.SnmpTrapMasterInfo;

import jp.co.evnotec.hinemos.importtool.ImportMaster;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;

import org.junit.Test;

/** ImportMaster mib, started from its main in a child JVM. */
public class MibTest extends ToolTest {

	private static String mib(String name) {
		return new File("src/test/resources/mibs/" + name).getPath();
	}

	@Test
	public void theTrapsOfBothMibsGoIntoTheTrapMaster() throws Exception {
		assertEquals(0, runTool(ImportMaster.class, CSV_DIR, EXPORT_DIR, "mib", mib("ACME-V1-MIB.txt"),
				mib("ACME-V2-MIB.txt")));

		EjbConnectionManager manager = EjbConnectionManager.getConnectionManager();
		SnmpTrapMasterInfo v1 = manager.getSnmpTrapMasterInfo(".1.3.6.1.4.1.99", 6, 3);
		assertEquals("ACME-V1-MIB", v1.getMib());
		assertEquals("acmeDown(ACME-V1-MIB) received. acmeStatus=%parm[#1]%", v1.getLogmsg());
		SnmpTrapMasterInfo v2 = manager.getSnmpTrapMasterInfo(".1.3.6.1.4.1.98", 6, 5);
		assertEquals("ACME-V2-MIB", v2.getMib());
		assertEquals("acmeV2/acmeNotifications/acmeHigh", v2.getUei());
	}

	@Test
	public void aBrokenMibIsReportedAndSkipped() throws Exception {
		File broken = new File("target/it/BROKEN-MIB.txt");
		Files.write(broken.toPath(), "BROKEN-MIB DEFINITIONS ::= BEGIN\nnot a mib\n".getBytes(StandardCharsets.UTF_8));

		// A broken MIB does not change the exit status; the failure shows only in the log.
		assertEquals(0, runTool(ImportMaster.class, CSV_DIR, EXPORT_DIR, "mib", broken.getPath()));

		// The tool's log is read from target/it/ImportMaster.log once runTool has returned the
		// child's status.
		String log = new String(Files.readAllBytes(new File("target/it/ImportMaster.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("************** Exception : " + broken.getPath()));
		assertTrue(log, log.contains("Successful : 0"));
	}

	@Test
	public void anUnknownModeIsRejected() throws Exception {
		assertEquals(12, runTool(ImportMaster.class, CSV_DIR, EXPORT_DIR, "oid"));
	}
}
