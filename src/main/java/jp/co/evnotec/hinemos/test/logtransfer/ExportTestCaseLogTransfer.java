/*
 * Builds a test-case CSV for log transfer settings: each setting from the manager is expanded to
 * its target nodes, and one row per node holds the transfer ID, node, first file path and four
 * expected-event cells. Rows are sorted and written to a time-stamped file in the configured test
 * case directory. Any manager failure exits with code 14 before anything is written.
 */
package jp.co.evnotec.hinemos.test.logtransfer;

import com.clustercontrol.logtransfer.bean.LogTransferFileInfo;
import com.clustercontrol.logtransfer.bean.LogTransferInfo;
import com.clustercontrol.logtransfer.ejb.session.LogTransferController;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ログ転送のテストケース（期待値の雛形）を出力する。<BR>
 * CheckResultLogTransferと同じ列（転送ID、ノード、ファイルパス、重要度ごとのイベント4列）の行を
 * LOGTRANSFER_日時.csvに出力する。無効な設定のイベント列は「-」、有効な設定は空欄とする。
 */
public class ExportTestCaseLogTransfer {
	private static Log log = LogFactory.getLog(ExportTestCaseLogTransfer.class);

	/**
	 * テストケースを出力する。
	 */
	public void exportTestCase() {
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.LogTransfer.Start"));
		ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		LogTransferController controller = EjbConnectionManager.getConnectionManager().getLogTransferController();
		RepositoryController repository = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			for (Object row : controller.getLogTransferList()) {
				// Each list row is itself a list whose element 0 is the transfer ID; the full
				// setting is then fetched by that ID.
				String transferId = (String) ((ArrayList) row).get(0);
				log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.TransferID", new Object[]{transferId}));
				LogTransferInfo info = controller.getLogTransfer(transferId);
				ArrayList<String> nodes = new ArrayList<String>();
				// A node facility yields one row; a scope is replaced by its execution target node
				// IDs.
				if (repository.isNode(info.getFacilityId())) {
					nodes.add(info.getFacilityId());
				} else {
					nodes.addAll(repository.getExecTargetFacilityIdList(info.getFacilityId()));
				}
				for (String node : nodes) {
					// A setting without file entries produces no rows; only the first file entry
					// is used.
					if (info.getFileInfo().isEmpty()) {
						continue;
					}
					LogTransferFileInfo file = (LogTransferFileInfo) info.getFileInfo().get(0);
					// If the setting or its file has valid value 0, all four columns get "-";
					// otherwise they are left empty to be filled in.
					String expected = (info.getValid() == 0 || file.getValid() == 0) ? "-" : "";
					ArrayList<String> line = new ArrayList<String>();
					line.add(transferId);
					line.add(node);
					line.add(file.getFilePath());
					for (int i = 0; i < 4; i++) {
						line.add(expected);
					}
					lines.add(line);
				}
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		// Collections.sort is stable, so sorting on key 1 and then on key 0 leaves rows ordered by
		// key 0 with ties kept in key-1 order.
		Collections.sort(lines, new StringListComparator(1));
		Collections.sort(lines, new StringListComparator(0));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir") + "/LOGTRANSFER_" + sdf.format(new Date()) + ".csv", lines);
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.LogTransfer.End"));
	}
}
