/*
 * Writes every job schedule registered on the manager to a timestamped CSV file, one row per
 * schedule. checkResult fetches the schedule list, createCheckResult copies the leading columns,
 * formats the timing with createSchedule, and adds the start and end times from the first history
 * row that getSessionList finds for the schedule's job ID and the optional start date. The rows
 * are sorted on column 0 and written in one file. Any failure while calling the manager logs an
 * error and exits with code 14.
 */
package jp.co.evnotec.hinemos.test.job;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Property;
import com.clustercontrol.bean.Schedule;
import com.clustercontrol.bean.ViewListInfo;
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
 *  スケジュールの結果出力
 */
public class CheckResultSchedule {

	private Date fromDate;
	private static Log log = LogFactory.getLog(CheckResultSchedule.class);
	private static final String action = "CheckResult";

	// コンストラクタ.
	public CheckResultSchedule(Date fromDate){
		this.fromDate = fromDate;
	}
    /**
     * スケジュールの結果を出力
     */
    public void checkResult(){
    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Job.Schedule.Start"));
    	
    	ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
    	
    	ArrayList<?> scheduleList = getScheduleList();
    	// getScheduleList exits on error, so null arises only if the manager itself returns null;
    	// then no rows are built and an empty row list is still passed to the writer.
    	if(scheduleList instanceof ArrayList<?>){
    		for(Iterator<?> it = scheduleList.iterator(); it.hasNext();){
    			// Each element must be an ArrayList whose column 0 can be cast to String for the
    			// log message.
    			ArrayList<?> scheduleData = (ArrayList<?>)it.next();

    			// Logに出力
				Object[] msgargs = {(String)scheduleData.get(0)};
				log.info(Messages.getMsg("TestTool.ScheduleID", msgargs));
				
    			list.add(createCheckResult(scheduleData));
    		}
        	Collections.sort(list, new StringListComparator(0));
    	}
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
    	// Written under the Check.Output.Dir setting as JOB_SCHEDULE_ followed by the current time
    	// as yyyyMMdd_HHmmss.
    	WriteCsvFile.writeCsvFile(Config.getConfig("Check.Output.Dir") + "/" + "JOB_SCHEDULE_" + sdf.format(new Date()) + ".csv", list);

    	log.info("[" + Messages.getMsg(action) + "] " + Messages.getMsg("TestTool.Job.Schedule.End"));
    }
    

    /** スケジュールデータからCSVファイルの1行を作成する。 */
    public ArrayList<String> createCheckResult(ArrayList<?> scheduleData){
    	ArrayList<String> record = new ArrayList<String>();
    	record.add(getStringValue(scheduleData, 0));	// スケジュールID
    	// Columns 0 to 3 are copied, with any value that is not a string or is out of range
    	// written as ""; source column 4 is not copied.
    	record.add(getStringValue(scheduleData, 1));
    	record.add(getStringValue(scheduleData, 2));
    	record.add(getStringValue(scheduleData, 3));
    	
    	// Source column 5 must hold a Schedule, which becomes the timing text in output column 5.
    	record.add(createSchedule((Schedule)scheduleData.get(5)));	// 実行タイミング
    	
		// 直近の実行(過去)データにより、日時を設定
		ViewListInfo viewListInfo = getSessionList(getStringValue(scheduleData, 2));
		if(viewListInfo.getList() instanceof ArrayList<?>){
			Iterator<?> it = viewListInfo.getList().iterator();
			if(it.hasNext()){
				ArrayList<?> list = (ArrayList<?>)it.next();
				String start_date = "";
				String end_date = "";
				// As in the job output, elements 9 and 11 of the first history row become the
				// start and end times only when they are Date objects.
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
		// The row has 5 columns without history and 7 with it.
		return record;
    }
    
    protected String createSchedule(Schedule schedule){
		SimpleDateFormat sdf = null;
		String week = "";
		String time = "";
		
    	// The schedule type selects the pattern. For example, type 2 with a 09:05 time gives
    	// "09:05", and type 4 gives the weekday name followed by " 09:05".
    	if(schedule.getType() == 0){
    		sdf = new SimpleDateFormat("MM/dd HH:mm");
			if(schedule.getDate() instanceof Date){
				time = sdf.format(schedule.getDate());
			}
		}
    	else if(schedule.getType() == 1){
    		// The localized label is wrapped in single quotes, so SimpleDateFormat prints it as
    		// literal text instead of reading its letters as pattern symbols.
    		sdf = new SimpleDateFormat("dd'" + com.clustercontrol.util.Messages.getString("monthday") + "' HH:mm");
			if(schedule.getDate() instanceof Date){
				time = sdf.format(schedule.getDate());
			}
    	}
    	else if(schedule.getType() == 2){
    		sdf = new SimpleDateFormat("HH:mm");
			if(schedule.getDate() instanceof Date){
				time = sdf.format(schedule.getDate());
			}
    	}
    	else if(schedule.getType() == 3){
    		sdf = new SimpleDateFormat("mm'" + com.clustercontrol.util.Messages.getString("minute") + "'");
			if(schedule.getDate() instanceof Date){
				time = sdf.format(schedule.getDate());
			}
    	}
    	else if(schedule.getType() == 4){	// 曜日指定
    		// The leading space separates the weekday name, which is prepended at the return.
    		sdf = new SimpleDateFormat(" HH:mm");
			if(schedule.getDate() instanceof Date){
				week = DayOfWeekConstant.typeToString(schedule.getDayOfWeek());
				time = sdf.format(schedule.getDate());
			}
    	}
    	// An unknown type or a null date returns "", and for type 4 the weekday is then left out
    	// too.
    	return week + time ;
    }

    /** 指定されたカラムの文字列値を取得する。文字列でなければ空文字。 */
    public String getStringValue(ArrayList<?> record, int junitIndex){
    	// The size check keeps a short record from throwing and returns "" instead.
    	if(record.size() > junitIndex && record.get(junitIndex) instanceof String){
    		return (String)record.get(junitIndex);
    	}
    	else{
    		return "";
    	}
    }

	/** セッション情報(ジョブ実行結果情報)の取得 */
    protected ViewListInfo getSessionList(String jobId){
		JobController wrapper = EjbConnectionManager.getConnectionManager().getJobController();

		ViewListInfo bean = null;
		try {
			Date requestDate = null;
			Property condition = wrapper.getHistoryFilterProperty(Locale.getDefault());
			// Callers in this class always pass a non-null string, so the jobId filter is always
			// set.
			if(jobId instanceof String){
				((Property)PropertyUtil.getProperty(condition, "jobId").get(0)).setValue(jobId);
			}
			if(fromDate instanceof Date){
				((Property)PropertyUtil.getProperty(condition, "startFromDate").get(0)).setValue(fromDate);
			}
			
			// As in the job output, a non-integer history.job.max.list or any manager error ends
			// the run with code 14.
			bean = wrapper.getHistoryList(condition,
					Integer.parseInt((Config.getConfig("history.job.max.list"))));
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
            System.exit(14);
		}

		return bean;
	}
    
	/** スケジュール情報を取得する。 */
	protected ArrayList<?> getScheduleList() {
		JobController wrapper = EjbConnectionManager.getConnectionManager().getJobController();

		ArrayList<?> scheduleList = null;
		try {
			// A failure here exits with code 14, before checkResult iterates the list.
			scheduleList = wrapper.getScheduleList();
		} catch (Exception e) {
			log.error(Messages.getMsg("TestTool.ConnectManagerFailed"), e);
            System.exit(14);
		}

		return scheduleList;
	}

}
