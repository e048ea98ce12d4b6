/*
 * Runs JMXTool in a child process on one or two platform MBeans, lets it poll for a while, then
 * types a line and quit on its standard input. Output files are named from each MBean's file name
 * and today's date, for example mbean1_ followed by yyyyMMdd and .csv. An MBean name that does not
 * exist must still give exit status 0 and create no file.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import jp.co.evnotec.hinemos.jmx.JMXTool;

import org.junit.Test;

/** JMXTool, started from its main in a child JVM and ended with a typed quit. */
public class JmxTest extends ToolTest {

	/** Runs JMXTool on the MBeans for a few intervals, types another line and quit, and returns its exit status. */
	private static int poll(File dir, String... mbeans) throws Exception {
		// Clears files from an earlier run so the exists and contents checks see only this run's
		// output.
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		Properties settings = new Properties();
		settings.setProperty("JMX.Dir", dir.getPath());
		settings.setProperty("Interval", "300");
		for (int i = 0; i < mbeans.length; i++) {
			// Keys are numbered from 1, so the MBean at index i writes to file name mbean(i+1),
			// which output(dir, n) rebuilds.
			settings.setProperty("MBean.Name." + (i + 1), mbeans[i]);
			settings.setProperty("MBean.FileName." + (i + 1), "mbean" + (i + 1));
		}
		Process tool = startTool(JMXTool.class, settings);
		// Waits 2.5 seconds so that several polls can happen before the input is sent.
		Thread.sleep(2500);
		try (OutputStream in = tool.getOutputStream()) {
			in.write("status\nquit\n".getBytes(StandardCharsets.UTF_8));
		}
		try {
			assertTrue(tool.waitFor(30, TimeUnit.SECONDS));
		} finally {
			// Runs even when the wait times out, so a stuck child does not outlive the test.
			tool.destroyForcibly();
		}
		return tool.exitValue();
	}

	private static File output(File dir, int n) {
		return new File(dir, "mbean" + n + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
	}

	@Test
	public void attributesOfBothMBeansAreWrittenUntilQuit() throws Exception {
		File dir = new File("target/it/jmx");
		assertEquals(0, poll(dir, "java.lang:type=Memory", "java.lang:type=Threading"));

		List<String> memory = lines(output(dir, 1));
		List<String> threading = lines(output(dir, 2));
		assertTrue(memory.size() >= 2);
		assertTrue(memory.get(0), memory.get(0).contains("\tHeapMemoryUsage\t"));
		assertTrue(threading.get(0), threading.get(0).contains("\tThreadCount\t"));
	}

	@Test
	public void anMBeanThatDoesNotExistWritesNothing() throws Exception {
		File dir = new File("target/it/jmx-missing");
		assertEquals(0, poll(dir, "java.lang:type=NoSuchThing"));
		assertFalse(output(dir, 1).exists());
	}
}
