package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorAgent;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorHttp;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorHttpString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorAgent;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorHttp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorHttpString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.notify.ImportNotify;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNode;

import org.junit.BeforeClass;
import org.junit.Test;

/** J1 ImportConf ping|agent|http and J2 ExportConf ping|agent|http, through the classes they call. */
public class MonitorTest extends ToolTest {

	static final String NOTIFY = row("EV1", "", "", "", "", "");

	/** A node (mon1) and an event notification (EV1) for the monitors to name. */
	@BeforeClass
	public static void nodeAndNotification() throws Exception {
		writeCsv("NODE.csv", row("mon1", "Monitored", "", "LINUX", "", "", "Yes", "161", "public", "2c", "5000", "3",
				"", "", "", "5988", "http", "5000", "3", "No", "0", "4", "127.0.0.1", "", "mon1", "mon1", "", "", "",
				"", "", "", "0"));
		writeCsv("NOTIFY_EVENT.csv", row("EV1", "event", "1", "Always", "", "Valid", "Valid", "Unconfirmed", "Valid",
				"Unconfirmed", "Valid", "Unconfirmed", "Valid", "Unconfirmed"));
		for (String kind : new String[] { "STATUS", "MAIL", "JOB", "LOG_ESCALATE", "COMMAND" }) {
			writeCsv("NOTIFY_" + kind + ".csv");
		}
		new ImportNode().importNode();
		new ImportNotify().importNotify();
	}

	@Test
	public void monitorsOfEachFamilyGoInAndComeBackOut() throws Exception {
		writeCsv("PING.csv",
				row("PING1", "ping one", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0", "10",
						"Critical", NOTIFY, "app", "Valid"),
				row("PING2", "ping two", "mon1", "1 min", "", "3", "2 sec", "3000", "Scope", "0.5", "2", "2.0", "8",
						"Warning", "", "", "", "", "", "", "app2", "Invalid"));
		writeCsv("AGENT.csv",
				row("AGT1", "agent one", "mon1", "5 min", "", "Yes", "No", "Node", "Info", "Critical", "Warning", NOTIFY,
						"app", "Valid"),
				row("AGT2", "agent two", "mon1", "30 min", "", "No", "Yes", "Node", "Warning", "Unknown", "Critical",
						"", "", "", "", "", "", "app", "Invalid"));
		writeCsv("HTTP.csv",
				row("HTTP1", "http one", "mon1", "5 min", "", "http://127.0.0.1/", "10000", "100", "1000", "1000",
						"5000", "Critical", NOTIFY, "app", "Valid"),
				row("HTTP2", "http two", "mon1", "10 min", "", "http://127.0.0.1/b", "5000", "0", "500", "500", "900",
						"Unknown", "", "", "", "", "", "", "app", "Valid"));
		writeCsv("HTTP_STR.csv",
				row("HTS1", "string one", "mon1", "5 min", "", "http://127.0.0.1/s", "10000", NOTIFY, "app", "Unknown",
						"Valid"),
				row("HTS2", "string two", "mon1", "1 min", "", "http://127.0.0.1/t", "5000", "", "", "", "", "", "",
						"app", "Critical", "Invalid"));
		writeCsv("HTTP_STR_RULE.csv",
				row("HTS1", "1", "error", ".*ERROR.*", "Process", "EV1", "", "", "", "", "Critical", "M1", "error seen", "Yes"),
				row("HTS1", "2", "rest", ".*", "Do not process", "", "", "", "", "", "Info", "M2", "other", "No"),
				row("HTS2", "1", "all", ".*", "Process", "", "", "", "", "", "Warning", "M3", "any", "Yes"));
		String[] files = { "PING.csv", "AGENT.csv", "HTTP.csv", "HTTP_STR.csv", "HTTP_STR_RULE.csv" };
		for (String name : files) {
			exported(name);
		}

		new ImportMonitorPing().importPing();
		new ImportMonitorAgent().importAgent();
		new ImportMonitorHttp().importHttp();
		new ImportMonitorHttpString().importHttp();
		new ExportMonitorPing().exportPing();
		new ExportMonitorAgent().exportAgent();
		new ExportMonitorHttp().exportHttp();
		new ExportMonitorHttpString().exportHttp();

		for (String name : files) {
			assertEquals(name, csvLines(name), lines(new File(EXPORT_DIR, name)));
		}
	}

	@Test
	public void aMonitorNamingAMissingNotificationIsRejected() throws Exception {
		writeCsv("PING.csv", row("PING9", "bad", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", "NOSUCH", "", "", "", "", "", "app", "Valid"));
		assertEquals(20, exitStatus(() -> new ImportMonitorPing().importPing()));
	}
}
