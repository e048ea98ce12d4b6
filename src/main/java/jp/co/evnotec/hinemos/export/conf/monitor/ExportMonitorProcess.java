/*
 * Exports each process monitor setting to PROCESS.csv. exportProcess fetches the monitors through
 * getProcessList, builds one row per monitor with the inherited createCsvFormat, sorts the rows
 * and writes the file under Export.Dir. A timestamp is added to the file name when file.timestamp
 * is on. createMonitorInfo overrides the base hook with two process columns, the command and its
 * parameter. A failed fetch from the manager ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.process.bean.ProcessCheckInfo;
import com.clustercontrol.process.ejb.session.MonitorProcessController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import jp.co.evnotec.hinemos.util.Config;
import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMonitorProcess extends ExportMonitorNumeric{
	
	private static Log log = LogFactory.getLog(ExportMonitorProcess.class);

	public ExportMonitorProcess(){
		super(2);
	}
	
	public void exportProcess() {
		log.info(Messages.getMsg("Process.Start", new String[]{
				Messages.getMsg("ExportTool.Export")}));
		/** DBデータを読み込む */
		ArrayList csvManys = new ArrayList();
		ArrayList monitorDataList = this.getProcessList();
		// A null list fails instanceof, so no rows are built and writeCsvFile receives an empty
		// list.
		if (monitorDataList instanceof ArrayList) {
			Iterator i = monitorDataList.iterator();
			while (i.hasNext()) {
				MonitorInfo m_data = (MonitorInfo) i.next();
				Object[] args = { m_data.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				csvManys.add(createCsvFormat(m_data));
			}
			// The rows are sorted once, after all of them exist, keyed on list index 0 by
			// StringListComparator.
			Collections.sort(csvManys, new StringListComparator(0));
		}
		/** PROCESS.csvファイルに出力　*/
		String tm = "";
		// The comparison ignores case, so "On" also adds a suffix of the form _yyyyMMdd_HHmmss
		// before .csv.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			tm = "_" + format.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/PROCESS"+tm+".csv",csvManys);

		log.info(Messages.getMsg("Process.End", new String[]{
				Messages.getMsg("ExportTool.Export")}));
	}

	/* (非 Javadoc)
	 * @see jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitor#createMonitorInfo(com.clustercontrol.monitor.run.bean.MonitorInfo)
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo monitor){
		ArrayList<String> list = new ArrayList<String>();
		
		ProcessCheckInfo process = monitor.getProcessCheckInfo();
		// Missing process check info is replaced by a new ProcessCheckInfo, so the row keeps both
		// columns.
		if(process == null){
			process = new ProcessCheckInfo();
		}
		// コマンド
		if(process.getCommand() != null){
			// A null command or parameter becomes an empty cell rather than the text null.
			list.add(process.getCommand());
		}else{
			list.add("");
		}
		// パラメータ
		if(process.getParam() != null){
			list.add(process.getParam());
		}else{
			list.add("");
		}
		
		return list;
	}

	protected ArrayList getProcessList() {
		MonitorProcessController controller = EjbConnectionManager.getConnectionManager().getMonitorProcessController();
		ArrayList arrayList = null;
		try{
			// On any exception the error is logged and System.exit(14) runs, so a failed fetch
			// never returns to exportProcess.
			arrayList = controller.getProcessList();
		}catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return arrayList;
	}
	
}
