/*
 * Checks that ChangeOnOff in access mode loads ACCESS.csv so that a later export writes the same
 * lines back. Giving it two modes must end it with status 11.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.access.ExportAccess;
import jp.co.evnotec.hinemos.importtool.ChangeOnOff;

import org.junit.Test;

/** ChangeOnOff (the 003 import command), started from its main in a child JVM. */
public class ChangeOnOffTest extends ToolTest {

	@Test
	public void aModeImportsItsCsv() throws Exception {
		// One user row whose three leading fields are followed by 49 tab-joined No columns.
		writeCsv("ACCESS.csv", row("dave", "Dave", "operator", String.join("\t", java.util.Collections.nCopies(49, "No"))));

		assertEquals(0, runTool(ChangeOnOff.class, CSV_DIR, EXPORT_DIR, "access"));

		File out = exported("ACCESS.csv");
		new ExportAccess().exportAccess();
		assertEquals(csvLines("ACCESS.csv"), lines(out));
	}

	@Test
	public void twoModesAreRejected() throws Exception {
		assertEquals(11, runTool(ChangeOnOff.class, CSV_DIR, EXPORT_DIR, "access", "node"));
	}
}
