/*
 * Imports a ping monitor that starts Valid and an agent monitor that starts Invalid. It then flips
 * settings with ChangeValidConf and OnOffConf and reads the results back through the export
 * classes. The last column of each exported monitor row holds the Valid or Invalid state being
 * checked, and so does the sixth column of the EV1 event notification row. A switch word other
 * than on or off must end ChangeValidConf with status 11.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorAgent;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPing;
import jp.co.evnotec.hinemos.export.conf.notify.ExportNotify;
import jp.co.evnotec.hinemos.importtool.ChangeValidConf;
import jp.co.evnotec.hinemos.importtool.OnOffConf;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorAgent;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;

import org.junit.Test;

/** ChangeValidConf and OnOffConf, started from their mains in child JVMs. */
public class ChangeValidTest extends ToolTest {

	@Test
	public void settingsAreTurnedOffAndAgentMonitorsOnAndOff() throws Exception {
		nodeAndNotification();
		writeCsv("PING.csv", row("PING1", "ping", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", NOTIFY, "app", "Valid"));
		writeCsv("AGENT.csv", row("AGT1", "agent", "mon1", "5 min", "", "Yes", "No", "Node", "Info", "Critical",
				"Warning", NOTIFY, "app", "Invalid"));
		new ImportMonitorPing().importPing();
		new ImportMonitorAgent().importAgent();

		assertEquals(0, runTool(ChangeValidConf.class, CSV_DIR, EXPORT_DIR, "ping", "off"));
		assertEquals(0, runTool(ChangeValidConf.class, CSV_DIR, EXPORT_DIR, "notify", "off"));
		// Given no switch word, OnOffConf turns the agent monitor from Invalid to Valid, as the
		// check on its exported row shows.
		assertEquals(0, runTool(OnOffConf.class, CSV_DIR, EXPORT_DIR, "agent"));

		File ping = exported("PING.csv");
		File event = exported("NOTIFY_EVENT.csv");
		File agent = exported("AGENT.csv");
		new ExportMonitorPing().exportPing();
		new ExportNotify().exportNotify();
		new ExportMonitorAgent().exportAgent();
		assertTrue(lines(ping).get(0).endsWith("\tapp\tInvalid"));
		assertTrue(lines(event).get(0).startsWith(row("EV1", "event", "1", "Always", "", "Invalid")));
		assertTrue(lines(agent).get(0).endsWith("\tapp\tValid"));

		// With off, the same monitor goes back to Invalid. exported is called again before the
		// second export, the same order the first round uses.
		assertEquals(0, runTool(OnOffConf.class, CSV_DIR, EXPORT_DIR, "agent", "off"));
		agent = exported("AGENT.csv");
		new ExportMonitorAgent().exportAgent();
		assertTrue(lines(agent).get(0).endsWith("\tapp\tInvalid"));
	}

	@Test
	public void aSwitchOtherThanOnOrOffIsRejected() throws Exception {
		assertEquals(11, runTool(ChangeValidConf.class, CSV_DIR, EXPORT_DIR, "ping", "maybe"));
	}
}
