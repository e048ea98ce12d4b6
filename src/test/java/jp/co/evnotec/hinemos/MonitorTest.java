/*
 * Round-trips monitor settings family by family: each of the first three tests writes CSV rows,
 * runs the matching import classes and then the matching export classes. Every exported file must
 * equal the CSV it came from, line for line. Rows in a file pair a Valid setting with an Invalid
 * one, or NOTIFY-filled notification columns with six empty ones, so both forms of those columns
 * are checked. The last three tests expect status 20 for a 65-character syslog rule id, a monitor
 * on an unknown facility, and a ping monitor naming the notification NOSUCH.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorAgent;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorHttp;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorHttpString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPerformance;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorPing;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSnmp;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSnmpString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSnmpTrap;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSql;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSqlString;
import jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitorSyslogng;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorAgent;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorHttp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorHttpString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPerformance;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorPing;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmp;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmpString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSnmpTrap;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSql;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSqlString;
import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSyslogng;

import org.junit.BeforeClass;
import org.junit.Test;

/** ImportConf ping|agent|http and ExportConf ping|agent|http, through the classes they call. */
public class MonitorTest extends ToolTest {

	@BeforeClass
	public static void setUp() throws Exception {
		nodeAndNotification();
	}

	@Test
	public void monitorsOfEachFamilyGoInAndComeBackOut() throws Exception {
		// PING2 runs on Scope instead of Node, with six empty notification columns where PING1 has
		// NOTIFY.
		writeCsv("PING.csv",
				row("PING1", "ping one", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0", "10",
						"Critical", NOTIFY, "app", "Valid"),
				row("PING2", "ping two", "mon1", "1 min", "", "3", "2 sec", "3000", "Scope", "0.5", "2", "2.0", "8",
						"Warning", "", "", "", "", "", "", "app2", "Invalid"));
		// AGT2 swaps AGT1's Yes and No columns and uses a 30 min interval, so both values of each
		// come back.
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
		// The value before the last column is Unknown for HTS1 and Critical for HTS2, so both are
		// compared.
		writeCsv("HTTP_STR.csv",
				row("HTS1", "string one", "mon1", "5 min", "", "http://127.0.0.1/s", "10000", NOTIFY, "app", "Unknown",
						"Valid"),
				row("HTS2", "string two", "mon1", "1 min", "", "http://127.0.0.1/t", "5000", "", "", "", "", "", "",
						"app", "Critical", "Invalid"));
		// HTS1 gets two ordered rules, numbered 1 and 2, the first naming EV1 and the second set
		// to Do not process. HTS2 gets one rule.
		writeCsv("HTTP_STR_RULE.csv",
				row("HTS1", "1", "error", ".*ERROR.*", "Process", "EV1", "", "", "", "", "Critical", "M1", "error seen", "Yes"),
				row("HTS1", "2", "rest", ".*", "Do not process", "", "", "", "", "", "Info", "M2", "other", "No"),
				row("HTS2", "1", "all", ".*", "Process", "", "", "", "", "", "Warning", "M3", "any", "Yes"));
		// exported is called for each file before the exports run, the order used in every round
		// trip here.
		String[] files = { "PING.csv", "AGENT.csv", "HTTP.csv", "HTTP_STR.csv", "HTTP_STR_RULE.csv" };
		for (String name : files) {
			exported(name);
		}

		new ImportMonitorPing().importPing();
		new ImportMonitorAgent().importAgent();
		new ImportMonitorHttp().importHttp();
		// ImportMonitorHttpString and ExportMonitorHttpString reuse the method names importHttp
		// and exportHttp, and the SNMP and SQL string classes do the same with their own names.
		new ImportMonitorHttpString().importHttp();
		new ExportMonitorPing().exportPing();
		new ExportMonitorAgent().exportAgent();
		new ExportMonitorHttp().exportHttp();
		new ExportMonitorHttpString().exportHttp();

		// Each comparison names its file in the failure message. Column order, defaults and number
		// formats such as 1.0 must survive import and export unchanged.
		for (String name : files) {
			assertEquals(name, csvLines(name), lines(new File(EXPORT_DIR, name)));
		}
	}

	@Test
	public void resourceSnmpAndSqlMonitorsGoInAndComeBackOut() throws Exception {
		// RESOURCE.csv is handled below by ImportMonitorPerformance and ExportMonitorPerformance.
		// RES2 uses an item with a bracketed device, D001[sda].
		writeCsv("RESOURCE.csv",
				row("RES1", "cpu", "mon1", "5 min", "", "C001", "Node", "0.0", "80.0", "80.0", "95.0", "Critical",
						NOTIFY, "app", "Valid"),
				row("RES2", "disk", "mon1", "1 min", "", "D001[sda]", "Scope", "0.0", "50.5", "50.5", "90.0",
						"Warning", "", "", "", "", "", "", "app", "Invalid"));
		// SNM1 and SNM2 differ in community, port, SNMP version and the As is or Delta column, so
		// each of these is compared in both values.
		writeCsv("SNMP.csv",
				row("SNM1", "load", "mon1", "5 min", "", "public", "161", ".1.3.6.1.4.1.2021.10.1.5.1", "2c", "As is",
						"Node", "0.0", "1.0", "1.0", "3.0", "Critical", NOTIFY, "app", "Valid"),
				row("SNM2", "octets", "mon1", "5 min", "", "private", "1161", ".1.3.6.1.2.1.2.2.1.10.1", "1", "Delta",
						"Node", "0.0", "100.0", "100.0", "1000.0", "Unknown", "", "", "", "", "", "", "app", "Valid"));
		// SNS2 uses SNMP version 1 and empty notification columns, and puts Critical before Valid
		// where SNS1 puts Unknown.
		writeCsv("SNMP_STR.csv",
				row("SNS1", "descr", "mon1", "5 min", "", "public", "161", ".1.3.6.1.2.1.1.1.0", "2c", NOTIFY, "app",
						"Unknown", "Valid"),
				row("SNS2", "name", "mon1", "1 min", "", "public", "161", ".1.3.6.1.2.1.1.5.0", "1", "", "", "", "",
						"", "", "app", "Critical", "Valid"));
		writeCsv("SNMP_STR_RULE.csv",
				row("SNS1", "1", "linux", ".*Linux.*", "Process", "", "", "", "", "", "Info", "S1", "linux", "Yes"),
				row("SNS2", "1", "any", ".*", "Process", "EV1", "", "", "", "", "Warning", "S2", "host", "Yes"));
		// SQL1 uses PostgreSQL and SQL2 uses MySQL, each with its own connection string, user and
		// query, all of which must come back unchanged.
		writeCsv("SQL.csv",
				row("SQL1", "count", "mon1", "5 min", "", "jdbc:postgresql://127.0.0.1/db", "PostgreSQL", "user",
						"secret", "SELECT COUNT(*) FROM t", "0", "10", "10", "20", "Critical", NOTIFY, "app", "I1",
						"fine", "W1", "many", "U1", "failed", "Valid"),
				row("SQL2", "rows", "mon1", "5 min", "", "jdbc:mysql://127.0.0.1/db", "MySQL", "root", "pw",
						"SELECT 1", "1", "2", "2", "5", "Warning", "", "", "", "", "", "", "app", "I2", "ok", "W2",
						"high", "U2", "down", "Invalid"));
		writeCsv("SQL_STR.csv",
				row("SQS1", "state", "mon1", "5 min", "", "jdbc:postgresql://127.0.0.1/db", "PostgreSQL", "user",
						"secret", "SELECT state FROM s", NOTIFY, "app", "Unknown", "Valid"),
				row("SQS2", "mode", "mon1", "1 min", "", "jdbc:mysql://127.0.0.1/db", "MySQL", "root", "pw",
						"SELECT mode FROM m", "", "", "", "", "", "", "app", "Critical", "Valid"));
		writeCsv("SQL_STR_RULE.csv",
				row("SQS1", "1", "down", "DOWN", "Process", "EV1", "", "", "", "", "Critical", "Q1", "down", "Yes"),
				row("SQS2", "1", "all", ".*", "Do not process", "", "", "", "", "", "Info", "Q2", "any", "No"));
		String[] files = { "RESOURCE.csv", "SNMP.csv", "SNMP_STR.csv", "SNMP_STR_RULE.csv", "SQL.csv", "SQL_STR.csv",
				"SQL_STR_RULE.csv" };
		for (String name : files) {
			exported(name);
		}

		// Imports run before exports so that each export reads every monitor just imported.
		new ImportMonitorPerformance().importPerformance();
		new ImportMonitorSnmp().importSnmp();
		new ImportMonitorSnmpString().importSnmp();
		new ImportMonitorSql().importSql();
		new ImportMonitorSqlString().importSql();
		new ExportMonitorPerformance().exportPerformance();
		new ExportMonitorSnmp().exportSnmp();
		new ExportMonitorSnmpString().exportSnmp();
		new ExportMonitorSql().exportSql();
		new ExportMonitorSqlString().exportSql();

		for (String name : files) {
			assertEquals(name, csvLines(name), lines(new File(EXPORT_DIR, name)));
		}
	}

	@Test
	public void trapAndSyslogMonitorsGoInAndComeBackOut() throws Exception {
		// TRP2 uses All master OIDs and leaves the MIB, trap name, OID and the columns after them
		// empty, where TRP1 fills them for linkDown.
		writeCsv("TRAP.csv",
				row("TRP1", "link down", "mon1", "", "public", "Specific OID", "IF-MIB", "linkDown",
						".1.3.6.1.6.3.1.1.5.3", "2", "0", "Valid", "Critical", "link %s down", "a link went down",
						NOTIFY, "app", "Valid"),
				row("TRP2", "every trap", "mon1", "", "private", "All master OIDs", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "app", "Invalid"));
		// Syslog rows start with an order number, 1 and 2, before the rule id.
		writeCsv("SYSLOGNG.csv",
				row("1", "SYS1", "errors", "", "mon1", ".*error.*", "Process", NOTIFY, "app", "Critical", "E1",
						"error logged", "Valid"),
				row("2", "SYS2", "the rest", "", "mon1", ".*", "Do not process", "", "", "", "", "", "", "app", "Info",
						"E2", "other", "Invalid"));
		File traps = exported("TRAP.csv");
		File syslog = exported("SYSLOGNG.csv");

		new ImportMonitorSnmpTrap().importSnmpTrap();
		new ImportMonitorSyslogng().importSyslogng();
		new ExportMonitorSnmpTrap().exportSnmpTrap();
		new ExportMonitorSyslogng().exportSyslogng();

		assertEquals(csvLines("TRAP.csv"), lines(traps));
		assertEquals(csvLines("SYSLOGNG.csv"), lines(syslog));
	}

	@Test
	public void aSyslogRuleWithAnOverlongIdIsRejected() throws Exception {
		// An id of 65 x characters, in a row otherwise much like SYS1.
		String id = String.join("", java.util.Collections.nCopies(65, "x"));
		writeCsv("SYSLOGNG.csv", row("1", id, "too long", "", "mon1", ".*", "Process", NOTIFY, "app", "Info", "E",
				"m", "Valid"));
		// exitStatus runs the import given as a lambda and yields the status it ends with. 20 is
		// expected here, as for the two rejections below.
		assertEquals(20, exitStatus(() -> new ImportMonitorSyslogng().importSyslogng()));
	}

	@Test
	public void aMonitorOnAMissingFacilityIsRejected() throws Exception {
		// nosuchnode is neither mon1 nor a scope written in this class, so the facility is
		// unknown.
		writeCsv("SNMP.csv", row("SNM9", "bad", "nosuchnode", "5 min", "", "public", "161", ".1.3", "2c", "As is",
				"Node", "0.0", "1.0", "1.0", "3.0", "Critical", NOTIFY, "app", "Valid"));
		assertEquals(20, exitStatus(() -> new ImportMonitorSnmp().importSnmp()));
	}

	@Test
	public void aMonitorNamingAMissingNotificationIsRejected() throws Exception {
		// NOSUCH sits in the first notification column, where the other ping rows put NOTIFY.
		writeCsv("PING.csv", row("PING9", "bad", "mon1", "5 min", "", "1", "1 sec", "5000", "Node", "1.0", "5", "5.0",
				"10", "Critical", "NOSUCH", "", "", "", "", "", "app", "Valid"));
		assertEquals(20, exitStatus(() -> new ImportMonitorPing().importPing()));
	}
}
