/*
 * Writes the job definitions registered on the manager, together with the times of their execution
 * history, to a timestamped CSV file. checkResult fetches the whole job tree, getJobData walks it
 * depth-first and turns each job node into one row with createCsvFormat, and each row asks
 * getSessionList for history filtered by that job's ID and the optional start date. The rows are
 * then sorted and written in one file. Any failure while calling the manager logs an error and
 * exits the process with code 14, so the fetch methods never return after a failure.
 */
package jp.co.evnotec.hinemos.test.job;

import com.clustercontrol.bean.JobConstant;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.ViewListInfo;
import com.clustercontrol.jobmanagement.bean.JobInfo;
import com.clustercontrol.jobmanagement.bean.JobTreeItem;
import com.clustercontrol.jobmanagement.ejb.session.JobController;
import com.clustercontrol.util.PropertyUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  ジョブの実行結果出力
 */
public class CheckResultJob {

	/**
	 * Lower bound for the history search; when null, the startFromDate filter keeps its default
	 * value.
	 */
	private Date fromDate;
	private static Log log = LogFactory.getLog(CheckResultJob.class);
	private static final String action = "CheckResult";

	// コンストラクタ.
	public CheckResultJob(Date fromDate){
		this.fromDate = fromDate;
	}
    /**
     * ジョブの結果を出力
     */
    public void checkResult(){
    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Job.Start"));
    	
    	JobTreeItem jobTree = getJobTree();
    	ArrayList<ArrayList<String>> csvList = new ArrayList<ArrayList<String>>() ;
    	getJobData(jobTree, csvList);
    	
    	// Rows are sorted with StringListComparator set to column 0, which holds the job ID.
    	Collections.sort(csvList, new StringListComparator(0));
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
    	// The file name is JOB_ followed by the current time as yyyyMMdd_HHmmss, placed under the
    	// Testcase.Output.Dir setting.
    	WriteCsvFile.writeCsvFile(Config.getConfig("Testcase.Output.Dir") + "/" + "JOB_" + sdf.format(new Date()) + ".csv", csvList);

    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Job.End"));
    }
    
    /** ジョブデータ(ジョブツリー情報) */
    public void getJobData(JobTreeItem item, ArrayList<ArrayList<String>> csvList){
    	// A node that holds no JobInfo, or whose ID is null or empty, produces no row, but its
    	// children are still visited below.
    	if(item.getData() instanceof JobInfo){
    		JobInfo info = (JobInfo)item.getData();
    		if(info.getId() != null && info.getId().compareTo("") != 0 ){
				// Logに出力
				Object[] msgargs = {info.getId()};
				log.info(Messages.getMsg("TestTool.JobID", msgargs));

    			ArrayList<String> record = createCsvFormat(info);
    			String path = "";
    			// The parent-ID column stays empty when there is no parent, when the parent holds
    			// no JobInfo, or when its ID is null or empty.
    			if(item.getParent() != null){
    				if(item.getParent().getData() instanceof JobInfo){
    					JobInfo parentData = (JobInfo)item.getParent().getData();
    					if(parentData.getId() != null && parentData.getId().compareTo("") != 0 ){
    						path = parentData.getId();
    					}
    				}
    			}
    			// With history the row becomes ID, name, type, start, parent, end and three empty
    			// columns (9 columns); without history it becomes ID, name, type, empty, parent
    			// and two empty columns (7 columns).
    			record.add(4, path);	// 5カラム目に親ジョブIDを設定.
    			csvList.add(record);
    		}
    	}
    	
        // Children are visited after the node's own row is added, so a parent's row always comes
        // before its descendants' rows before sorting.
        JobTreeItem child[] = (JobTreeItem[]) item.getChildren();
        for (int i = 0; i < child.length; i++) {
            getJobData(child[i], csvList);
        }
    }
    
    /** ジョブデータからCSVファイルの1行を作成する。 */
    public ArrayList<String> createCsvFormat(JobInfo info){
    	ArrayList<String> record = new ArrayList<String>();
    	record.add(info.getId());
    	record.add(info.getName());
    	record.add(JobConstant.typeToString(info.getType()));
    	
		// 直近の実行(過去)データにより、日時を設定
		ViewListInfo viewListInfo = getSessionList(info.getId());
		// Only the first history row that the manager returns is used; when the list is null or
		// empty, no time columns are added.
		if(viewListInfo.getList() instanceof ArrayList<?>){
			Iterator<?> it = viewListInfo.getList().iterator();
			if(it.hasNext()){
				ArrayList<?> list = (ArrayList<?>)it.next();
				String start_date = "";
				String end_date = "";
				// Elements 9 and 11 are taken as the start and end times only when they are Date
				// objects, and are formatted in the default-locale date-time style; otherwise each
				// becomes an empty string.
				if(list.get(9) instanceof Date){
					Date date = (Date)list.get(9);
					start_date = DateFormat.getDateTimeInstance().format(date);
				}
				if(list.get(11) instanceof Date){
					Date date = (Date)list.get(11);
					end_date = DateFormat.getDateTimeInstance().format(date);
				}
				record.add(start_date);
				record.add(end_date);
			}
		}
		// Three empty columns are always appended, after the time columns if there are any.
		record.add("");
    	record.add("");
    	record.add("");
		return record;
    }

	/** セッション情報(ジョブ実行結果情報)の取得 */
    protected ViewListInfo getSessionList(String jobId){
		JobController wrapper = EjbConnectionManager.getConnectionManager().getJobController();

		ViewListInfo bean = null;
		try {
			Date requestDate = null;
			// The filter is the manager's history filter for the default locale, with its jobId
			// and startFromDate entries overwritten.
			Property condition = wrapper.getHistoryFilterProperty(Locale.getDefault());
			if(jobId instanceof String){
				((Property)PropertyUtil.getProperty(condition, "jobId").get(0)).setValue(jobId);
			}
			if(fromDate instanceof Date){
				((Property)PropertyUtil.getProperty(condition, "startFromDate").get(0)).setValue(fromDate);
			}
			
			// The row limit is read from history.job.max.list on every call; a value that is not
			// an integer throws NumberFormatException, which the catch below turns into exit code
			// 14.
			bean = wrapper.getHistoryList(condition,
					Integer.parseInt((Config.getConfig("history.job.max.list"))));
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
            System.exit(14);
		}

		return bean;
	}
    
	/** ジョブツリー情報を取得する。 */
    protected JobTreeItem getJobTree() {
		JobController wrapper = EjbConnectionManager.getConnectionManager().getJobController();

		JobTreeItem jobTree = null;
		try {
			// A failure here exits with code 14, so checkResult never walks a null tree.
			jobTree = wrapper.getJobTree(true, Locale.getDefault());
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
            System.exit(14);
		}

		return jobTree;
	}

}
