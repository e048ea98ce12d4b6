/*
 * Imports two syslog monitor patterns for node mon1, each starting with a per-run TAG, then starts
 * TestMonitorSyslogng in a child JVM and answers its console prompts through answer. With the
 * right password the tool must exit 0, and both tagged messages must appear in /var/log/syslog
 * after the user name. With a wrong password it must exit 14.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import jp.co.evnotec.hinemos.importtool.conf.monitor.ImportMonitorSyslogng;
import jp.co.evnotec.hinemos.test.monitor.syslogng.TestMonitorSyslogng;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J13 TestMonitorSyslogng, against the local sshd and test user that .ci/run sets up; the node's
 * logger writes to the syslog file the local rsyslogd keeps.
 */
public class SyslogSshTest extends ToolTest {

	/**
	 * Used both as the login name and as the correct password.
	 */
	static final String USER = "csvtool";
	static final File SYSLOG = new File("/var/log/syslog");
	/**
	 * nanoTime makes the tag unique to this run, so lines from earlier runs already in the syslog
	 * file cannot satisfy the checks.
	 */
	static final String TAG = "probe" + System.nanoTime();

	@BeforeClass
	public static void monitors() throws Exception {
		nodeAndNotification();
		// The second pattern carries an apostrophe, so its arrival in the syslog shows a quote
		// character passes through intact.
		writeCsv("SYSLOGNG.csv",
				row("1", "SYS1", "plain", "", "mon1", TAG + " disk error", "Do not process", "", "", "", "", "", "",
						"app", "Info", "E1", "m", "Valid"),
				row("2", "SYS2", "quoted", "", "mon1", TAG + " it's down", "Do not process", "", "", "", "", "", "",
						"app", "Info", "E2", "m", "Valid"));
		new ImportMonitorSyslogng().importSyslogng();
	}

	/** Waits until the tool's console shows the prompt for the given time, then types the answer. */
	private static void answer(Process tool, String prompt, int times, String text) throws Exception {
		// startTool sends the child's output to target/it/<simple class name>.log, so this is the
		// file where the tool's prompts appear.
		File console = new File("target/it/TestMonitorSyslogng.log");
		// Polls up to 300 times at 100 ms, about 30 seconds, before giving up with an
		// AssertionError.
		for (int i = 0; i < 300; i++) {
			String shown = new String(Files.readAllBytes(console.toPath()), StandardCharsets.UTF_8);
			// A limit of -1 keeps trailing empty pieces, so the piece count is the number of
			// occurrences plus one; with times 1, a single prompt gives 2 pieces and the answer is
			// sent.
			if (shown.split(prompt, -1).length > times) {
				OutputStream in = tool.getOutputStream();
				in.write((text + "\n").getBytes(StandardCharsets.UTF_8));
				in.flush();
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no prompt " + prompt + " in " + console);
	}

	@Test
	public void eachPatternOfTheNodeIsLoggedThereOverSsh() throws Exception {
		Process tool = startTool(TestMonitorSyslogng.class, new Properties());
		answer(tool, "Enter uid", 1, USER);
		answer(tool, "continue connecting", 1, "yes");
		answer(tool, "Enter password", 1, USER);
		assertEquals(0, tool.waitFor());
		String logged = "";
		// rsyslogd may write late, so the file is reread for up to 50 × 100 ms until the second
		// message appears.
		for (int i = 0; i < 50 && !logged.contains(TAG + " it's down"); i++) {
			Thread.sleep(100);
			logged = new String(Files.readAllBytes(SYSLOG.toPath()), StandardCharsets.UTF_8);
		}
		// Each message must appear right after the user name and a colon, as the logger on the
		// node records it.
		assertTrue(logged.contains(USER + ": " + TAG + " disk error"));
		assertTrue(logged.contains(USER + ": " + TAG + " it's down"));
	}

	@Test
	public void aNodeThatRefusesTheLoginEndsTheRunWith14() throws Exception {
		Process tool = startTool(TestMonitorSyslogng.class, new Properties());
		answer(tool, "Enter uid", 1, USER);
		answer(tool, "continue connecting", 1, "yes");
		answer(tool, "Enter password", 1, "wrong");
		// Closing the child's input means it cannot sit waiting on the console for another answer,
		// so waitFor can return the exit status.
		tool.getOutputStream().close();
		assertEquals(14, tool.waitFor());
	}
}
