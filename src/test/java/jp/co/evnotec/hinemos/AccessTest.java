/*
 * Round-trips users through ImportAccess and ExportAccess, and checks that a repeated user ID
 * makes the import exit with status 20.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;

import jp.co.evnotec.hinemos.export.conf.access.ExportAccess;
import jp.co.evnotec.hinemos.importtool.conf.access.ImportAccess;

import org.junit.Test;

/** ImportConf access and ExportConf access, through the classes they call. */
public class AccessTest extends ToolTest {

	private static String user(String uid, String name, String flag) {
		// The 49 tab-joined copies of flag fill the remaining columns with one value, so each user
		// needs only one Yes or No.
		return row(uid, name, "about " + uid, String.join("\t", Collections.nCopies(49, flag)));
	}

	@Test
	public void usersGoInAndComeBackOut() throws Exception {
		writeCsv("ACCESS.csv", user("alice", "Alice", "Yes"), user("bob", "Bob", "No"));
		File out = exported("ACCESS.csv");
		new ImportAccess().importAccess();
		new ExportAccess().exportAccess();
		// Only the first two exported lines are compared, and in written order, so any lines after
		// them do not affect the result.
		assertEquals(csvLines("ACCESS.csv"), lines(out).subList(0, 2));
	}

	@Test
	public void aUserTwiceInTheFileIsADuplicate() throws Exception {
		writeCsv("ACCESS.csv", user("carol", "Carol", "Yes"), user("carol", "Carol again", "No"));
		assertEquals(20, exitStatus(() -> new ImportAccess().importAccess()));
	}
}
