/*
 * Exports the job tree as a CSV test-case file. exportTestCase fetches the tree through
 * getJobTree, then walks it depth-first with getJobData. Each JobInfo node with a non-empty ID
 * becomes a row, built by createCsvFormat plus the parent's job ID. The rows are sorted on the job
 * ID column and written under the configured test-case output directory, in a file named with the
 * current time. A failed tree fetch ends the process before any file is written.
 */
package jp.co.evnotec.hinemos.test.job;

import com.clustercontrol.bean.JobConstant;
import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ジョブテストケース出力クラス
 *
 */
public class ExportTestCaseJob {

	// ログ
	private static Log log = LogFactory.getLog(ExportTestCaseJob.class);

	/**
	 * ジョブテストケースを出力します。
	 */
	public void exportTestCase() {
		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.Job.Start"));

		JobTreeItem topJobTreeItem = null;

		// ジョブマップ情報を取得
		topJobTreeItem = getJobTree();

		// ジョブ情報を取得
		ArrayList<ArrayList<String>> csvData = new ArrayList<ArrayList<String>>();
		// Rows are appended in tree order; the sort on column 0 then makes the file order follow
		// the job ID instead.
		this.getJobData(topJobTreeItem, csvData);
		Collections.sort(csvData, new StringListComparator(0));

		// タイムスタンプ付与
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		// ファイルへの出力
		WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir") + "/JOB_" + sdf.format(new Date()) + ".csv", csvData);

		log.info("[" + Messages.getMsg("ExportTestCase") + "] " + Messages.getMsg("TestTool.Job.End"));
	}

	/**
	 * ジョブ情報を取得します。
	 * @param jobTreeItem ジョブツリー情報
	 * @param csvData CSV書込データ
	 */
	public void getJobData(JobTreeItem jobTreeItem, ArrayList<ArrayList<String>> csvData) {
		// ツリーのアイテムを１件読み込む。
		if (jobTreeItem.getData() instanceof JobInfo) {
			JobInfo jobInfo = jobTreeItem.getData();
			// A node with a null or empty ID gets no row, but its children are still visited by
			// the loop below.
			if (jobInfo.getId() != null && jobInfo.getId().compareTo("") != 0) {
				Object[] msgParam = {jobInfo.getId()};
				log.info(Messages.getMsg("TestTool.JobID", msgParam));

				// createCsvFormat gives six cells (ID, name, type text, three blanks). Inserting
				// the parent ID at index 4 pushes the last two blanks right, e.g. [J1, Name, type,
				// "", PARENT, "", ""], seven cells in all.
				ArrayList<String> data = this.createCsvFormat(jobInfo);
				String jobId =  "";
				// The parent column stays empty when the parent holds no JobInfo or its ID is null
				// or empty.
				if (jobTreeItem.getParent() != null
						&& jobTreeItem.getParent().getData() instanceof JobInfo) {
					JobInfo parentJobInfo = jobTreeItem.getParent().getData();
					if (parentJobInfo.getId() != null && parentJobInfo.getId().compareTo("") != 0) {
						jobId = parentJobInfo.getId();
					}
				}

				// 親ジョブIDを5列目に挿入
				data.add(4, jobId);
				csvData.add(data);
			}
		}

		// ツリーに子要素があれば１件呼び出す。
		for( JobTreeItem child : jobTreeItem.getChildren() ){
			this.getJobData(child, csvData);
		}
	}

	public ArrayList<String> createCsvFormat(JobInfo jobInfo) {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add(jobInfo.getId());
		ret.add(jobInfo.getName());
		ret.add(JobConstant.typeToString(jobInfo.getType()));
		ret.add("");
		ret.add("");
		ret.add("");
		return ret;
	}

	/**
	 * ジョブツリー情報を取得します。
	 * 
	 * @return ジョブツリー情報
	 */
	protected JobTreeItem getJobTree() {
		JobController jobController = EjbConnectionManager.getConnectionManager().getJobController();

		JobTreeItem jobTreeItem = null;
		try {
			jobTreeItem = jobController.getJobTree(true, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
			// Exit status 14 ends the run here, so the null initial value is not returned after a
			// failed call.
			System.exit(14);
		}

		return jobTreeItem;
	}

}
