/*
 * Builds two nodes, a scope WEB holding both, a ping monitor on WEB and a port monitor on mon1. It
 * then runs CheckConf into an emptied folder and checks the single file it writes, named CHECK_
 * plus an eight-digit and a six-digit number. Each row gives, per monitor type, the monitor, node
 * and notification counts, and the file ends with a Total row. An output folder that does not
 * exist ends the run with status 51.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import jp.co.evnotec.hinemos.check.CheckConf;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPort;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNode;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNodeScope;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportScope;

import org.junit.Test;

/** CheckConf, started from its main in a child JVM. */
public class CheckConfTest extends ToolTest {

	@Test
	public void theCheckFileCountsMonitorsNodesAndNotifications() throws Exception {
		nodeAndNotification();
		writeCsv("NODE.csv", row("mon2", "Second", "", "LINUX", "", "", "Yes", "161", "public", "2c", "5000", "3", "",
				"", "", "5988", "http", "5000", "3", "No", "0", "4", "127.0.0.2", "", "mon2", "mon2", "", "", "", "",
				"", "", "0"));
		writeCsv("SCOPE.csv", row("WEB", "Web", "", ""));
		writeCsv("NODE_SCOPE.csv", row("WEB", "mon1", ""), row("WEB", "mon2", ""));
		writeCsv("PING.csv", row("PING1", "ping", "WEB", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", NOTIFY, "app", "Valid"));
		writeCsv("PORT.csv", row("PORT1", "port", "mon1", "5 min", "", "TCP connect only", "22", "1", "1 sec", "3000",
				"Node", "1", "100", "100", "1000", "Critical", "", "", "", "", "", "", "app", "Valid"));
		new ImportNode().importNode();
		new ImportScope().importScope();
		new ImportNodeScope().importNodeScope();
		new ImportMonitorPing().importPing();
		new ImportMonitorPort().importPort();
		// Old files are removed so that the check for exactly one written file counts only this
		// run.
		File out = new File("target/it/check");
		out.mkdirs();
		for (File old : out.listFiles()) {
			old.delete();
		}

		assertEquals(0, runTool(CheckConf.class, CSV_DIR, out));

		File[] written = out.listFiles();
		assertEquals(1, written.length);
		assertTrue(written[0].getName().matches("CHECK_\\d{8}_\\d{6}\\.csv"));
		List<String> rows = lines(written[0]);
		assertEquals(row("MonitorType", "MonitorCount", "TotalNodeCount", "ToralNotifyCount"), rows.get(0));
		// Ping counts 2 nodes because PING1 sits on scope WEB, which holds mon1 and mon2.
		assertTrue(rows.contains(row("Ping", "1", "2", "2")));
		// PORT1 has every notification column empty, so its notification count is 0. A type with
		// no monitors, such as Syslogng, still gets a row of zeros.
		assertTrue(rows.contains(row("Port", "1", "1", "0")));
		assertTrue(rows.contains(row("Syslogng", "0", "0", "0")));
		// Total sums each column: 1+1 monitors, 2+1 nodes, 2+0 notifications.
		assertEquals(row("Total", "2", "3", "2"), rows.get(rows.size() - 1));
	}

	@Test
	public void anUnwritableOutputFolderEndsTheCheck() throws Exception {
		assertEquals(51, runTool(CheckConf.class, CSV_DIR, new File("target/it/no/such/folder")));
	}
}
