/*
 * Exports string SNMP monitors to two CSV files: SNMP_STR.csv holds one settings row per monitor
 * and SNMP_STR_RULE.csv holds the monitor's judgement rows. exportSnmp reads every SNMP monitor
 * via getSnmpList and keeps only type 2. For each kept monitor it adds the row from
 * createCsvFormat and each element from createMonitorJudgement, both inherited from
 * ExportMonitorString. Both files take the same timestamp suffix when file.timestamp is on.
 * createMonitorInfo overrides the base hook with four SNMP columns and no convert flag.
 */
package jp.co.evnotec.hinemos.export.conf.monitor;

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
import jp.co.evnotec.hinemos.util.IntegerListComparator;
import jp.co.evnotec.hinemos.util.Messages;
import jp.co.evnotec.hinemos.util.StringListComparator;
import jp.co.evnotec.hinemos.util.WriteCsvFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExportMonitorSnmpString extends ExportMonitorString {
	
	private static Log log = LogFactory.getLog(ExportMonitorSnmpString.class);
	
	public void exportSnmp() {
		log.info(Messages.getMsg("Snmp.Start", new String[]{
				Messages.getMsg("ExportTool.Export")}));
		/** DBデータを読み込む */
		ArrayList csvManys = new ArrayList();
		ArrayList csvRulesManys = new ArrayList();
		ArrayList monitorDataList = this.getSnmpList();
		if (monitorDataList instanceof ArrayList) {
			Iterator i = monitorDataList.iterator();
			while (i.hasNext()) {
				// Type 1 monitors are left to ExportMonitorSnmp; only type 2 is exported here.
				MonitorInfo m_data = (MonitorInfo) i.next();
				// 文字列監視のみ対象
				if (m_data.getMonitorType() == 2) {
					Object[] args = { m_data.getMonitorId() };
					log.info(Messages.getMsg("MonitorID", args));
					csvManys.add(createCsvFormat(m_data));
					// addAll, not add: each element returned by createMonitorJudgement becomes its
					// own entry, so one monitor can contribute zero or many rule rows.
					csvRulesManys.addAll(createMonitorJudgement(m_data));
				}
			}
			Collections.sort(csvManys, new StringListComparator(0));
			//順序保持のため優先順位もソートに使う
			Collections.sort(csvRulesManys, new IntegerListComparator(1));
			// Collections.sort is stable, so this second sort by string index 0 keeps the integer
			// index 1 order from the sort above within each group. For example, rows
			// (A,2),(B,1),(A,1) become (A,1),(A,2),(B,1). Swapping the two calls would lose the
			// index 1 order.
			Collections.sort(csvRulesManys, new StringListComparator(0));
		}
		/** SNMP_STR.csv、SNMP_STR_RULE.csvファイルに出力　*/
		String tm = "";
		// tm is computed once, so both files carry the identical stamp.
		if(Config.getConfig("file.timestamp").equalsIgnoreCase("on")){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			tm = "_" + format.format(new Date());
		}
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/SNMP_STR"+tm+".csv",csvManys);
		WriteCsvFile.writeCsvFile(Config.getConfig("Export.Dir")+"/SNMP_STR_RULE"+tm+".csv",csvRulesManys);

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
		// A missing SnmpCheckInfo is replaced by a new one, so the row still has four columns.
		if(snmp == null){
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
		return list;
	}

	protected ArrayList getSnmpList() {
		MonitorSnmpController controller = EjbConnectionManager.getConnectionManager().getMonitorSnmpController();
		ArrayList arrayList = null;
		try{
			// Any exception is logged and ends the JVM with status 14, so a failed fetch never
			// reaches exportSnmp.
			arrayList = controller.getSnmpList();
		}catch(Exception e){
			log.error(Messages.getMsg("ConnectManagerFailed"), e);
			System.exit(14);
		}
		return arrayList;
	}
	
}
