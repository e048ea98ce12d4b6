/*
 * Clears all jobs by registering a replacement tree that holds only a root item and one child
 * item. The child is named with the client's localized "job" message. If registerJob throws, the
 * failure is logged and the process exits with code 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.job;

import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.ejb.session.JobController;

import java.util.Locale;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ジョブ削除クラス。
 */
public class DeleteJob {

	/** ログ出力クラス */
	private static Log log = LogFactory.getLog(DeleteJob.class);

	/**
	 * ジョブを全て削除する。<BR>
	 * ジョブはツリー全体で登録するため、ジョブユニットを持たないツリー（ImportJobが作成するものと同じ
	 * 最上位の2階層）を登録する。処理に失敗したときは、終了コード14で終了する。
	 */
	public void delete() {
		log.info(Messages.getMsg("Job.Start", new String[]{Messages.getMsg("ImportTool.Delete")}));

		// The root uses empty strings and -1, as written here.
		JobTreeItem top = new JobTreeItem(null, new JobInfo("", "", -1));
		// This child is built with top as its parent and is never stored in a variable, so it
		// reaches the manager only through top. Its name follows the JVM default locale.
		new JobTreeItem(top, new JobInfo("", com.clustercontrol.util.Messages.getString("job", Locale.getDefault()), -1));

		JobController controller = EjbConnectionManager.getConnectionManager().getJobController();
		try {
			// A single call sends the whole tree, so there is no per-job loop.
			controller.registerJob(top);
		} catch (Exception e) {
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}

		log.info(Messages.getMsg("Job.End", new String[]{Messages.getMsg("ImportTool.Delete")}));
	}
}
