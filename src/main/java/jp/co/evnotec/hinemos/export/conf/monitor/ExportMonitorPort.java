/*
 * Exports each port monitor setting to a CSV file. exportPort fetches the monitors through
 * getPortList and turns each MonitorInfo into one row with the inherited createCsvFormat. It then
 * sorts the rows and writes PORT.csv under the Export.Dir directory, adding a timestamp to the
 * name when file.timestamp is on. createMonitorInfo overrides the base hook and supplies the
 * port-specific columns: protocol, port number, retry count, interval and timeout. A failure to
 * reach the manager ends the process with exit status 14.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.PortRunCountConstant;
import com.clustercontrol.bean.PortRunIntervalConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.port.bean.PortCheckInfo;
import com.clustercontrol.port.ejb.session.MonitorPortController;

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

public class ExportMonitorPort extends ExportMonitorNumeric{
	
	private static Log log = LogFactory.getLog(ExportMonitorPort.class);

	public ExportMonitorPort(){
		super(2);
	}
	
	public void exportPort() {
		log.info(Messages.getMsg("Port.Start", new String[]{
				Messages.getMsg("ExportTool.Export")}));
		/** DBデータを読み込む */
		ArrayList csvManys = new ArrayList();
		ArrayList monitorDataList = this.getPortList();
		// instanceof is false for null, so a null list skips both the loop and the sort, and
		// writeCsvFile is still called with no rows.
		if (monitorDataList instanceof ArrayList) {
			Iterator i = monitorDataList.iterator();
			while (i.hasNext()) {
				MonitorInfo m_data = (MonitorInfo) i.next();
				Object[] args = { m_data.getMonitorId() };
				log.info(Messages.getMsg("MonitorID", args));
				csvManys.add(createCsvFormat(m_data));
			}
			// The sort runs once, after every row is built, and is keyed on list index 0.
			Collections.sort(csvManys, new StringListComparator(0));
		}
		/** PORT.csvファイルに出力　*/
		String tm = "";
		// The match ignores case, so "ON" also counts; the suffix follows the pattern
		// _yyyyMMdd_HHmmss, giving PORT_<stamp>.csv instead of PORT.csv.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			tm = "_" + format.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/PORT"+tm+".csv",csvManys);

		log.info(Messages.getMsg("Port.End", new String[]{
				Messages.getMsg("ExportTool.Export")}));
	}

	/* (非 Javadoc)
	 * @see jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitor#createMonitorInfo(com.clustercontrol.monitor.run.bean.MonitorInfo)
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo monitor){
		ArrayList<String> list = new ArrayList<String>();
		
		PortCheckInfo port = monitor.getPortCheckInfo();
		// When a monitor has no port check info, a fresh PortCheckInfo is used, so the row still
		// gets all five columns instead of throwing NullPointerException.
		if(port == null){
			port = new PortCheckInfo();
		}
		
		// プロトコル
		if(port.getServiceId() != null 
				&& !port.getServiceId().equals("001")){
			// A non-null service ID other than "001" leaves the protocol cell blank. A null ID and
			// "001" both export the tcp.connect.only label.
			list.add("");
		}else{
			list.add(com.clustercontrol.util.Messages.getString("tcp.connect.only"));
		}
		
		// ポート番号
		if(port.getPortNo() != null){
			list.add(port.getPortNo().toString());
		}else{
			list.add("");
		}
		// リトライ回数
		if(port.getRunCount() != null){
			// Retry count and interval are written as the text from the constant classes'
			// typeToString, while port number and timeout are written as raw numbers.
			list.add(PortRunCountConstant.typeToString(port.getRunCount().intValue()));
		}else{
			list.add("");
		}
		// 試行間隔
		if(port.getRunInterval() != null){
			list.add(PortRunIntervalConstant.typeToString(port.getRunInterval().intValue()));
		}else{
			list.add("");
		}
		// タイムアウト
		if(port.getTimeout() != null){
			list.add(port.getTimeout().toString());
		}else{
			list.add("");
		}
		
		return list;
	}

	protected ArrayList getPortList() {
		MonitorPortController controller = EjbConnectionManager.getConnectionManager().getMonitorPortController();
		ArrayList arrayList = null;
		try{
			// Any exception is logged and ends the JVM with status 14, so the return below is
			// reached only after a successful call.
			arrayList = controller.getPortList();
		}catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return arrayList;
	}
	
}
