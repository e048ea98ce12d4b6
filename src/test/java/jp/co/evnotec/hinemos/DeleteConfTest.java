/*
 * Imports a ping and a port monitor, runs DeleteConf in ping mode and then in notify mode, and
 * exports the ping, port, event notification and node settings to see what remains. The ping and
 * event exports must be empty, while port and node keep one row each. Two modes end DeleteConf
 * with 11.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPing;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPort;
import jp.co.evnotec.hinemos.export.conf.notify.ExportNotify;
import jp.co.evnotec.hinemos.export.conf.repository.ExportNode;
import jp.co.evnotec.hinemos.importtool.DeleteConf;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPort;

import org.junit.Test;

/** DeleteConf, started from its main in child JVMs. */
public class DeleteConfTest extends ToolTest {

	@Test
	public void eachModeDeletesItsKindAndTheRestStays() throws Exception {
		nodeAndNotification();
		writeCsv("PING.csv", row("PING1", "ping", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", NOTIFY, "app", "Valid"));
		writeCsv("PORT.csv", row("PORT1", "port", "mon1", "5 min", "", "TCP connect only", "22", "1", "1 sec", "3000",
				"Node", "1", "100", "100", "1000", "Critical", NOTIFY, "app", "Valid"));
		new ImportMonitorPing().importPing();
		new ImportMonitorPort().importPort();

		assertEquals(0, runTool(DeleteConf.class, CSV_DIR, EXPORT_DIR, "ping"));
		// PORT1 names the notification removed here, yet its row is still exported afterwards, as
		// the size check on port shows.
		assertEquals(0, runTool(DeleteConf.class, CSV_DIR, EXPORT_DIR, "notify"));

		File ping = exported("PING.csv");
		File port = exported("PORT.csv");
		File event = exported("NOTIFY_EVENT.csv");
		File nodes = exported("NODE.csv");
		new ExportMonitorPing().exportPing();
		new ExportMonitorPort().exportPort();
		new ExportNotify().exportNotify();
		new ExportNode().exportNode();
		// List.of() with no elements means the exported file has no lines at all.
		assertEquals(List.of(), lines(ping));
		assertEquals(List.of(), lines(event));
		assertEquals(1, lines(port).size());
		assertEquals(1, lines(nodes).size());
	}

	@Test
	public void twoModesAreRejected() throws Exception {
		assertEquals(11, runTool(DeleteConf.class, CSV_DIR, EXPORT_DIR, "ping", "port"));
	}
}
