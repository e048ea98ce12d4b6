/*
 * Walks every performance collection setting on the manager, resolves each to its target nodes,
 * and runs one CheckRecordData per node. Each CheckRecordData writes a per-node file and returns
 * summary rows; all rows are then sorted and written to one PERFORMANCE_ summary CSV. One
 * timestamp taken at the start names every file of the run. Any exception inside the loop ends the
 * process with status 14 before the summary is written.
 */
package jp.co.evnotec.hinemos.test.performance;

import com.clustercontrol.performance.bean.CollectorProperty;
import com.clustercontrol.performance.ejb.session.CollectorController;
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
 * 性能管理の試験結果を出力する。<BR>
 * 収集設定ごと・ノードごとに収集値をCheckRecordDataで確認し（performance.csv.writeがtrueの場合は
 * 収集値をPERFORMANCE_収集ID_ノード_日時.csvにも出力）、収集項目ごとの最新の収集日時（なければNG）を
 * PERFORMANCE_日時.csvに出力する。
 */
public class CheckResultPerformance {
	/**
	 * The period is handed to each CheckRecordData; the class does not use it in any other way.
	 */
	private Date fromDate;
	private Date toDate;
	private static Log log = LogFactory.getLog(CheckResultPerformance.class);

	public CheckResultPerformance(Date fromDate, Date toDate) {
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	/**
	 * 性能管理の試験結果を出力する。
	 */
	public void checkResult() {
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("Performance.Start", new String[]{""}));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Taken once, so the per-node files and the summary of one run share the same
		// yyyyMMdd_HHmmss suffix.
		String timestamp = sdf.format(new Date());
		ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		// Both controllers are fetched outside the try. A null from a failed connection only fails
		// at its first use inside the try, where the catch turns it into exit status 14.
		CollectorController controller = EjbConnectionManager.getConnectionManager().getCollectorController();
		RepositoryController repository = EjbConnectionManager.getConnectionManager().getRepositoryController();
		try {
			for (Object row : controller.getCollectionList()) {
				// Each collection-list row is a raw ArrayList whose third element, index 2, is
				// read as the collector ID.
				String collectorId = (String) ((ArrayList) row).get(2);
				log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("CollectorID", new Object[]{collectorId}));
				CollectorProperty property = controller.getCollectorProperty(collectorId);
				String facilityId = property.getCollectorData().getFacilityID();
				ArrayList<String> nodes = new ArrayList<String>();
				// A facility that is a node is checked alone. Otherwise it is expanded to the IDs
				// from getExecTargetFacilityIdList; for example, a scope of three nodes gives
				// three CheckRecordData passes and three per-node files.
				if (repository.isNode(facilityId)) {
					nodes.add(facilityId);
				} else {
					nodes.addAll(repository.getExecTargetFacilityIdList(facilityId));
				}
				for (String node : nodes) {
					CheckRecordData data = new CheckRecordData(property, node, fromDate, toDate);
					data.write(Config.getConfig("Check.Output.Dir") + "/PERFORMANCE_" + collectorId + "_" + node + "_"
							+ timestamp + ".csv");
					lines.addAll(data.check());
				}
			}
		} catch (Exception e) {
			log.error("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			System.exit(14);
		}
		// Collections.sort is stable, so sorting on column 1 and then on column 0 orders rows by
		// column 0 and keeps column-1 order within it. For example, (B,n1),(A,n2),(A,n1) becomes
		// (B,n1),(A,n1),(A,n2) and then (A,n1),(A,n2),(B,n1).
		Collections.sort(lines, new StringListComparator(1));
		Collections.sort(lines, new StringListComparator(0));
		WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/PERFORMANCE_" + timestamp + ".csv", lines);
		log.info("[" + Messages.getMsg("CheckResult") + "] " + Messages.getMsg("Performance.End", new String[]{""}));
	}
}
