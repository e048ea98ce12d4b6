package jp.co.evnotec.hinemos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import jp.co.evnotec.hinemos.importtool.conf.notify.ImportNotify;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNode;
import jp.co.evnotec.hinemos.util.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.ManagerStandIn;

/** Base of the tool tests: a fresh manager stand-in for each class, and the CSV folders. */
public abstract class ToolTest {
	/**
	 * The tools' Import.Dir and Export.Dir are set per run in runTool, so these are only the
	 * folders the tests usually pass.
	 */
	protected static final File CSV_DIR = new File("target/it/csv");
	protected static final File EXPORT_DIR = new File("target/it/export");

	private static ManagerStandIn standIn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Drops any login left by an earlier test class before its manager goes away, so the next
		// call signs in to the new one.
		LoginManager.getContextManager().logout();
		standIn = ManagerStandIn.start();
		CSV_DIR.mkdirs();
		EXPORT_DIR.mkdirs();
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		// The finally stops the manager even when logout throws.
		try {
			LoginManager.getContextManager().logout();
		} finally {
			standIn.stop();
		}
	}

	/** Stops the stand-in and starts a fresh, empty one (with the history of the file, if one is given). */
	protected static void restartStandIn(File... history) throws Exception {
		// Goes through stopStandIn, so the login is dropped too; only the first history file is
		// used and any more are ignored.
		stopStandIn();
		standIn = ManagerStandIn.start(history.length > 0 ? history[0] : null);
	}

	/**
	 * Runs a tool's main in a child JVM (the tools end with System.exit), with Import.Dir and
	 * Export.Dir pointed at the folders given, and returns its exit status.
	 */
	protected static int runTool(Class<?> tool, File importDir, File exportDir, String... args) throws Exception {
		Properties config = new Properties();
		config.setProperty("Import.Dir", importDir.getPath());
		config.setProperty("Export.Dir", exportDir.getPath());
		return startTool(tool, config, args).waitFor();
	}

	/**
	 * Starts a tool's main in a child JVM whose settings are the test settings with the ones given
	 * put over them; its output goes to target/it/TOOL.log.
	 */
	protected static Process startTool(Class<?> tool, Properties settings, String... args) throws Exception {
		File confDir = new File("target/it/conf");
		confDir.mkdirs();
		Properties config = new Properties();
		try (InputStream in = ToolTest.class.getResourceAsStream("/config.properties")) {
			// /config.properties must be on the test classpath: a null stream makes load throw a
			// NullPointerException.
			config.load(in);
		}
		// Copied after the load, so a key given in settings wins over the same key from the test
		// settings.
		config.putAll(settings);
		try (OutputStream out = new FileOutputStream(new File(confDir, "config.properties"))) {
			config.store(out, "child JVM settings");
		}
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				confDir.getPath() + File.pathSeparator + System.getProperty("java.class.path"), tool.getName()));
		command.addAll(Arrays.asList(args));
		// Writing to a file means no one has to drain the child's output; each run truncates the
		// log of the last run of the same tool.
		return new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File("target/it/" + tool.getSimpleName() + ".log")).start();
	}

	/** The six notification columns of a monitor, naming EV1 as its event notification. */
	protected static final String NOTIFY = row("EV1", "", "", "", "", "");

	/** A node (mon1) and an event notification (EV1) for the monitors to name. */
	protected static void nodeAndNotification() throws Exception {
		writeCsv("NODE.csv", row("mon1", "Monitored", "", "LINUX", "", "", "Yes", "161", "public", "2c", "5000", "3",
				"", "", "", "5988", "http", "5000", "3", "No", "0", "4", "127.0.0.1", "", "mon1", "mon1", "", "", "",
				"", "", "", "0"));
		writeCsv("NOTIFY_EVENT.csv", row("EV1", "event", "1", "Always", "", "Valid", "Valid", "Unconfirmed", "Valid",
				"Unconfirmed", "Valid", "Unconfirmed", "Valid", "Unconfirmed"));
		// Each kind gets an empty file, so no rows an earlier test wrote are read back.
		for (String kind : new String[] { "STATUS", "MAIL", "JOB", "LOG_ESCALATE", "COMMAND" }) {
			writeCsv("NOTIFY_" + kind + ".csv");
		}
		new ImportNode().importNode();
		new ImportNotify().importNotify();
	}

	/** Writes rows (cells joined by tabs) to CSV_DIR/name. */
	protected static void writeCsv(String name, String... rows) throws IOException {
		// No rows give an empty file; otherwise every row ends in "\n", e.g. rows "a" and "b" give
		// "a\nb\n". An existing file is overwritten.
		Files.write(new File(CSV_DIR, name).toPath(), (rows.length == 0 ? "" : String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Removes an earlier export, since the tools append to their files. */
	protected static File exported(String name) {
		File file = new File(EXPORT_DIR, name);
		// A false result, as when no file exists yet, is ignored.
		file.delete();
		return file;
	}

	protected static List<String> lines(File file) throws IOException {
		return new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
	}

	protected static List<String> csvLines(String name) throws IOException {
		return lines(new File(CSV_DIR, name));
	}

	/** Runs the code and returns the status it passes to System.exit, or -1 when it returns. */
	protected static int exitStatus(Runnable code) {
		SecurityManager before = System.getSecurityManager();
		// The empty checkPermission lets everything else through, including putting the old
		// manager back in the finally. This needs a JVM that still allows setting a security
		// manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			// ExitTrapped is a SecurityException, so code that catches it or RuntimeException
			// swallows the exit, and -1 is returned.
			code.run();
			return -1;
		} catch (ExitTrapped e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/**
	 * Cells are not escaped: a tab or newline inside a cell shifts the columns. row("a", "", "b")
	 * gives "a\t\tb".
	 */
	protected static String row(String... cells) {
		return String.join("\t", Arrays.asList(cells));
	}

	private static class ExitTrapped extends SecurityException {
		private static final long serialVersionUID = 1L;
		final int status;

		ExitTrapped(int status) {
			this.status = status;
			
		}
	}
}
