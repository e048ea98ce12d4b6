/*
 * Exports numeric SNMP monitor settings to SNMP.csv. exportSnmp reads every SNMP monitor via
 * getSnmpList and keeps only those whose monitor type is 1. It turns each kept monitor into a row
 * with the inherited createCsvFormat, sorts the rows and writes the file under Export.Dir, with an
 * optional timestamp. createMonitorInfo overrides the base hook with five SNMP columns: community
 * name, port, OID, version and the convert flag. ExportMonitorSnmpString reads the same controller
 * list and keeps type 2, so a monitor of type 1 or 2 goes to only one of the two exports.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

import com.clustercontrol.bean.ConvertValueConstant;
import com.clustercontrol.monitor.run.bean.MonitorInfo;
import com.clustercontrol.snmp.bean.SnmpCheckInfo;
import com.clustercontrol.snmp.ejb.session.MonitorSnmpController;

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

public class ExportMonitorSnmp extends ExportMonitorNumeric {
	
	private static Log log = LogFactory.getLog(ExportMonitorSnmp.class);

	public ExportMonitorSnmp(){
		super(1);
	}
	
	public void exportSnmp() {
		log.info(Messages.getMsg("Snmp.Start", new String[]{
				Messages.getMsg("ExportTool.Export")}));
		/** DBデータを読み込む */
		ArrayList csvManys = new ArrayList();
		ArrayList monitorDataList = this.getSnmpList();
		if (monitorDataList instanceof ArrayList) {
			Iterator i = monitorDataList.iterator();
			while (i.hasNext()) {
				// Monitors of any type other than 1 are skipped without a log line; type 2
				// monitors are exported to SNMP_STR.csv by ExportMonitorSnmpString.
				MonitorInfo m_data = (MonitorInfo) i.next();
				// 数値監視のみ対象
				if (m_data.getMonitorType() == 1) {
					Object[] args = { m_data.getMonitorId() };
					log.info(Messages.getMsg("MonitorID", args));
					csvManys.add(createCsvFormat(m_data));
				}
			}
			// Only the kept rows are sorted, keyed on list index 0.
			Collections.sort(csvManys, new StringListComparator(0));
		}
		/** SNMP.csvファイルに出力　*/
		String tm = "";
		// The match is case-insensitive, and the suffix follows the pattern _yyyyMMdd_HHmmss, as
		// SNMP_<stamp>.csv.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			tm = "_" + format.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/SNMP"+tm+".csv",csvManys);

		log.info(Messages.getMsg("Snmp.End", new String[]{
				Messages.getMsg("ExportTool.Export")}));
	}

	/* (非 Javadoc)
	 * @see jp.co.evnotec.hinemos.export.conf.monitor.ExportMonitor#createMonitorInfo(com.clustercontrol.monitor.run.bean.MonitorInfo)
	 */
	@Override
	public ArrayList<String> createMonitorInfo(MonitorInfo monitor){
		ArrayList<String> list = new ArrayList<String>();
		
		SnmpCheckInfo snmp = monitor.getSnmpCheckInfo();
		if(snmp == null){
			// A monitor without SNMP check info is exported from a new SnmpCheckInfo, so it still
			// yields five columns.
			snmp = new SnmpCheckInfo();
		}
		// コミュニティ名
		if(snmp.getCommunityName() != null){
			list.add(snmp.getCommunityName());
		}else{
			list.add("");
		}
		// ポート
		if(snmp.getSnmpPort() != null){
			list.add(snmp.getSnmpPort().toString());
		}else{
			list.add("");
		}
		// OID
		if(snmp.getSnmpOid() != null){
			list.add(snmp.getSnmpOid());
		}else{
			list.add("");
		}
		// バージョン
		if(snmp.getSnmpVersion() != null){
			list.add(snmp.getSnmpVersion());
		}else{
			list.add("");
		}
		// 区分値算出フラグ
		if(snmp.getConvertFlg() != null){
			// The convert flag is written as its ConvertValueConstant label. This column is the
			// one the string variant leaves out.
			list.add(ConvertValueConstant.typeToString(snmp.getConvertFlg().intValue()));
		}else{
			list.add("");
		}
		
		return list;
	}

	protected ArrayList getSnmpList() {
		MonitorSnmpController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		ArrayList arrayList = null;
		try{
			// Any exception is logged and ends the JVM with status 14; the return below is reached
			// only after a successful call.
			arrayList = controller.getSnmpList();
		}catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return arrayList;
	}
	
}
