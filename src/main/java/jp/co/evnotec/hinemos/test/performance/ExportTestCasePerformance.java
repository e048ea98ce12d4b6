/*
 * Builds the expected-value template for performance collection using the same traversal as
 * CheckResultPerformance. Each collection setting is resolved to a node list, and one row is added
 * per node and collected item, so a scope of three nodes with two items gives six rows. Rows are
 * sorted like the check output and written under Testcase.Output.Dir instead of Check.Output.Dir.
 * A failure anywhere in the traversal exits with status 14 and writes no file.
 */
package jp.co.evnotec.hinemos.test.performance;

import com.clustercontrol.performance.bean.CollectorItemInfo;
import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.session.CollectorController;
import com.clustercontrol.repository.ejb.session.RepositoryController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.co.evnotec.hinemos.export.conf.performance.CollectorItemCodeFactory;
import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 性能管理のテストケース（期待値の雛形）を出力する。<BR>
 * 収集設定・ノード・収集項目ごとに、CheckResultPerformanceと同じ列（収集ID、ノード、収集項目名、
 * 収集日時）の行をPERFORMANCE_日時.csvに出力する。収集日時の列は空欄とする。
 */
public class ExportTestCasePerformance {
	private static Log log = LogFactory.getLog(ExportTestCasePerformance.class);

	/**
	 * テストケースを出力する。
	 */
	public void exportTestCase() {
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("Performance.Start", new String[]{""}));
		ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		// As in the checker, a null controller only fails at its first use inside the try, which
		// leads to exit status 14.
		CollectorController controller = EjbConnectionManager.getConnectionManager().getCollectorController();
		RepositoryController repository = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			for (Object row : controller.getCollectionList()) {
				// Index 2 of each raw collection-list row is read as the collector ID, matching
				// CheckResultPerformance.
				String collectorId = (String) ((ArrayList) row).get(2);
				log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("CollectorID", new Object[]{collectorId}));
				CollectorProperty property = controller.getCollectorProperty(collectorId);
				String facilityId = property.getCollectorData().getFacilityID();
				ArrayList<String> nodes = new ArrayList<String>();
				if (repository.isNode(facilityId)) {
					nodes.add(facilityId);
				} else {
					// The facility is not a node, so it is expanded to its execution target IDs;
					// an empty expansion adds no rows for this collector.
					nodes.addAll(repository.getExecTargetFacilityIdList(facilityId));
				}
				for (String node : nodes) {
					for (CollectorItemInfo item : property.getItemList()) {
						ArrayList<String> line = new ArrayList<String>();
						line.add(collectorId);
						line.add(node);
						line.add(CollectorItemCodeFactory.getFullItemName(item));
						line.add("");
						lines.add(line);
					}
				}
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		// Two stable sorts, first on column 1 and then on column 0, group rows by collector ID
		// while keeping node order inside each group.
		Collections.sort(lines, new StringListComparator(1));
		Collections.sort(lines, new StringListComparator(0));
		// The timestamp is taken after the traversal, at write time, whereas the checker takes it
		// before collecting.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir") + "/PERFORMANCE_" + sdf.format(new Date()) + ".csv", lines);
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("Performance.End", new String[]{""}));
	}
}
