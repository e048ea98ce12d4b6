/*
 * Round-trips nodes, scopes and node-to-scope assignments through the import and export classes,
 * comparing each exported file line for line with its CSV. ImportScope and ImportNodeScope run
 * under exitStatus and must return normally, giving -1, rather than call System.exit. An
 * assignment naming a scope that no test writes must instead end with 14.
 */
package jp.co.evnotec.hinemos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import jp.co.evnotec.hinemos.export.conf.repository.ExportNode;
import jp.co.evnotec.hinemos.export.conf.repository.ExportNodeScope;
import jp.co.evnotec.hinemos.export.conf.repository.ExportScope;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNode;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportNodeScope;
import jp.co.evnotec.hinemos.importtool.conf.repository.ImportScope;

import org.junit.Test;

/** ImportConf node|scope and ExportConf node|scope, through the classes they call. */
public class RepositoryTest extends ToolTest {

	/**
	 * Builds one 39-cell node row that varies only in ID, address and the version cell; for
	 * example node1 yields "name of node1", "about node1" and "node1.example".
	 */
	private static String node(String id, String address, String version) {
		return row(id, "name of " + id, "about " + id, "LINUX", "", "", "Yes", "161", "public", version, "5000",
				"3", "", "root", "", "5988", "http", "5000", "3", "No", "0", "4", address, "", id + ".example",
				id, "Linux", "2.6", "", "UTF-8", "", "", "0", "", "", "", "", "", "");
	}

	@Test
	public void nodesAndScopesGoInAndComeBackOut() throws Exception {
		writeCsv("NODE.csv", node("node1", "127.0.0.1", "2c"), node("node2", "127.0.0.2", "1"));
		// LEAF's parent sorts before SUB's parent, so LEAF comes first unless parents are put first;
		// its lone quote must not swallow the rows after it.
		writeCsv("SCOPE.csv", row("LEAF", "Leaf scope", "19\" rack", "SUB"), row("SUB", "Sub scope", "inner", "WEB"),
				row("WEB", "Web servers", "outer", ""));
		// Each assignment row holds scope, node and node name: node2 goes under SUB and node1
		// under WEB.
		writeCsv("NODE_SCOPE.csv", row("SUB", "node2", "name of node2"), row("WEB", "node1", "name of node1"));
		File nodes = exported("NODE.csv");
		File scopes = exported("SCOPE.csv");
		File nodeScopes = exported("NODE_SCOPE.csv");

		new ImportNode().importNode();
		// -1 means importScope returned without System.exit; the export comparison below then
		// checks that all three scopes were stored.
		assertEquals(-1, exitStatus(() -> new ImportScope().importScope()));
		assertEquals(-1, exitStatus(() -> new ImportNodeScope().importNodeScope()));
		new ExportNode().exportNode();
		new ExportScope().exportScope();
		new ExportNodeScope().exportNodeScope();

		// Whole files are compared, not a prefix, because exported removed each file before the
		// run.
		assertEquals(csvLines("NODE.csv"), lines(nodes));
		assertEquals(csvLines("SCOPE.csv"), lines(scopes));
		assertEquals(csvLines("NODE_SCOPE.csv"), lines(nodeScopes));
	}

	@Test
	public void anAssignmentToAMissingScopeFails() throws Exception {
		writeCsv("NODE_SCOPE.csv", row("NOSUCH", "ghost", "no such node"));
		// 14 is the status passed to System.exit for scope NOSUCH, which no test in this class
		// imports.
		assertEquals(14, exitStatus(() -> new ImportNodeScope().importNodeScope()));
	}
}
